/*
 * Binds each row of a recipe list from a product id. It shows the number, the recipe description
 * from ProductCSV, a develop button, and a done badge when PrefDAO reports the product created.
 * The button and badge bitmaps are decoded on first need and kept in mBitmapList by resource id
 * for all later rows. The develop button forwards the product id to mListener whatever the created
 * state.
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
import com.selnovo.game.db.csv.ProductCSV;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdapterBase;

/**
 * レシピListView用のカスタムAdapter
 */
public final class RecipeArrayAdapter extends AdapterBase<Integer> {

	public RecipeArrayAdapter(Context context, int textViewResourceId,List<Integer> objects) {
		super(context, textViewResourceId, objects);

		final String RES_NAME = "table_recipe";
		// 背景をBitmapで持っておく
		{
			Options opt = new Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Util.getDrawableId(context, RES_NAME), opt);
			mBitmapList.put(Util.getDrawableId(context, RES_NAME), bm);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity act = (Activity)mContext;
		View v = convertView;
		if(v == null){
			v = mInflater.inflate(Util.getId(act, "listview_recipe", "layout"), null);
		}

		final int id = mItems.get(position); // productID
		
		ProductCSV._Product e = ProductCSV.getInstance(act).get(id);

		final String descRecipe = e.getDescRecipe();

		final boolean isCreated = PrefDAO.isEkibenCreated(act, id);

		final Resources res = mContext.getResources();

		// 背景パーツ
		{
			// Held as a plain View because only its size is set here.
			View iv = v.findViewById(Util.getId(act, "background_listview", "id"));
			Util.setImageSize(act, iv, 640, 150);
		}
		// レシピNoラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act, "number_label", "id"));
			// For product id 12 this reads "No. 12".
			tv.setText("No. " + String.valueOf(id));
			Util.setImageSize(act, tv, 200, 100);
			Util.setPosition(act, tv, 10, 0);
		}
		// レシピ名ラベル
		{
			TextView tv = (TextView)v.findViewById(Util.getId(act, "recipe_label", "id"));
			tv.setText(descRecipe);
			Util.setImageSize(act, tv, 450, 110);
			Util.setPosition(act, tv, 10, 40);
		}
		// 開発ボタン
		{
			Bitmap bm = mBitmapList.get(Util.getDrawableId(act, "btn_kaihatsu"), null);
			if(bm == null){
				bm = BitmapFactory.decodeResource(res, Util.getDrawableId(act, "btn_kaihatsu"));
				mBitmapList.put(Util.getDrawableId(act, "btn_kaihatsu"), bm);
			}
			
			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "button", "id"));
			iv.setImageBitmap(bm);
			Util.setImageSize(act, iv, 150, 70);
			Util.setPosition(act, iv, 470, 40);
			if(!mImageViewList.contains(iv)) mImageViewList.add(iv);

			// The button is always wired, so already created recipes still reach mListener with
			// their id.
			iv.setOnClickListener(new OnClickListener() {
	            public void onClick(View arg) {
	                if(mListener != null) mListener.onClickListView(arg, id);
	            }
	        });
		}
		// 作成済みアイコン(表示/非表示)
		{
			ImageView iv = (ImageView)v.findViewById(Util.getId(act, "sumi_icon", "id"));
			// Both branches matter on recycled rows: the not-created branch hides the badge and
			// clears its image, so a badge from an earlier position does not linger.
			if(isCreated){
				iv.setVisibility(View.VISIBLE);
				int resId = Util.getDrawableId(act, "icon_sumi");
				Bitmap bm = mBitmapList.get(resId, null);
				if(bm == null){
					bm = BitmapFactory.decodeResource(res, Util.getDrawableId(act, "icon_sumi"));
					mBitmapList.put(Util.getDrawableId(act, "icon_sumi"), bm);
				}
				iv.setImageBitmap(bm);
				Util.setImageSize(act, iv, 60, 60);
				Util.setPosition(act, iv, 460, 24);
			}else{
				iv.setVisibility(View.INVISIBLE);
				iv.setImageDrawable(null);
			}
		}
		
		return v;
	}
}
