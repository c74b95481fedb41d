/*
 * Lays out one page of the ekiben collection: two rows, each with a station_label text on a name
 * plate and three slots made of an icon, a number label and an item label, plus prev and next
 * buttons around a page label. Shared bitmaps are decoded once into mBitmapList and fetched back
 * by the same drawable id when assigned to the plates and buttons. The slot views are only sized
 * and positioned here; no bitmap or text is set on them. A ZukanEkibenViewController is set up
 * last, and destroy removes the inflated layout from mContainer.
 */
package com.selnovo.game.view.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.zukan.ZukanEkibenViewController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZukanEkibenView extends ViewBase {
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

	    View.inflate(activity, _layout("zukan_ekiben"), mContainer);


		/**
		 * 駅弁図鑑用のリソースを設定
		 */
		Resources res = activity.getResources();

		ImageView iconView;

		/** 各種パーツの設定 **/
		Bitmap b;
		BitmapFactory.Options opts;
		int id;

		// --未収集画像
		opts = new BitmapFactory.Options();
		// Only this image is decoded as RGB_565; the plates and buttons below use default options,
		// so their alpha is kept.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		id = _drawable("no_image_ekiben");
		b = BitmapFactory.decodeResource(res, id, opts);
		mBitmapList.put(id, b);

		id = _drawable("bg_eki_name");
		b = BitmapFactory.decodeResource(res, id);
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
		View v;

		//-- 駅名1
		iconView = (ImageView)activity.findViewById(__("station_label_background_1"));
		// Fetched by the same drawable id used in the put above; the second row's plate shares
		// this bitmap.
		iconView.setImageBitmap(mBitmapList.get(_drawable("bg_eki_name")));
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 200, 50);
		x = 10;
		y = 100;
		Util.setPosition(activity, iconView, x, y);

		TextView text = (TextView)activity.findViewById(__("station_label1"));
		text.setEllipsize(TextUtils.TruncateAt.END);
		Util.setImageSize(activity, text, 200, 40);
		x = 10;
		// The text sits 7 below its plate's top: y 107 inside the 50-high plate at y 100, so the
		// 40-high label ends at 147, within the plate's 150.
		y = 100+7;
		Util.setPosition(activity, text, x, y);

		// Row 1 slots: ids are built by string, so k=0 gives icon_11, number_label_11 and
		// item_label_11. Columns land at x 40, 240 and 440, each 160 wide and ending at 600.
		// Vertically the icon runs 160–320, the number label 320–350 and the item label 350–410.
		for(int k=0; k<3; k++) {
			//-- 駅弁1の1～3

			strId = "icon_1" + String.valueOf(k+1);
			id = Util.getId(activity, strId, "id");
			iconView = (ImageView)activity.findViewById(id);
			mImageViewList.add(iconView);
			x = 40 + (200*k);
			y = 60 + 100;
			Util.setImageSize(activity, iconView, 160, 160);
			Util.setPosition(activity, iconView, x, y);

			strId = "number_label_1" + String.valueOf(k+1);
			id = Util.getId(activity, strId, "id");
			v = activity.findViewById(id);
			x = 40 + (200*k);
			y = 60 + 100 + 160;
			Util.setImageSize(activity, v, 160, 30);
			Util.setPosition(activity, v, x, y);

			strId = "item_label_1" + String.valueOf(k+1);
			id = Util.getId(activity, strId, "id");
			v = activity.findViewById(id);
			x = 40 + (200*k);
			y = 60 + 100 + 160 + 30;
			Util.setImageSize(activity, v, 160, 60);
			Util.setPosition(activity, v, x, y);
		}

		//-- 駅名2
		iconView = (ImageView)activity.findViewById(__("station_label_background_2"));
		iconView.setImageBitmap(mBitmapList.get(_drawable("bg_eki_name")));
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 200, 50);
		x = 10;
		// Row 2 repeats row 1 shifted down by 300: plate at y 400, label at 407.
		y = 100 + 300;
		Util.setPosition(activity, iconView, x, y);

		text = (TextView)activity.findViewById(__("station_label2"));
		text.setEllipsize(TextUtils.TruncateAt.END);
		Util.setImageSize(activity, text, 200, 40);
		x = 10;
		y = 100 + 300 + 7;
		Util.setPosition(activity, text, x, y);


		// Same slot layout as row 1, with ids icon_21 to icon_23 and 300 added to every y: icon
		// 460–620, number label 620–650, item label 650–710.
		for(int k=0; k<3; k++) {
			//-- 駅弁2の1～3

			strId = "icon_2" + String.valueOf(k+1);
			id = Util.getId(activity, strId, "id");
			iconView = (ImageView)activity.findViewById(id);
			mImageViewList.add(iconView);
			x = 40 + (200*k);
			y = 60 + 100 + 300;
			Util.setImageSize(activity, iconView, 160, 160);
			Util.setPosition(activity, iconView, x, y);

			strId = "number_label_2" + String.valueOf(k+1);
			id = Util.getId(activity, strId, "id");
			v = activity.findViewById(id);
			x = 40 + (200*k);
			y = 60 + 100 + 300 + 160;
			Util.setImageSize(activity, v, 160, 30);
			Util.setPosition(activity, v, x, y);

			strId = "item_label_2" + String.valueOf(k+1);
			id = Util.getId(activity, strId, "id");
			v = activity.findViewById(id);
			x = 40 + (200*k);
			y = 60 + 100 + 300 + 160 + 30;
			Util.setImageSize(activity, v, 160, 60);
			Util.setPosition(activity, v, x, y);
		}

		//-- Prevボタン
		iconView = (ImageView)activity.findViewById(__("prev_button"));
		iconView.setImageBitmap(mBitmapList.get(_drawable("btn_ekiback")));
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 80, 80);
		x = 50;
		y = 680;
		Util.setPosition(activity, iconView, x, y);

		//--ページラベル
		iconView = (ImageView)activity.findViewById(__("page_label_background"));
		iconView.setImageBitmap(mBitmapList.get(_drawable("bg_page")));
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 230, 60);
		// Plate and page label share one 230×60 box at x 205–435, leaving a gap of 75 on each side
		// between prev (50–130) and next (510–590); its centre is 320, the middle of the 640
		// width.
		x = 205;
		y = 690;
		Util.setPosition(activity, iconView, x, y);

		v = activity.findViewById(__("page_label"));
		Util.setImageSize(activity, v, 230, 60);
		x = 205;
		y = 690;
		Util.setPosition(activity, v, x, y);

		//-- Nextボタン
		iconView = (ImageView)activity.findViewById(__("next_button"));
		iconView.setImageBitmap(mBitmapList.get(_drawable("btn_ekinext")));
		mImageViewList.add(iconView);
		Util.setImageSize(activity, iconView, 80, 80);
		x = 510;
		y = 680;
		Util.setPosition(activity, iconView, x, y);


		// ポップアップ用コンテナ
		View popupContainer = activity.findViewById(__("container_popup"));
		// The popup area spans the full 640 width and 760 down from the top.
		Util.setImageSize(activity, popupContainer, 640, 760);
		Util.setPosition(activity, popupContainer, 0, 0);


	    /** コントローラ **/
	    mController = new ZukanEkibenViewController();
	    mController.setup(activity, parentViewGroup, this);
	}


	@Override
	public void destroy() {
	        if (mController != null) {
	            mController.destroy();
	            mController = null;
	        }

			// The inflated root container_zukan_ekiben is emptied and detached from mContainer
			// after the controller is gone and before the base teardown, so none of this page's
			// views stay in the shared container.
			ViewGroup vg = (ViewGroup)mActivity.findViewById(__("container_zukan_ekiben"));
			vg.removeAllViews();
			mContainer.removeView(vg);

	        super.destroy();
	}
}
