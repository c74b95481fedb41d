/*
 * Builds rows of a harvest list in which each Integer item packs three values into its decimal
 * digits. The digits above the tens give the ingredient id, the tens digit is a new flag and the
 * ones digit is the amount. getView unpacks the item, takes the name from SyokuzaiCSV and shows a
 * cached, downsampled icon. The "new" badge image is decoded once in the constructor and shown
 * only for flagged rows.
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

import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

public final class SyukakubutsuArrayAdapter extends AdapterBase<Integer> {

	public SyukakubutsuArrayAdapter(Context context, int textViewResourceId,
			List<Integer> objects) {
		super(context, textViewResourceId, objects);
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				Util.getDrawableId(context, "icon_syokuzai_new"));
		// getView later reads this entry with get and no default, so the badge depends on this
		// put.
		mBitmapList.put(Util.getDrawableId(context, "icon_syokuzai_new"), bm);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity) mContext;
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(Util.getId(act, "listview_syukakubutsu", "layout"), null);
		}

		int item = mItems.get(position);
		// For example, item 1213 gives id 12, newFlag 1 and amount 3. Because the amount has a
		// single digit, it is limited to 0–9. Any tens digit other than 1 counts as not new.
		int id = item / 100;
		int newFlag = (item / 10) % 10;
		boolean isNew = newFlag == 1;
		int amount = item % 10;

		Resources res = mContext.getResources();
		int resId = Util.getDrawableId(mContext, "syokuzai_" + String.valueOf(id));
		Bitmap bm = mBitmapList.get(resId, null);
		// The icon is decoded at half width and half height on first use, then reused from the
		// cache for later rows with the same id.
		if(bm == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			bm = BitmapFactory.decodeResource(res, resId, opt);
			mBitmapList.put(resId, bm);
		}

		ImageView iv = (ImageView) v.findViewById(Util.getId(mContext, "icon", "id"));
		iv.setImageBitmap(bm);
		Util.setImageSize(act, iv, 80, 80);
		Util.setPosition(act, iv, 20, 20);
		if (!mImageViewList.contains(iv)) mImageViewList.add(iv);

		// The badge is hidden again in the else branch, because a recycled row may still be
		// showing it from an earlier flagged item.
		if(isNew) {
			ImageView inv = (ImageView) v.findViewById(Util.getId(mContext, "new_icon", "id"));
			inv.setVisibility(View.VISIBLE);
			bm = mBitmapList.get(Util.getDrawableId(mContext, "icon_syokuzai_new"));
			inv.setImageBitmap(bm);
			Util.setImageSize(act, inv, 60, 30);
			Util.setPosition(act, inv, 20, 10);
		} else {
			v.findViewById(Util.getId(mContext, "new_icon", "id")).setVisibility(View.GONE);
		}

		TextView tv = (TextView) v.findViewById(Util.getId(mContext, "syokuzai_name_label", "id"));
		tv.setText(SyokuzaiCSV.getInstance(act).getName(id));
		Util.setImageSize(act, tv, 480, 120);
		Util.setPosition(act, tv, 180, 0);

		tv = (TextView) v.findViewById(Util.getId(mContext, "amount_label", "id"));
		// The label shows, for example, "x 3".
		tv.setText("x " + String.valueOf(amount));
		Util.setImageSize(act, tv, 120, 120);
		Util.setPosition(act, tv, 540, 0);

		return v;
	}
}
