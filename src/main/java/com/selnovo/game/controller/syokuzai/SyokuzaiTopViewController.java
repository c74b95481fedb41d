/*
 * Connects the three buttons on the top screen to scene changes in the parent view group. setup
 * stores the activity, parent and view, then attaches the listeners, and destroy removes them.
 * Each handler plays a sound and calls mParent.changeToView with a SyokuzaiViewGroup scene and the
 * current view. The first button also swaps its own image, and the help button does nothing while
 * the view reports a pause.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.syokuzai.SyokuzaiTopView;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 食材TOP用クラス
 */
public final class SyokuzaiTopViewController extends ControllerBase {

	// ---------------------------------------------------------------------------------
	// Methods of ControllerBase
	// ---------------------------------------------------------------------------------

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// These must be assigned before the setup helpers, which look up buttons through mActivity
		// at once.
		mActivity = act;
		mParent = parent;
		mView = view;

		// リスナーをセットアップ
		setupSyukakuButton();
		setupKakuninButton();
		setupHelpButton();
	}
	
	@Override
	public void destroy() {
		// リスナーを解除
		releaseSyukakuButton();
		releaseKakuninButton();
		releaseHelpButton();
		
		super.destroy();
	}

	// ---------------------------------------------------------------------------------
	// Utility For Controller
	// ---------------------------------------------------------------------------------

	/*
	 * 「収穫物」ボタンタッチ時
	 */
	private void setupSyukakuButton() {
		View v = mActivity.findViewById(__("syukaku_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();

				// ボタンの画像を変更
				Bitmap bm = mView.getBitmapList().get(_drawable("btn_syukakubutsu"));
				// The button image is replaced before the scene change, so the new bitmap is set
				// while this view is still the current one. The view's bitmap list must already
				// hold btn_syukakubutsu.
				ImageView button = (ImageView)mActivity.findViewById(__("syukaku_button"));
				button.setImageBitmap(bm);

				// 画面を切り替え
				mParent.changeToView(SyokuzaiViewGroup.SCENE_SYUKAKU, mView);
			}
		});
	}
	private void releaseSyukakuButton() {
		View v = mActivity.findViewById(__("syukaku_button"));
		// The null check and the empty catch let destroy go on to the other releases and to
		// super.destroy even when a button is gone.
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}
	
	/*
	 * 「確認」ボタンタッチ時
	 */
	private void setupKakuninButton() {
		View v = mActivity.findViewById(__("kakunin_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button has no pause check, unlike the help button.
				Sound.buttonTouch.start();

				// 画面を切り替え
				mParent.changeToView(SyokuzaiViewGroup.SCENE_TEMOCHI, mView);
			}
		});
	}
	private void releaseKakuninButton() {
		View v = mActivity.findViewById(__("kakunin_button"));
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}
	
	/*
	 * 「help」ボタンタッチ時
	 */
	private void setupHelpButton() {
		View v = mActivity.findViewById(__("help_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mView must be a SyokuzaiTopView for this cast. While isPause is true, a tap on
				// help gives no sound and no scene change.
				if(!((SyokuzaiTopView)mView).isPause) {
					Sound.buttonTouch.start();

					// 画面を切り替え
					mParent.changeToView(SyokuzaiViewGroup.SCENE_HELP, mView);
				}
			}
		});
	}
	private void releaseHelpButton() {
		View v = mActivity.findViewById(__("help_button"));
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}
	
}
