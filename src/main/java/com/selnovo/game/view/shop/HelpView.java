/*
 * Builds the help panel and slides it up from the bottom of the screen. setup inflates the help
 * layout into the home front contents container and sizes the panel and its scroller. It loads the
 * long help image and the close button as RGB_565 bitmaps, registers them and their image views in
 * the base class lists, and positions a web view under the button. Last, it creates a
 * HelpViewController and sets it up with this view. destroy undoes this in reverse: the controller
 * first, then the panel's views, then the base class cleanup.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnovo.game.controller.shop.HelpViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 「ヘルプ」画面のビュー
 */
public final class HelpView extends ViewBase {

	/**
	 * Created at the end of setup; destroy destroys it and sets it to null, so a second destroy
	 * skips it.
	 */
	private ControllerBase mController;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		ViewGroup ll = (ViewGroup) activity.findViewById(__("container_home_front_contents"));
		View.inflate(activity, _layout("help"), ll);
		Resources r = activity.getResources();

		Bitmap bitmap = null;
		BitmapFactory.Options options = null;

		{
			View v = activity.findViewById(__("container_help"));
			// The panel fills the whole 640x960 frame, and the pieces below stack inside it:
			// scroller from 0 to 788, close button from 788 to 860, web view from 860 to 960.
			Util.setImageSize(activity, v, 640, 960);
		}
		// 背景とラベルと閉じるボタンのコンテナー
		{
			View v = activity.findViewById(__("scroller"));
			Util.setImageSize(activity, v, 640, 788);
		}
		// 説明画像全体
		{
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// RGB_565 stores no alpha and uses half the memory per pixel of ARGB_8888. That
			// matters for an image that is scaled to 5493 rows.
			bitmap = BitmapFactory.decodeResource(r, _drawable("help"), options);
			mBitmapList.put(_drawable("help"), bitmap);
			ImageView iv = (ImageView) activity.findViewById(__("help_image"));
			// The image is scaled to the 640 frame width at 5493 tall, far taller than the
			// 788-high scroller that holds it.
			bitmap = Util.setBitmapSize(activity, bitmap, 640, 5493);
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
		}
		// 閉じるボタン
		{
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeResource(r, _drawable("btn_close_long"), options);
			mBitmapList.put(_drawable("btn_close_long"), bitmap);
			ImageView iv = (ImageView) activity.findViewById(__("close_help_button"));
			mImageViewList.add(iv);
			bitmap = Util.setBitmapSize(activity, bitmap, 640, 72);
			iv.setImageBitmap(bitmap);
			Util.setPosition(activity, iv, 0, 788);
		}
		setWebView(__("webview_help"), _string("ad06"), 640, 100);
		{
			WebView wv = (WebView) activity.findViewById(__("webview_help"));
			Util.setPosition(activity, wv, 0, 860);
		}
		{
			// The panel starts offset down by the display equivalent of 960 frame units, which
			// puts it just below the screen, and slides to its laid-out position over 300 ms.
			TranslateAnimation translateAnimation =
				new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
									   Animation.ABSOLUTE, Util.getDisplayY(activity, 960), Animation.ABSOLUTE, 0);
			translateAnimation.setDuration(300);
			View v = activity.findViewById(__("container_help"));
			v.startAnimation(translateAnimation);
		}
		mController = new HelpViewController();
		mController.setup(activity, parent, this);
	}

	@Override
	public void destroy() {
		if (mController != null) {
			mController.destroy();
			mController = null;
		}
		// The panel is looked up again rather than kept in a field; if it is no longer found, only
		// the controller and base class cleanup run.
		ViewGroup container = (ViewGroup) mActivity.findViewById(__("container_help"));
		if (container != null) {
			container.removeAllViews();
			mContainer.removeView(container);
		}
		super.destroy();
	}
}
