/*
 * Builds the entrance screen for one of three shop types. It inflates the layout, decodes each
 * image into the inherited bitmap map keyed by drawable id, and sizes and places each view with
 * Util on the 640 by 960 grid that the background is scaled to. The header, shop icon and
 * description are picked by mShopType in three switches inside setup. For that reason setShopType
 * must be called before setup, and later changes redraw nothing. The controller is created last,
 * so it receives a fully built view, and destroy releases it before the base cleanup.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.machi.MachiEntranceViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiEntranceView extends ViewBase {
	
	/**
	 * Assigned at the end of setup and cleared in destroy, so it is null before setup and after
	 * destroy.
	 */
	private ControllerBase mController;

	/**
	 * Starts at 0 and is compared with the MachiViewGroup shop constants only during setup.
	 */
	private int mShopType = 0;
	public int getShopType() {
		return mShopType;
	}
	public void setShopType(int shopType) {
		this.mShopType = shopType;
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウト設定
		View.inflate(activity, _layout("machi_entrance"), container);

		// リソース取得
		Resources res = activity.getResources();

		// お金アイコン
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels; the
		// views later size the icon to 79 by 34.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeResource(res, _drawable("icon_money"), options);
		// Stored under its drawable id so the three money icons further down can fetch this one
		// bitmap instead of decoding it again.
		mBitmapList.put(_drawable("icon_money"), bitmap);

		// 背景画像
		options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and keeps no alpha, which fits the opaque full-screen
		// background.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_bg"), options);
		mBitmapList.put(_drawable("machi_bg"), bitmap);
		ImageView bgView = (ImageView) activity.findViewById(__("background_machi_entrance"));
		bgView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 960));
		mImageViewList.add(bgView);

		// ヘッダー
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		int drawableId = 0;
		switch (mShopType) {
		case MachiViewGroup.SHOP_TYPE_KIPPU:
			drawableId = _drawable("header_kippu");
			break;
		case MachiViewGroup.SHOP_TYPE_ICHIBA:
			drawableId = _drawable("header_ichiba");
			break;
		case MachiViewGroup.SHOP_TYPE_ZAKKA:
			drawableId = _drawable("header_zakka");
			break;
		default:
			break;
		}
		bitmap = BitmapFactory.decodeResource(res, drawableId, options2);
		mBitmapList.put(drawableId, bitmap);
		ImageView headerView = (ImageView) activity.findViewById(__("title_bar_entrance"));
		// The header covers the full 640 width and is 86 high; the money icons and label below sit
		// inside that band, between y 15 and y 75.
		headerView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 86));
		mImageViewList.add(headerView);

		// お金アイコン
		int draw = _drawable("icon_money");
		// The same bitmap goes to three views placed at (320,37), (300,27) and (320,17). Each sits
		// 10 higher than the one before and the middle one 20 further left, so they overlap as a
		// small stack.
		Bitmap moneyIconBitmap = mBitmapList.get(draw);
		ImageView moneyIcon = (ImageView) activity.findViewById(__("money_icon_1"));
		moneyIcon.setImageBitmap(moneyIconBitmap);
		mImageViewList.add(moneyIcon);
		Util.setImageSize(activity, moneyIcon, 79, 34);
		Util.setPosition(activity, moneyIcon, 320, 37);
		
		moneyIconBitmap = mBitmapList.get(draw);
		moneyIcon = (ImageView) activity.findViewById(__("money_icon_2"));
		moneyIcon.setImageBitmap(moneyIconBitmap);
		mImageViewList.add(moneyIcon);
		Util.setImageSize(activity, moneyIcon, 79, 34);
		Util.setPosition(activity, moneyIcon, 300, 27);
		
		moneyIconBitmap = mBitmapList.get(draw);
		moneyIcon = (ImageView) activity.findViewById(__("money_icon_3"));
		moneyIcon.setImageBitmap(moneyIconBitmap);
		mImageViewList.add(moneyIcon);
		Util.setImageSize(activity, moneyIcon, 79, 34);
		Util.setPosition(activity, moneyIcon, 320, 17);

		// 所持金
		View moneyLabel = activity.findViewById(__("money_label_entrance"));
		Util.setImageSize(activity, moneyLabel, 280, 60);
		Util.setPosition(activity, moneyLabel, 330, 15);

		// 店背景
		BitmapFactory.Options options3 = new BitmapFactory.Options();
		options3.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("bg_store"), options3);
		mBitmapList.put(_drawable("bg_store"), bitmap);
		bgView = (ImageView) activity.findViewById(__("shop_background"));
		// The store background is set unscaled, and then the view is sized 620 by 580 at (10,120),
		// leaving a 10 margin on each side and ending at y 700.
		bgView.setImageBitmap(bitmap);
		mImageViewList.add(bgView);
		Util.setImageSize(activity, bgView, 620, 580);
		Util.setPosition(activity, bgView, 10, 120);

		// 店アイコン
		drawableId = 0;
		switch (mShopType) {
		case MachiViewGroup.SHOP_TYPE_KIPPU:
			drawableId = _drawable("machi_btn_kippu");
			break;
		case MachiViewGroup.SHOP_TYPE_ICHIBA:
			drawableId = _drawable("machi_btn_ichiba");
			break;
		case MachiViewGroup.SHOP_TYPE_ZAKKA:
			drawableId = _drawable("machi_btn_zakka");
			break;
		default:
			break;
		}
		// Decoded without options, so unlike the other images it keeps the default config and full
		// size before being scaled to 400 by 400.
		bitmap = BitmapFactory.decodeResource(res, drawableId);
		mBitmapList.put(drawableId, bitmap);
		ImageView iconView = (ImageView) activity.findViewById(__("shop_icon"));
		iconView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 400, 400));
		mImageViewList.add(iconView);
		// 120 + 400 + 120 = 640, so the icon is centred across the width and overlaps the top of
		// the store background; mActivity holds the same activity that was assigned at the start
		// of setup.
		Util.setPosition(mActivity, iconView, 120, 120);

		// 店説明
		TextView label = (TextView) activity.findViewById(__("shop_label"));
		// An unknown shop type matches no case and leaves the description blank.
		String text = "";
		switch (mShopType) {
		case MachiViewGroup.SHOP_TYPE_KIPPU:
			text = res.getString(_string("MSG_KIPPU_URIBA_DESC"));
			break;
		case MachiViewGroup.SHOP_TYPE_ICHIBA:
			text = res.getString(_string("MSG_ICHIBA_DESC"));
			break;
		case MachiViewGroup.SHOP_TYPE_ZAKKA:
			text = res.getString(_string("MSG_ZAKKA_DESC"));
			break;
		default:
			break;
		}
		label.setText(text);
		Util.setImageSize(activity, label, 480, 400);
		// A width of 480 starting at x 80 centres the text the same way: 80 + 480 + 80 = 640.
		Util.setPosition(activity, label, 80, 530);
		
		// 戻るボタン
		BitmapFactory.Options options4 = new BitmapFactory.Options();
		options4.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopout"), options4);
		mBitmapList.put(_drawable("machi_btn_shopout"), bitmap);
		ImageView backButton = (ImageView) activity.findViewById(__("back_button"));
		backButton.setImageBitmap(bitmap);
		mImageViewList.add(backButton);
		Util.setImageSize(activity, backButton, 320, 80);
		// The back and enter buttons share the row at y 782 and each take half the width, from 0
		// to 320 and from 320 to 640.
		Util.setPosition(activity, backButton, 0, 782);

		// 入るボタン
		BitmapFactory.Options options5 = new BitmapFactory.Options();
		options5.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_shopin"), options5);
		mBitmapList.put(_drawable("machi_btn_shopin"), bitmap);
		ImageView enterButton = (ImageView) activity.findViewById(__("enter_button"));
		enterButton.setImageBitmap(bitmap);
		mImageViewList.add(enterButton);
		Util.setImageSize(activity, enterButton, 320, 80);
		Util.setPosition(activity, enterButton, 320, 782);
		
		// 広告バナー
		setWebView(__("webview_entrance"), _string("ad04"), 640, 100);		
		// The web view is moved to y 860, so its 100 height fills the bottom of the 960 grid.
		WebView webView = (WebView) activity.findViewById(__("webview_entrance"));
		Util.setPosition(activity, webView, 0, 860);

		// コントローラ設定
		mController = new MachiEntranceViewController();
		// The controller is set up only after every view above has been placed.
		mController.setup(activity, parent, this);
	}

	@Override
	public void destroy() {
		// Nulling mController after its destroy means it is released at most once, even if destroy
		// runs again.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}

}
