/*
 * Binds each row of a boxed-lunch list from an integer product id. It looks the product up in
 * ProductCSV and asks PrefDAO whether it has been created, then fills a recycled or newly inflated
 * row with a background, a picture, the name, the price, a cook button and up to three ingredient
 * icons with owned counts. Decoded bitmaps are kept in the inherited mBitmapList, keyed by
 * drawable resource id, so each image is decoded once and shared by all rows. Taps on the button
 * pass the product id to mListener.
 */
package com.selnovo.game.view.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * お弁当ListView用のカスタムAdapter
 */
public final class EkibenArrayAdapter extends AdapterBase<Integer> {

	public EkibenArrayAdapter(Context context, int textViewResourceId,List<Integer> objects) {
		// The background and placeholder decoded here are later read with the one-argument get and
		// no null fallback, so they must be cached before the first getView. RGB_565 stores no
		// alpha channel and uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		super(context, textViewResourceId, objects);

		// 背景をBitmapで持っておく
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "table_ekiben"), opt);
			mBitmapList.put(Util.getDrawableId(context, "table_ekiben"), bm);
		}
		
		// 未作成時の画像をBitmapで持っておく
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, "no_recipe"), opt);
			mBitmapList.put(Util.getDrawableId(context, "no_recipe"), bm);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity act = (Activity)mContext;
		View v = convertView;
		// Rows are recycled, so every label branch below writes both the created and the
		// not-created state rather than relying on layout defaults.
		if(v == null){
			v = mInflater.inflate(Util.getId(act,"listview_ekiben", "layout"), null);
		}

		final int id = mItems.get(position);
		
		ProductCSV._Product p = ProductCSV.getInstance(mContext).get(id);
		
		final String ekibenName = p.getName();
		final int price = p.getPrice();
		final boolean isCreated = PrefDAO.isEkibenCreated(mContext, id);
		final Resources res = mContext.getResources();

		Bitmap bm;
		int resId;
		
		// 背景画像
		{
			resId = Util.getDrawableId(act, "table_ekiben");
			bm = mBitmapList.get(resId);

			ImageView iv = (ImageView)v.findViewById(Util.getId(act,"background_listview", "id"));
			iv.setImageBitmap(bm);
			Util.setImageSize(act, iv, 640, 200);
			// The contains check keeps a recycled row from registering the same background view in
			// mImageViewList a second time.
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
		}
		
		// お弁当画像
		{
			ImageView iv = (ImageView)v.findViewById(Util.getId(act,"icon", "id"));
			if(isCreated){
				resId = Util.getDrawableId(mContext, "ekiben_" + String.valueOf(id));
				// Dish pictures are decoded lazily on first display and then reused. With
				// inSampleSize 3 they are decoded at one third of their width and height, about
				// one ninth of the pixels.
				bm = mBitmapList.get(resId, null);
				if(bm == null){
					Options opt = new Options();
					opt.inSampleSize = 3;
					bm = BitmapFactory.decodeResource(res, resId, opt);
					mBitmapList.put(resId, bm);
				}
				iv.setImageBitmap(bm);
			}else{
				// 未作成ならno_recipe画像を表示
				bm = mBitmapList.get(Util.getDrawableId(mContext, "no_recipe"));
				iv.setImageBitmap(bm);					
			}
			Util.setImageSize(act, iv, 150, 102);
			Util.setPosition(act, iv, 20, 25);
		}

		// お弁当名ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act,"ekiben_label", "id"));
			if(isCreated){
				tv.setText(ekibenName);
			}else{
				tv.setText("？？？");
			}
			Util.setImageSize(act, tv, 400, 60);
			Util.setPosition(act, tv, 200, 30);
		}
		
		// 値段ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act,"price_label", "id"));
			if(isCreated){
				tv.setText(Util.toMoneyFormat(price) + "円");
			}else{
				tv.setText("？？？円");
			}
			Util.setImageSize(act, tv, 200, 50);
			Util.setPosition(act, tv, 230, 90);
		}

		// 調理ボタンの画像
		{
			ImageView iv = (ImageView)v.findViewById(Util.getId(act,"button", "id"));
			
			// ボタンの画像セット
			{
				// 作成済
				if(isCreated){
					resId = Util.getDrawableId(act, "btn_ekibenchouri");
					bm = mBitmapList.get(resId, null);
					if(bm == null){
						bm = BitmapFactory.decodeResource(res, resId);
						mBitmapList.put(resId, bm);
					}
					iv.setImageBitmap(bm);
					Util.setImageSize(act, iv, 130, 60);
					Util.setPosition(act, iv, 490, 80);
					if(!mImageViewList.contains(iv)) mImageViewList.add(iv);
				}
			}

			// ボタンのイベントリスナセット
			{
				// 作成済みであれば、クリックを設定
				if(isCreated){
			        iv.setOnClickListener(new OnClickListener() {
			            public void onClick(View arg) {
			                if(mListener != null) mListener.onClickListView(arg, id);
			            }
			        });
					// The button is shown only for created dishes. INVISIBLE still reserves its
					// layout space, so the other widgets do not shift.
					iv.setVisibility(View.VISIBLE);
				}else{
					iv.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// 必要素材アイコン
		{
			List<Integer> list = p.getRecipeSyokuzai();
			final int size = list.size();
			
			// Walks the three fixed slots sozai_icon1..3 and sozai_amount_label1..3. A slot is
			// filled only when the recipe has that many ingredients and the dish is created; with
			// two ingredients, slot 3 gets no icon and blank text. Slots are 150 units apart:
			// icons at x 20, 170, 320 and counts at x 60, 210, 360.
			for(int i=0; i<3; i++){
				int iconId = Util.getId(mContext, "sozai_icon" + String.valueOf(i+1), "id");
				int amountId = Util.getId(mContext, "sozai_amount_label" + String.valueOf(i+1), "id");
				ImageView iv = (ImageView)v.findViewById(iconId);
				TextView tv = (TextView)v.findViewById(amountId);
				
				if(i+1 <= size && isCreated){
					int syokuzaiId = list.get(i);
					resId = Util.getDrawableId(mContext, "syokuzai_" + String.valueOf(syokuzaiId));
					bm = mBitmapList.get(resId, null);
					if(bm == null){
						Options opt = new Options();
						// ALPHA_8 keeps only the alpha channel at one byte per pixel, and
						// inSampleSize 3 shrinks each side to a third.
						opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
						opt.inSampleSize = 3;
						bm = BitmapFactory.decodeResource(res, resId, opt);
						mBitmapList.put(resId, bm);
					}
					iv.setImageBitmap(bm);
					Util.setImageSize(act, iv, 35, 35);
					Util.setPosition(act, iv, 20+i*150, 158);

					// 個数
					int amount = PrefDAO.getSyokuzaiAmount(mContext, syokuzaiId);
					tv.setText(" x " + String.valueOf(amount));
					// An owned count of zero is shown in red; any other count uses grey 0x555555.
					if(amount == 0){
						tv.setTextColor(Color.RED);
					}else{
						tv.setTextColor(Color.rgb(85, 85, 85)); //555555
					}
					Util.setImageSize(act, tv, 100, 50);
					Util.setPosition(act, tv, 60+i*150, 143);
				}else{
					iv.setImageDrawable(null);
					tv.setText("");
				}
			}
		}
		
		return v;
	}
}
