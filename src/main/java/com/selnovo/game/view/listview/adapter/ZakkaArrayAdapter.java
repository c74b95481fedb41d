/*
 * Builds rows of a goods store list from Zakka ids. Each row shows the name, description and price
 * from ZakkaCSV, and a buy button whose image depends on whether PrefDAO.hasZakka reports the item
 * as held. The background table and the money icon are decoded in the constructor, and getView
 * reads them by key from mBitmapList. Item images and button images are decoded on first use and
 * cached by resource id. A tap on the button reaches the inherited mListener only for items not
 * yet held.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

public final class ZakkaArrayAdapter extends AdapterBase<Integer> {

	public ZakkaArrayAdapter(Context context, int textViewResourceId,
			List<Integer> objects) {
		super(context, textViewResourceId, objects);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				Util.getDrawableId(context, "table1"), opt);
		mBitmapList.put(Util.getDrawableId(context, "table1"), bm);
		
		// inSampleSize 2 gives a quarter of the pixels. ALPHA_8 keeps only the alpha channel at
		// one byte per pixel, so the icon's colour data is dropped.
		BitmapFactory.Options opt1 = new BitmapFactory.Options();
		opt1.inSampleSize = 2;
		opt1.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "icon_money"), opt1);
		mBitmapList.put(Util.getDrawableId(context, "icon_money"), bm);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) mContext;
		View v = convertView;

		if (v == null) {
			// A recycled row keeps its previous values, so every view below is set again on each
			// call.
			v = mInflater.inflate(Util.getId(act, "listview_store", "layout"), null);
		}

		final int id = mItems.get(position);
		ZakkaCSV._Zakka z = ZakkaCSV.getInstance(mContext).get(id);
		String name = z.getName();
		String desc = z.getDescription();
		int price = z.getPrice();
		// Ownership is read once per getView, and the click listener captures that value. If the
		// item is bought after the row is drawn, the old value is used until the row is drawn
		// again.
		final boolean has = PrefDAO.hasZakka(mContext, id);

		Resources res = mContext.getResources();
		int resId = Util.getDrawableId(act, "table1");
		Bitmap bm = mBitmapList.get(resId);
		ImageView bv = (ImageView) v.findViewById(Util.getId(act, "background_listview", "id"));
		bv.setImageBitmap(bm);
		Util.setImageSize(act, bv, 640, 200);
		if (!mImageViewList.contains(bv)) mImageViewList.add(bv);

		// 雑貨の画像
		resId = Util.getDrawableId(mContext, "zakka_" + String.valueOf(id));
		bm = mBitmapList.get(resId, null);
		if(bm == null) {
			bm = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bm);
		}
		ImageView iv = (ImageView) v.findViewById(Util.getId(act, "icon", "id"));
		iv.setImageBitmap(bm);
		if (!mImageViewList.contains(iv)) mImageViewList.add(iv);

		Util.setImageSize(act, iv, 140, 140);
		Util.setPosition(act, iv, 10, 10);

		// 雑貨の名前
		TextView tv = (TextView) v.findViewById(Util.getId(act, "title_label", "id"));
		tv.setText(name);
		Util.setImageSize(act, tv, 440, 85);
		Util.setPosition(act, tv, 170, 10);

		// 雑貨の説明
		tv = (TextView) v.findViewById(Util.getId(act, "desc_label", "id"));
		tv.setText(desc);
		Util.setImageSize(act, tv, 440, 140);
		Util.setPosition(act, tv, 170, 50);

		// 雑貨の値段
		bm = mBitmapList.get(Util.getDrawableId(act, "icon_money"));
		ImageView mv = (ImageView) v.findViewById(Util.getId(act, "money_icon", "id"));
		mv.setImageBitmap(bm);
		if (!mImageViewList.contains(mv)) mImageViewList.add(mv);

		Util.setImageSize(act, mv, 40, 17);
		Util.setPosition(act, mv, 10, 173);
		
		tv = (TextView) v.findViewById(Util.getId(act, "price_label", "id"));
		tv.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(act, tv, 180, 50);
		Util.setPosition(act, tv, 80, 145);

		// 購入ボタン
		if(has) {
			resId = Util.getDrawableId(act, "machi_btn_kounyu_zumi");
		} else {
			resId = Util.getDrawableId(act, "machi_btn_kounyu");
		}
		// The same cache check applies to both button images, so each one is decoded at most once.
		bm = mBitmapList.get(resId, null);
		if(bm == null) {
			bm = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bm);
		}

		ImageView bn = (ImageView) v.findViewById(Util.getId(act, "button", "id"));
		bn.setImageBitmap(bm);
		Util.setImageSize(act, bn, 250, 60);
		Util.setPosition(act, bn, 380, 130);
		if (!mImageViewList.contains(bn)) mImageViewList.add(bn);

		bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// Held items ignore taps, and so does any row while no listener is set.
				if(mListener != null && !has) {
					mListener.onClickListView(arg, id);
				}
			}
		});

		return v;
	}
}
