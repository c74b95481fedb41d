/*
 * Keeps three tab buttons on the list screen in step with the list they show. setup stores the
 * activity, parent and view, then attaches one click listener to each tab. A tap on a tab other
 * than the current one plays a sound, sets all three tab images to their "off" bitmaps, sets the
 * tapped tab to "on", and asks the SyokuzaiListView to change its list. destroy detaches the same
 * listeners before the base class tears down.
 */
package com.selnovo.game.controller.syokuzai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.listview.SyokuzaiListView;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 食材画面用クラス
 */
public final class SyokuzaiListViewController extends ControllerBase {

	// ---------------------------------------------------------------------------------
	// Methods of ControllerBase
	// ---------------------------------------------------------------------------------

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// These fields must be set before the setup helpers run, because the helpers call
		// mActivity.findViewById and the click handlers later read mView.
		mActivity = act;
		mParent = parent;
		mView = view;

		// リスナーをセットアップ
		setupYasaiButton();
		setupNikuButton();
		setupGyokaiButton();
	}
	
	/**
	 * Each release helper accepts a missing view and swallows exceptions, so all three releases
	 * and super.destroy still run.
	 */
	@Override
	public void destroy() {
		// リスナーを解除
		releaseYasaiButton();
		releaseNikuButton();
		releaseGyokaiButton();
		
		super.destroy();
	}
	
	/**
	 * タブボタンの画像をセットする。
	 * @param buttonId ボタンID
	 * @param imageId セットするBitmapID
	 */
	public void setImageBitmap(int buttonId, int imageId) {
		// The bitmap is read from the view's own bitmap list under imageId, so that list must
		// already hold the bitmap.
		Bitmap bm = mView.getBitmapList().get(imageId);
		// Precondition: buttonId must name an ImageView in the activity's current layout, or this
		// cast or the next call fails.
		ImageView v = (ImageView)mActivity.findViewById(buttonId);
		v.setImageBitmap(bm);
	}
	
	/**
	 * タブボタンの画像を初期状態にする。
	 */
	public void resetButtonImage() {
		// All three tabs go to "off" first, so after a click handler sets one tab to "on", only
		// that tab shows as selected.
		setImageBitmap(__("tab_yasai"), _drawable("tab_yasai_off"));
		setImageBitmap(__("tab_niku"), _drawable("tab_niku_off"));
		setImageBitmap(__("tab_gyokai"), _drawable("tab_gyokai_off"));
	}

	// ---------------------------------------------------------------------------------
	// Utility For Controller
	// ---------------------------------------------------------------------------------

	/*
	 * 「やさい」ボタンタッチ時
	 */
	private void setupYasaiButton() {
		View v = mActivity.findViewById(__("tab_yasai"));

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyokuzaiListView view = (SyokuzaiListView)mView;
				// A tap acts only when getCurrentList() is not 10. Tapping the list that is
				// already shown plays no sound and leaves the images and the list as they are.
				if(view.getCurrentList() != 10) {
					Sound.tabButtonTouch.start();
					
					// 画像を入れ替え
					resetButtonImage();
					// This must come after resetButtonImage; in the other order, the reset would
					// overwrite the "on" image.
					setImageBitmap(__("tab_yasai"), _drawable("tab_yasai_on"));

					// リストの更新
					view.changeList(SyokuzaiListView.LIST_YASAI);
				}
			}
		});
	}
	private void releaseYasaiButton() {
		View v = mActivity.findViewById(__("tab_yasai"));
		if(v != null) {
			try {
				// Removing the listener lets a tab that is still on screen ignore taps once this
				// controller is destroyed.
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}

	/*
	 * 「肉」ボタンタッチ時
	 */
	private void setupNikuButton() {
		View v = mActivity.findViewById(__("tab_niku"));

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyokuzaiListView view = (SyokuzaiListView)mView;
				// This is the same guard as the first tab, checked against 20.
				if(view.getCurrentList() != 20) {
					Sound.tabButtonTouch.start();
					
					// 画像を入れ替え
					resetButtonImage();
					setImageBitmap(__("tab_niku"), _drawable("tab_niku_on"));

					// リストの更新
					view.changeList(SyokuzaiListView.LIST_NIKU);
				}
			}
		});
	}
	private void releaseNikuButton() {
		View v = mActivity.findViewById(__("tab_niku"));
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}

	/*
	 * 「魚介」ボタンタッチ時
	 */
	private void setupGyokaiButton() {
		View v = mActivity.findViewById(__("tab_gyokai"));

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyokuzaiListView view = (SyokuzaiListView)mView;
				// This is the same guard again, checked against 30.
				if(view.getCurrentList() != 30) {
					Sound.tabButtonTouch.start();
					
					// 画像を入れ替え
					resetButtonImage();
					setImageBitmap(__("tab_gyokai"), _drawable("tab_gyokai_on"));

					// リストの更新
					view.changeList(SyokuzaiListView.LIST_GYOKAI);
				}
			}
		});
	}
	private void releaseGyokaiButton() {
		View v = mActivity.findViewById(__("tab_gyokai"));
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}
	
}
