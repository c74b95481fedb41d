/*
 * Builds the screen shown when a development attempt fails. It inflates the layout into the
 * container, decodes a background, a failure image and a long close button into bitmaps registered
 * in mBitmapList, and places each view. Last, it attaches a KaihatsuResultViewController, and
 * destroy releases that controller before the base teardown.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.recipe.KaihatsuResultViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuFailedView extends ViewBase {
	private ControllerBase mController;

	public KaihatsuFailedView() {
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		this.mActivity = act;
		this.mParent = parent;
		this.mContainer = container;

		View.inflate(act, _layout("kaihatsu_failed"), container);
		Resources res = act.getResources();
		BitmapFactory.Options opt;
		Bitmap bitmap;
		
		// Any exception while loading or placing the background is swallowed, so the screen still
		// builds without it.
		try {
			// 背景
			opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
			bitmap = BitmapFactory.decodeResource(res, _drawable("kaihatsu_failed_bg"), opt);
			mBitmapList.put(_drawable("kaihatsu_failed_bg"), bitmap);
			ImageView bg = (ImageView)act.findViewById(__("background_kaihatsu_failed"));
			bg.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
			Util.setPosition(act, bg, 0, 0);
			this.mImageViewList.add(bg);
		} catch(Exception e) { }
		
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;	// 8bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("gousei_err"), opt);
		mBitmapList.put(_drawable("gousei_err"), bitmap);
		ImageView failed = (ImageView)act.findViewById(__("failed_text"));
		// The failure image is scaled to 600x900 and offset to 20,50, which leaves 20 units on
		// each side of the 640-wide background (20 + 600 + 20 = 640).
		failed.setImageBitmap(Util.setBitmapSize(act, bitmap, 600, 900));
		Util.setPosition(act, failed, 20, 50);
		this.mImageViewList.add(failed);
		
		// 終了ボタン
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 16bit
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_close_long"), opt);
		mBitmapList.put(_drawable("btn_close_long"), bitmap);
		ImageView close_button = (ImageView)act.findViewById(__("close_button"));
		this.mImageViewList.add(close_button);
		close_button.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 72));
		Util.setPosition(act, close_button, 0, 790);

		// ControllerBase 初期化
		this.mController = new KaihatsuResultViewController();
		this.mController.setup(act, parent, this);
	}

	@Override
	public void destroy() {
		// Returns early once mDestroyed is set, which skips both the controller teardown and the
		// base teardown.
		if (this.mDestroyed) return;

		// ControllerBase 終了
		if (this.mController != null) {
			this.mController.destroy();
			this.mController = null;
		}

		super.destroy();
	}
}
