/*
 * Binds each row of a ticket shop list from an integer ticket id. Name, description, station and
 * price come from KippuCSV, and whether the ticket is already owned comes from PrefDAO.hasTicket.
 * Each row shows a background, a station icon, labels, a money icon with the price, and a buy
 * button whose image depends on ownership. Bitmaps are shared through the inherited mBitmapList
 * keyed by resource id. The background and money icon are decoded in the constructor because
 * getView reads them without a fallback; station and button images are decoded on first use.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.KippuCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * 切符ListView用のカスタムArrayAdapter
 */
public final class KippuArrayAdapter extends AdapterBase<Integer> {

	public KippuArrayAdapter(Context context, int textViewResourceId,List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// 背景をBitmapで持っておく
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "table1"), opt);
			mBitmapList.put(Util.getDrawableId(context, "table1"), bm);
		}
		
		// お金アイコン
		{
			Options opt = new Options();
			// inSampleSize 2 halves width and height, a quarter of the pixels, and ALPHA_8 keeps
			// only the alpha channel.
			opt.inSampleSize = 2;
			opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "icon_money"), opt);
			mBitmapList.put(Util.getDrawableId(context, "icon_money"), bm);
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity)mContext;
		View v = convertView;
		if(v == null){
			v = mInflater.inflate(Util.getId(mContext,"listview_store", "layout"), null);
		}

		final int id = mItems.get(position);
		
		KippuCSV._Kippu kippu = KippuCSV.getInstance(act).get(id);
		
		final String name = kippu.getName();
		String desc = kippu.getDescription();
		final int stationId = kippu.getStationId();
		int price = kippu.getPrice();
		
		// Ownership is read once per bind and captured by the click listener below, so a tap
		// reflects the state as of the last time this row was bound.
		final boolean isSiharai = PrefDAO.hasTicket(mContext, id);
		Bitmap bm;
		int resId;
		final Resources res = mContext.getResources();

		// 背景画像
		{
			resId = Util.getDrawableId(act, "table1");
			bm = mBitmapList.get(resId);

			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
			iv.setImageBitmap(bm);
			Util.setImageSize(act, iv, 640, 200);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
		}
		
		// 駅アイコン
		{
			resId = Util.getDrawableId(mContext, "eki_" + String.valueOf(stationId));
			// Station icons are decoded lazily and cached by resource id, so tickets for the same
			// station share one bitmap.
			bm = mBitmapList.get(resId, null);
			if(bm == null){
				bm = BitmapFactory.decodeResource(res, resId);
				mBitmapList.put(resId, bm);
			}
			
			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "icon", "id"));
			iv.setImageBitmap(bm);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
			Util.setImageSize(act, iv, 140, 140);
			Util.setPosition(act, iv, 10, 10);
		}
		
		// 切符名ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act,"title_label", "id"));
			tv.setText(name);
			Util.setImageSize(act, tv, 440, 85);
			Util.setPosition(act, tv, 170, 10);
		}
		
		// 切符説明ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act, "desc_label", "id"));
			tv.setText(desc);
			Util.setImageSize(act, tv, 440, 140);
			Util.setPosition(act, tv, 170, 50);
		}
		
		// お金アイコン
		{
			resId = Util.getDrawableId(act, "icon_money");
			bm = mBitmapList.get(resId);

			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "money_icon", "id"));
			iv.setImageBitmap(bm);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
			Util.setImageSize(act, iv, 40, 17);
			Util.setPosition(act, iv, 10, 173);
		}
		
		// 値段ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act,"price_label", "id"));
			tv.setText(Util.toMoneyFormat(price) + "円");
			Util.setImageSize(act, tv, 180, 50);
			Util.setPosition(act, tv, 80, 145);
		}
		
		{
			// 購入ボタン画像（既に購入済みかどうかで変ってくる）
			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "button", "id"));

			
			// 購入済みなら
			if(isSiharai){
				// The same button view shows either the bought or the buy image. Both go through
				// the cache, so each is decoded at most once.
				resId = Util.getDrawableId(act, "machi_btn_kounyu_zumi");
			}else{
				resId = Util.getDrawableId(act, "machi_btn_kounyu");
			}

			bm = mBitmapList.get(resId, null);
			if(bm == null){
				bm = BitmapFactory.decodeResource(res, resId);
				mBitmapList.put(resId, bm);
			}
			iv.setImageBitmap(bm);
			Util.setImageSize(act, iv, 250, 60);
			Util.setPosition(act, iv, 380, 130);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);

	        // setOnClickListener replaces any listener left from an earlier position, so the
	        // captured id and ownership match the row being shown.
	        iv.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg) {
	            	// 購入済みでなければリスナに通知
	            	if(mListener != null){
	            		// Taps on an owned ticket are dropped here, so mListener is told only
	            		// about tickets not yet bought.
	            		if(!isSiharai){
	            			mListener.onClickListView(arg, id);
	            		}
	            	}
	            }
	        });
		}

		return v;
	}
}
