/*
 * Drives the in-hand list screen, which has a close button and an item list. setup attaches a
 * close listener that plays a sound and returns the parent to SCENE_TOP. It also attaches a list
 * listener that turns a tapped row's tag into an id and opens a popup for it on the
 * TemochiListView. destroy removes both listeners, then calls the base destroy. mView must be a
 * TemochiListView for the list parts.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;
import com.selnovo.game.view.syokuzai.TemochiListView;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 手持ちリスト用クラス
 */
public final class TemochiListViewController extends ControllerBase {

	// ---------------------------------------------------------------------------------
	// Methods of ControllerBase
	// ---------------------------------------------------------------------------------

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// These must be set first, because both listener helpers read mActivity or mView at once.
		mActivity = act;
		mParent = parent;
		mView = view;

		// リスナーをセットアップ
		setupCloseButton();
		
		// リストビューのリスナーを設定
		setupListViewListener();
	}
	
	@Override
	public void destroy() {
		// リスナーを解除
		releaseCloseButton();
		releaseListViewListener();
		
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
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}
	
	/*
	 * リストビューにリスナーを設定する。
	 */
	private void setupListViewListener() {
		// The listener goes on the SyokuzaiListView held inside the TemochiListView, not on mView
		// itself.
		SyokuzaiListView v = ((TemochiListView)mView).getListView();
		v.setOnListViewClickListener(new IListViewClickListener() {
			@Override
			public void onClickListView(View v, Object tag) {
				// Every row tag must be a non-null Integer. The cast and unboxing throw otherwise,
				// and no popup opens.
				int id = (Integer)tag;
				((TemochiListView)mView).popup(id);
			}
		});
	}
	
	/*
	 * リストビューのリスナーを解除する。
	 */
	private void releaseListViewListener() {
		SyokuzaiListView v = ((TemochiListView)mView).getListView();
		// getListView may return null here, and clearing the listener is then skipped.
		if(v != null) {
			try {
				v.setOnListViewClickListener(null);
			} catch(Exception e) {}
		}
	}
	
}
