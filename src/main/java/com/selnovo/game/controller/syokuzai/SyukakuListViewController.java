/*
 * Drives the harvest list screen, which has a single close button. setup stores the activity,
 * parent and view and attaches the close listener. A tap plays the close sound and asks the parent
 * to switch to SCENE_TOP. destroy clears the listener before calling the base destroy.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 収穫物リスト用クラス
 */
public final class SyukakuListViewController extends ControllerBase {

	// ---------------------------------------------------------------------------------
	// Methods of ControllerBase
	// ---------------------------------------------------------------------------------

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// Assign these before setupCloseButton, which calls mActivity.findViewById straight away.
		mActivity = act;
		mParent = parent;
		mView = view;

		// リスナーをセットアップ
		setupCloseButton();
	}
	
	@Override
	public void destroy() {
		// リスナーを解除
		releaseCloseButton();
		
		super.destroy();
	}

	// ---------------------------------------------------------------------------------
	// Utility For Controller
	// ---------------------------------------------------------------------------------

	/*
	 * 「×」ボタンタッチ時
	 */
	private void setupCloseButton() {
		View v = mActivity.findViewById(__("close_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();

				// 画面を切り替え
				mParent.changeToView(SyokuzaiViewGroup.SCENE_TOP, mView);
			}
		});
	}
	private void releaseCloseButton() {
		View v = mActivity.findViewById(__("close_button"));
		// If the close button is no longer in the layout, releasing it is skipped.
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}
	
}
