/*
 * Binds each row of a station list from a station id. It reads the name and whether the station
 * can be reached from StationCSV, then shows a background chosen by reachability, a
 * current-location marker when the id equals currentStationId, the name, and a badge when any of
 * the station's three lunches is not yet created per PrefDAO. All four bitmaps are decoded in the
 * constructor and read in getView without a fallback. Tapping anywhere on the row passes the
 * station id to mListener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.StationCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * 駅ListView用のカスタムAdapter
 */
public final class StationArrayAdapter extends AdapterBase<Integer> {
	// 現在の駅IDを設定
	public int currentStationId = 0;

	public StationArrayAdapter(Context context, int textViewResourceId,List<Integer> objects) {
		super(context, textViewResourceId, objects);

		// 背景をBitmapで持っておく
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "table_ekilist_off"), opt);
			mBitmapList.put(Util.getDrawableId(context, "table_ekilist_off"), bm);
		}
		// 背景をBitmapで持っておく（切符未所持状態）
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "table_ekilist_noticket"), opt);
			mBitmapList.put(Util.getDrawableId(context, "table_ekilist_noticket"), bm);
		}

		// 現在位置アイコン
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "icon_genzai"), opt);
			mBitmapList.put(Util.getDrawableId(context, "icon_genzai"), bm);
		}

		// 未開発アイコン
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "icon_mikaihatsu"), opt);
			mBitmapList.put(Util.getDrawableId(context, "icon_mikaihatsu"), bm);
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity)mContext;
		View v = convertView;
		if(v == null){
			v = mInflater.inflate(Util.getId(mContext,"listview_station_list", "layout"), null);
		}

		final int id = mItems.get(position);
		
		StationCSV._Station s = StationCSV.getInstance(act).get(id);
		final String name = s.getName();
		final boolean canGo = s.canGo();
		Bitmap bm;
		int resId;
		
		// キップを持っているかどうかで背景画像を変える
		{
			// Reachable stations get table_ekilist_off; the rest get the no-ticket background.
			if(canGo){
				resId = Util.getDrawableId(act, "table_ekilist_off");
				bm = mBitmapList.get(resId);
			}else{
				resId = Util.getDrawableId(act, "table_ekilist_noticket");
				bm = mBitmapList.get(resId);				
			}

			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "background_listview", "id"));
			iv.setImageBitmap(bm);
			Util.setImageSize(act, iv, 640, 100);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
		}
		
		// 現在位置アイコン
		{
			if(s.getId() == currentStationId){
				bm = mBitmapList.get(Util.getDrawableId(act, "icon_genzai"));
			}else{
				// Setting a null bitmap clears the marker, which a recycled row may still carry
				// from another station.
				bm = null;
			}
			
			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "current_station_icon", "id"));
			iv.setImageBitmap(bm);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
			Util.setImageSize(act, iv, 88, 88);
			Util.setPosition(act, iv, 12, 6);
		}
		
		// 駅名ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act, "station_label", "id"));
			tv.setText(name);
			Util.setImageSize(act, tv, 320, 100);
			Util.setPosition(act, tv, 120, 0);
		}
		
		// 未開発アイコン
		{
			boolean hasMikaihatsu = false; // 未開発の駅弁が１つでもあればtrue
			for(int i=0; i<3; i++){
				// Each station owns three consecutive lunch ids counted from 1. For station 2 this
				// gives (2-1)*3+0+1 = 4 through 6, and the loop stops at the first one not
				// created.
				int ekibenId = (id-1)*3 + i + 1; // 実際のIDは1～
				if(!PrefDAO.isEkibenCreated(mContext, ekibenId)){
					hasMikaihatsu = true;
					break;
				}
			}
			
			if(hasMikaihatsu){
				bm = mBitmapList.get(Util.getDrawableId(act, "icon_mikaihatsu"));
			}else{
				bm = null;
			}
			
			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "has_mikaihatsu_icon", "id"));
			iv.setImageBitmap(bm);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
			Util.setImageSize(act, iv, 178, 64);
			Util.setPosition(act, iv, 410, 18);
		}
		
		// 項目をクリックしたときのリスナ
        v.setOnClickListener(new OnClickListener() {
            // This parameter shadows the outer v. It is the clicked view, which here is the row
            // itself.
            public void onClick(View v) {
                if(mListener != null){
                	// クリックされたViewと値(id)を渡す
                	mListener.onClickListView(v, id);
                }
            }
        });

		return v;
	}
}
