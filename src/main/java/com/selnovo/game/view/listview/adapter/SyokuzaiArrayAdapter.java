/*
 * Builds each row of an ingredient list from Integer ids. For a row it reads the ingredient's name
 * and price from SyokuzaiCSV and the held amount from PrefDAO, then fills either a recycled row or
 * a newly inflated row. Decoded bitmaps are cached in the inherited mBitmapList, keyed by drawable
 * resource id, so each image is decoded at most once per adapter. The background table image is
 * decoded up front in the constructor. The row button's image follows mType, which getView reads
 * on every call. A tap on the button passes the row's ingredient id to the inherited mListener.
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
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.SyokuzaiListView;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

public final class SyokuzaiArrayAdapter extends AdapterBase<Integer> {

	/**
	 * Rows show the detail button until setType picks another kind. Rows already on screen keep
	 * their old button until they are drawn again.
	 */
	private int mType = SyokuzaiListView.TYPE_KAKUNIN;

	public SyokuzaiArrayAdapter(Context context, int textViewResourceId,
			List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// RGB_565 stores no alpha channel and uses two bytes per pixel, half of ARGB_8888, which
		// suits an opaque background.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				Util.getDrawableId(context, "table_syokuzai"), opt);
		// getView reads this entry with get(resId) and no default, so it depends on this put being
		// made under the same key.
		mBitmapList.put(Util.getDrawableId(context, "table_syokuzai"), bm);
	}

	/**
	 * リスト項目の種類を返します。<br>
	 * 
	 * @return
	 */
	public int getType() {
		return mType;
	}

	/**
	 * リストの種類を選択します。<br>
	 * 0	: 詳細ボタン<br>
	 * 1	: 選択ボタン<br>
	 * 2	: 購入ボタン<br>
	 * @param type
	 */
	public void setType(int type) {
		mType = type;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) mContext;
		View v = convertView;

		// A recycled convertView keeps the values from its previous row, so every label, image and
		// listener below is set again on each call.
		if (v == null) {
			v = mInflater.inflate(Util.getId(act, "listview_syokuzai", "layout"), null);
		}

		final int id = mItems.get(position);
		SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(mContext).get(id);
		String name = s.getName();
		int price = s.getPrice();
		int ammount = PrefDAO.getSyokuzaiAmount(mContext, id);

		Resources res = mContext.getResources();
		int resId = Util.getDrawableId(act, "table_syokuzai");
		Bitmap bm = mBitmapList.get(resId);
		final ImageView bv = (ImageView) v.findViewById(Util.getId(act, "background_listview", "id"));
		bv.setImageBitmap(bm);
		Util.setImageSize(act, bv, 640, 150);
		if (!mImageViewList.contains(bv)) mImageViewList.add(bv);

		// The icon name comes from the id, so id 12 looks up "syokuzai_12". An inSampleSize of 2
		// halves the width and the height, which leaves a quarter of the pixels.
		resId = Util.getDrawableId(mContext, "syokuzai_" + String.valueOf(id));
		bm = mBitmapList.get(resId, null);
		if(bm == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			bm = BitmapFactory.decodeResource(res, resId, opt);
			mBitmapList.put(resId, bm);
		}

		final ImageView iv = (ImageView) v.findViewById(Util.getId(act, "icon", "id"));
		iv.setImageBitmap(bm);
		Util.setImageSize(act, iv, 130, 130);
		Util.setPosition(act, iv, 10, 10);

		TextView tv = (TextView) v.findViewById(Util.getId(act, "syokuzai_name_label", "id"));
		tv.setText(name);
		Util.setImageSize(act, tv, 180, 85);
		Util.setPosition(act, tv, 157, 0);

		tv = (TextView) v.findViewById(Util.getId(act, "price_label", "id"));
		tv.setText(Util.toMoneyFormat(price) + "円");
		Util.setImageSize(act, tv, 130, 47);
		Util.setPosition(act, tv, 490, 18);

		tv = (TextView) v.findViewById(Util.getId(act, "amount_label", "id"));
		tv.setText(String.valueOf(ammount));
		Util.setImageSize(act, tv, 65, 50);
		Util.setPosition(act, tv, 230, 76);

		resId = 0;
		// Each list kind gets its own button image: detail for TYPE_KAKUNIN, select for
		// TYPE_SENTAKU, buy for TYPE_KOUNYUU.
		switch(mType) {
		case SyokuzaiListView.TYPE_KAKUNIN:
			resId = Util.getDrawableId(act, "btn_syousai");
			break;
		case SyokuzaiListView.TYPE_SENTAKU:
			resId = Util.getDrawableId(act, "btn_select");
			break;
		case SyokuzaiListView.TYPE_KOUNYUU:
			resId = Util.getDrawableId(act, "machi_btn_kounyu");
			break;
		default:
			break;
		}
		// Button images are decoded at full size the first time they are needed and cached by
		// resource id.
		bm = mBitmapList.get(resId, null);
		if(bm == null) {
			bm = BitmapFactory.decodeResource(res, resId);
			mBitmapList.put(resId, bm);
		}

		final ImageView bn = (ImageView) v.findViewById(Util.getId(act, "button", "id"));
		bn.setImageBitmap(bm);
		Util.setImageSize(act, bn, 200, 48);
		Util.setPosition(act, bn, 430, 80);
		if (!mImageViewList.contains(bn)) mImageViewList.add(bn);

		// A new listener is set on each call and captures this call's final id. A recycled button
		// therefore reports the ingredient its row now shows.
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg) {
				// While no listener is set, taps are ignored.
				if(mListener != null) {
					mListener.onClickListView(arg, id);
				}
			}
		});

		return v;
	}
}
