/*
 * Builds the top screen, which uses no shop type and so needs nothing set before setup. It sizes a
 * container to 640 by 960 and adds the background, the header, three stacked money icons and a
 * money label. It also adds a 2 by 2 grid of four 200 by 200 icons and a row of three ad icons
 * loaded from URLs. Each decoded bitmap goes into the inherited bitmap map under its drawable id,
 * and each image view goes into the inherited view list. The controller is created last and
 * receives the built view.
 */
package com.selnovo.game.view.machi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.machi.MachiTopViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiTopView extends ViewBase {

	private ControllerBase mController = null;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// レイアウト設定
		View.inflate(activity, _layout("machi_top"), container);
		
		// リソース取得
		Resources res = activity.getResources();

		// お金アイコン
		int draw = _drawable("icon_money");
		BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		// A sample size of 2 decodes the money icon at half width and half height.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeResource(res, draw, options);
		mBitmapList.put(draw, bitmap);

		View topContainer = activity.findViewById(__("container_machi_top"));
		// The whole container gets the same 640 by 960 size that the background bitmap is scaled
		// to below.
		Util.setImageSize(activity, topContainer, 640, 960);

		// 背景
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_bg"), options2);
		mBitmapList.put(_drawable("machi_bg"), bitmap);
		ImageView bgView = (ImageView) activity.findViewById(__("background_machi_top"));
		bgView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 960));
		mImageViewList.add(bgView);

		// ヘッダー
		BitmapFactory.Options options3 = new BitmapFactory.Options();
		options3.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res, _drawable("header_machi"), options3);
		mBitmapList.put(_drawable("header_machi"), bitmap);

		ImageView headerView = (ImageView) activity.findViewById(__("title_bar"));
		headerView.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 86));
		mImageViewList.add(headerView);

		// お金アイコン
		Bitmap moneyIconBitmap = mBitmapList.get(draw);
		// The three views share one bitmap and are placed at (320,37), (300,27) and (320,17), so
		// they overlap as a stack.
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
		View moneyLabel = activity.findViewById(__("money_label"));
		Util.setImageSize(activity, moneyLabel, 280, 60);
		Util.setPosition(activity, moneyLabel, 330, 15);

		// 切符売り場アイコン
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_kippu"));
		// Icons are decoded with default options, at full size, and then each view is sized to 200
		// by 200.
		mBitmapList.put(_drawable("machi_btn_kippu"), bitmap);
		ImageView iconView = (ImageView) activity.findViewById(__("shop_icon_1"));
		iconView.setImageBitmap(bitmap);
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 200, 200);
		// The four icons form a grid at x 90 and 350 and y 120 and 380: 90 + 200 + 60 + 200 + 90 =
		// 640, with a 60 gap between the rows as well.
		Util.setPosition(activity, iconView, 90, 120);
		
		// 市場アイコン
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_ichiba"));
		mBitmapList.put(_drawable("machi_btn_ichiba"), bitmap);
		iconView = (ImageView) activity.findViewById(__("shop_icon_2"));
		iconView.setImageBitmap(bitmap);
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 200, 200);
		Util.setPosition(activity, iconView, 350, 120);

		// 雑貨屋アイコン
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_zakka"));
		mBitmapList.put(_drawable("machi_btn_zakka"), bitmap);
		iconView = (ImageView) activity.findViewById(__("shop_icon_3"));
		iconView.setImageBitmap(bitmap);
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 200, 200);
		Util.setPosition(activity, iconView, 90, 380);

		// 記録ボタン
		bitmap = BitmapFactory.decodeResource(res, _drawable("machi_btn_kiroku"));
		mBitmapList.put(_drawable("machi_btn_kiroku"), bitmap);
		iconView = (ImageView) activity.findViewById(__("shop_icon_4"));
		iconView.setImageBitmap(bitmap);
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 200, 200);
		Util.setPosition(activity, iconView, 350, 380);
		
		// ICONエリア
		for (int i = 0; i < 3; i ++) {
			// The view names ad_icon_1 to ad_icon_3 come from i + 1, so the loop bound of 3 must
			// match the views in the layout.
			int rsc = __("ad_icon_" + String.valueOf(i + 1));
			UrlImageView aImageView = (UrlImageView) activity.findViewById(rsc);
			mImageViewList.add(aImageView);
			// Each URL is the ad_icon_img_base string followed by 1.png, 2.png or 3.png.
			aImageView.setImageUrl(activity.getString(_string("ad_icon_img_base")) + String.valueOf(i + 1) + ".png");
			Util.setImageSize(activity, aImageView, 100, 100);
			// i * 120 + 15 gives x 15, 135 and 255 for icons 100 wide, leaving a 20 gap between
			// them, all at y 640.
			Util.setPosition(activity, aImageView, (i * 120) + 15, 640);
		}

		// コントローラ設定
		mController = new MachiTopViewController();
		mController.setup(activity, parent, this);
	}

	@Override
	public void destroy() {
		// Nulling mController after its destroy keeps that call to one, even if destroy runs
		// again.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
	
}
