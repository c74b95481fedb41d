/*
 * Builds the TemochiListView screen in the same stacked 640-wide layout as SyukakuListView, except
 * that the list area is a nested SyokuzaiListView in TYPE_KAKUNIN mode inside the temochi_contents
 * container. A popup container covers the area above the ad, and popup(int) opens a SyokuzaiPopup
 * there for a given ingredient id. The TemochiListViewController is created last and receives this
 * view; getListView exposes the nested list. destroy frees the controller and the nested list
 * before the base class teardown.
 */
package com.selnovo.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnovo.game.controller.syokuzai.TemochiListViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.listview.SyokuzaiListView;
import com.selnovo.game.view.popup.SyokuzaiPopup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class TemochiListView extends ViewBase {
	/**
	 * コントローラ
	 */
	private ControllerBase mController;

	/**
	 * 手持ち食材リスト
	 */
	private SyokuzaiListView mSyokuzaiList;

	/**
	 * Returns null before setup and after destroy.
	 */
	public SyokuzaiListView getListView(){
		return mSyokuzaiList;
	}

	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewBase#setup(
	 *  android.app.Activity,
	 *  jp.fenvilix.lib.view.IViewGroup,
	 *  android.view.ViewGroup
	 * )
	 */
	@Override
	public void setup(
			Activity activity,
			IViewGroup parentViewGroup,
			ViewGroup containerInParent
	) {
	    // 親を保存
	    mActivity = activity;
	    mParent = parentViewGroup;
	    mContainer = containerInParent;

	    // 子ビューをセットアップ
	    View.inflate(activity, _layout("temochi"), containerInParent);


        ImageView   imageView;

	    /** 背景画像 **/
	    Resources resources = activity.getResources();

		BitmapFactory.Options opts;

        // --背景
        opts = new BitmapFactory.Options();
        // inSampleSize 2 decodes the background at half width and half height, a quarter of the
        // pixels; the title and close bitmaps below are decoded at full size. The result is still
        // passed to setBitmapSize with 640×960.
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap  bitmapBackground  = BitmapFactory.decodeResource(
        		resources, _drawable("bg_store"), opts);
        mBitmapList.put(_drawable("bg_store"), bitmapBackground);

        imageView   = (ImageView)activity.findViewById(__("background_temochi"));
        imageView.setImageBitmap(Util.setBitmapSize(activity, bitmapBackground, 640, 960));
        mImageViewList.add(imageView);
	    Util.setPosition(activity, imageView, 0, 0);


        // --タイトルバー
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap  bitmapTitle = BitmapFactory.decodeResource(
        		resources, _drawable("header_temochisyokuzai"), opts);
        mBitmapList.put(_drawable("header_temochisyokuzai"), bitmapTitle);

        imageView = (ImageView)activity.findViewById(__("title_bar_temochi"));
        imageView.setImageBitmap(Util.setBitmapSize(activity, bitmapTitle, 640, 86));
        mImageViewList.add(imageView);
	    Util.setPosition(activity, imageView, 0, 0);


	     //--手持ち食材リスト--
	    RelativeLayout temochiContainer = (RelativeLayout)activity.findViewById(__("temochi_contents"));
	    mSyokuzaiList = new SyokuzaiListView();
	    // The list type is set before setup so it is already in place when the nested view builds
	    // itself.
	    mSyokuzaiList.setListType(SyokuzaiListView.TYPE_KAKUNIN);
	    // The nested view receives this view's parent group, not this view, as its IViewGroup.
	    mSyokuzaiList.setup(activity, parentViewGroup, temochiContainer);
	    // The container is sized and placed after the nested list fills it: 702 high from y 86 to
	    // 788, just above the close button.
	    Util.setImageSize(activity, temochiContainer, 640, 702);
	    Util.setPosition(activity, temochiContainer, 0, 86);


	    // --閉じるボタン
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap  bitmapClose  = BitmapFactory.decodeResource(
        		resources, _drawable("btn_close_long"), opts);
        mBitmapList.put(_drawable("btn_close_long"), bitmapClose);

        imageView = (ImageView)activity.findViewById(__("close_button"));
        imageView.setImageBitmap(Util.setBitmapSize(activity, bitmapClose, 640, 72));
        mImageViewList.add(imageView);
	    Util.setPosition(activity, imageView, 0, 788);


		// ポップアップ用コンテナ
		View popupContainer = activity.findViewById(__("container_popup"));
		// 640×860 from the top covers everything down to y 860, leaving the ad strip at 860–960
		// outside the popup area.
		Util.setImageSize(activity, popupContainer, 640, 860);
		Util.setPosition(activity, popupContainer, 0, 0);


        //--広告View--
        setWebView(
                __("webview_temochi"),
                _string("ad01"),
                640,
                100
        );
        WebView wv = (WebView)activity.findViewById(__("webview_temochi"));
        Util.setPosition(activity, wv, 0, 860);


	    /** コントローラ **/
	    mController = new TemochiListViewController();
	    mController.setup(activity, parentViewGroup, this);
	}


	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewBase#destroy()
	 */
	@Override
	public void destroy() {
	    if (mDestroyed == false) {
	        if (mController != null) {
	            mController.destroy();
	            mController = null;
	        }

			if (mSyokuzaiList != null) {
				mSyokuzaiList.destroy();
				mSyokuzaiList = null;
			}

	        super.destroy();
	    }
	}

	/**
	 * 食材詳細ポップアップ表示
	 * @param syokuzaiId
	 */
	public void popup(int syokuzaiId) {
		// Plays the shared button sound before the popup is built.
		Sound.buttonTouch.start();

		RelativeLayout popupContainer = (RelativeLayout)mActivity.findViewById(__("container_popup"));
		SyokuzaiPopup popup = new SyokuzaiPopup();
		// syokuzaiId is assigned before setup so the popup already has it while it builds its
		// views. A new SyokuzaiPopup is created on every call and is not kept in a field.
		popup.syokuzaiId = syokuzaiId;
		popup.setup(mActivity, mParent, popupContainer);
	}
}
