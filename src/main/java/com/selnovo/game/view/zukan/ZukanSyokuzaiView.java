/*
 * Lays out one page of the ingredient collection as a 3×3 grid of slots, each made of an icon, a
 * number label and an item label, with prev and next buttons around a page label in the same
 * places as the ekiben page. Shared bitmaps are decoded once into mBitmapList and fetched back by
 * drawable id for the buttons and the page plate. Grid views are only sized and positioned. A
 * ZukanSyokuzaiViewController is set up last, and destroy detaches the inflated
 * container_zukan_syokuzai from mContainer.
 */
package com.selnovo.game.view.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.zukan.ZukanSyokuzaiViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZukanSyokuzaiView extends ViewBase {
	private ControllerBase mController;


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

	    View.inflate(activity, _layout("zukan_syokuzai"), containerInParent);


		/**
		 * 食材図鑑用のリソースを設定
		 */
		Resources res = activity.getResources();

		ImageView imageView;


		/** 各種パーツの設定 **/
		Bitmap b;
		BitmapFactory.Options opts;
		int id;


		// --未収集画像
		opts = new BitmapFactory.Options();
		// Only this image is decoded as RGB_565; the page plate and buttons use default options
		// and keep their alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		id = _drawable("no_image_shokuzai");
		b = BitmapFactory.decodeResource(res, id, opts);
		mBitmapList.put(id, b);

		id = _drawable("bg_page");
		b = BitmapFactory.decodeResource(res, id);
		mBitmapList.put(id, b);

		id = _drawable("btn_ekinext");
		b = BitmapFactory.decodeResource(res, id);
		mBitmapList.put(id, b);

		id = _drawable("btn_ekiback");
		b = BitmapFactory.decodeResource(res, id);
		mBitmapList.put(id, b);


	    // 各アイコンの設定
		int x, y;
		String strId;
		View v = null;
		for(int i=0; i<3; i++) {
			for(int j=0; j<3; j++) {
				//-- 食材アイコン（3×3）

				int num = ((j+1)*10) + (i+1);
				// Columns step 210: x 40, 250 and 460, each 140 wide, so the last column ends at
				// 600.
				x = 40 + (210 * i);

				strId = "icon_" + String.valueOf(num);
				id = Util.getId(activity, strId, "id");
				imageView = (ImageView)activity.findViewById(id);
				mImageViewList.add(imageView);
				// Rows step 195: icons at y 95, 290 and 485, number labels at +138 and item labels
				// at +166 ending at +226, so the bottom row ends at y 711.
				y = 95 + (195*j);
				Util.setImageSize(activity, imageView, 140, 140);
				Util.setPosition(activity, imageView, x, y);

				strId = "number_label_" + String.valueOf(num);
				id = Util.getId(activity, strId, "id");
				v = activity.findViewById(id);
				y = 95 + (195*j) + 138;
				Util.setImageSize(activity, v, 140, 30);
				Util.setPosition(activity, v, x, y);

				strId = "item_label_" + String.valueOf(num);
				id = Util.getId(activity, strId, "id");
				v = activity.findViewById(id);
				y = 95 + (195*j) + 166;
				Util.setImageSize(activity, v, 140, 60);
				Util.setPosition(activity, v, x, y);
			}
		}

		//-- Prevボタン
		imageView = (ImageView)activity.findViewById(__("prev_button"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("btn_ekiback")));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 80, 80);
		x = 50;
		y = 680;
		Util.setPosition(activity, imageView, x, y);

		//--ページラベル
		imageView = (ImageView)activity.findViewById(__("page_label_background"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("bg_page")));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 230, 60);
		x = 205;
		y = 690;
		Util.setPosition(activity, imageView, x, y);

		v = activity.findViewById(__("page_label"));
		Util.setImageSize(activity, v, 230, 60);
		x = 205;
		y = 690;
		Util.setPosition(activity, v, x, y);

		//-- Nextボタン
		imageView = (ImageView)activity.findViewById(__("next_button"));
		imageView.setImageBitmap(mBitmapList.get(_drawable("btn_ekinext")));
		mImageViewList.add(imageView);
		Util.setImageSize(activity, imageView, 80, 80);
		x = 510;
		y = 680;
		Util.setPosition(activity, imageView, x, y);


		// ポップアップ用コンテナ
		View popupContainer = activity.findViewById(__("container_popup"));
		// Same 640×760 popup area as the ekiben page.
		Util.setImageSize(activity, popupContainer, 640, 760);
		Util.setPosition(activity, popupContainer, 0, 0);


	    /** コントローラ **/
	    mController = new ZukanSyokuzaiViewController();
	    mController.setup(activity, parentViewGroup, this);
	}


	@Override
	public void destroy() {
	        if (mController != null) {
	            mController.destroy();
	            mController = null;
	        }

			// The inflated root is emptied and detached from mContainer after the controller is
			// released and before the base teardown.
			ViewGroup vg = (ViewGroup)mActivity.findViewById(__("container_zukan_syokuzai"));
			vg.removeAllViews();
			mContainer.removeView(vg);

	        super.destroy();
	}
}
