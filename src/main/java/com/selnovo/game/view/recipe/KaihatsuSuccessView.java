/*
 * Builds the screen shown when a kaihatsu succeeds. It inflates the kaihatsu_success layout, looks
 * up the product for the parent group's ekibenId and that product's station, and fills the images
 * and labels from both records. Each decoded bitmap is stored in mBitmapList under its resource
 * id, and some image views are added to mImageViewList. Once the layout is filled, a
 * KaihatsuResultViewController is set up with this view, and successAnimation adds thirty
 * short-lived sparkle images. destroy shuts down the controller before the base class cleanup
 * runs.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.recipe.KaihatsuResultViewController;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;

import java.util.Random;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSuccessView extends ViewBase
{
	private ControllerBase mController;

	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container)
	{
		mActivity 	= act;
		mParent 	= parent;
		mContainer	= container;
		
		View.inflate(act, _layout("kaihatsu_success"), container);
		
		Resources res = act.getResources();
		// The parent must be a KaihatsuViewGroup whose ekibenId was set before it switched to
		// SCENE_SUCCESS, otherwise this cast fails. The id selects the product record and, through
		// the product's station id, the station record.
		int ekibenId = ((KaihatsuViewGroup)mParent).ekibenId;
		ProductCSV._Product ekiben = ProductCSV.getInstance(act).get(ekibenId);
		int stationId = ekiben.getStationId();

		StationCSV._Station station = StationCSV.getInstance(act).get(stationId);
		
		BitmapFactory.Options opt;
		Bitmap bmp;
		
		// background
		opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha channel, which is half the memory of the
		// default config and enough for an opaque background.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeResource(res, _drawable("kaihatsu_success_bg"), opt);
		mBitmapList.put(_drawable("kaihatsu_success_bg"), bmp);
		
        ImageView imgv = (ImageView)act.findViewById(__("background_kaihatsu_success"));
        imgv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 960));
        mImageViewList.add(imgv);
        
        // ekiben_number_label
        TextView txtv = (TextView)act.findViewById(__("ekiben_number_label"));
        Util.setImageSize(act, txtv, 200, 56);
        Util.setPosition(act, txtv, 150, 11);
        txtv.setText(String.valueOf(ekibenId));
        
        // kanban_kaihatsu_success
		opt = new BitmapFactory.Options();
		// With inSampleSize 2 the image decodes at half width and half height, a quarter of the
		// pixels, and ALPHA_8 keeps only the alpha channel.
		opt.inSampleSize = 2;
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bmp = BitmapFactory.decodeResource(res, _drawable("icon_ekiname"), opt);
		mBitmapList.put(_drawable("icon_ekiname"), bmp);
		
 		imgv = (ImageView)act.findViewById(__("kanban_kaihatsu_success"));
        imgv.setImageBitmap(Util.setBitmapSize(act, bmp, 340, 60));
        Util.setPosition(act, imgv, 260, 10);
        
		// station_name_label_kaihatsu_success
		txtv = (TextView)act.findViewById(__("station_name_label_kaihatsu_success"));
		Util.setImageSize(act, txtv, 340, 60);
		Util.setPosition(act, txtv, 260, 15);
		txtv.setText(station.getName());
		
        // ekiben_name_label
        txtv = (TextView)act.findViewById(__("ekiben_name_label"));
        Util.setImageSize(act, txtv, 560, 100);
        Util.setPosition(act, txtv, 40, 100);
        txtv.setText(ekiben.getName());
        
		// ekiben_icon
        {
			// The icon resource is looked up by name, so ekibenId 12 finds the drawable named
			// ekiben_12. It is decoded with default options, so it keeps full size and colour.
			int id = Util.getDrawableId(act, "ekiben_" + String.valueOf(ekibenId));
			bmp = BitmapFactory.decodeResource(res, id);
			mBitmapList.put(id, bmp);

			imgv = (ImageView)act.findViewById(__("ekiben_icon"));
	        imgv.setImageBitmap(bmp);
	        Util.setImageSize(act, imgv, 400, 272);
	        Util.setPosition(act, imgv, 120, 200);
        }
        
		// ekiben_desc_label
		txtv = (TextView)act.findViewById(__("ekiben_desc_label"));
		Util.setImageSize(act, txtv, 600, 600);
		Util.setPosition(act, txtv, 20, 500);
		txtv.setText(ekiben.getDescZukan());
		
		// close_button
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeResource(res, _drawable("btn_close_long"), opt);
		mBitmapList.put(_drawable("btn_close_long"), bmp);

 		imgv = (ImageView)act.findViewById(__("close_button"));
        mImageViewList.add(imgv);
        imgv.setImageBitmap(Util.setBitmapSize(act, bmp, 640, 72));
        Util.setPosition(act, imgv, 0, 790);

		// The controller is created only after every view of the layout is placed and filled, and
		// it receives the parent group as well as this view.
		mController = new KaihatsuResultViewController();
		mController.setup(act, parent, this);

		successAnimation();
	}
	
	@Override
	public void destroy()
	{
		if ( mDestroyed ) {
			return;
		}
		
		if ( mController != null ) {
			mController.destroy();
			mController = null;
		}
		
		super.destroy();
	}

	private void successAnimation()
	{
		Resources res = mActivity.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Both sparkle bitmaps use these options. Each is a half-size, alpha-only decode shared by
		// all fifteen views of its kind.
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		opt.inSampleSize = 2;
		Bitmap bmpLong = BitmapFactory.decodeResource(res, _drawable("icon_kirari"), opt);
		mBitmapList.put(_drawable("icon_kirari"), bmpLong);
		
		Bitmap bmpShort = BitmapFactory.decodeResource(res, _drawable("kirakira"), opt);
		mBitmapList.put(_drawable("kirakira"), bmpShort);

		Random rnd = new Random();
		// Each pass adds one 100 by 100 sparkle and one 50 by 50 sparkle, thirty views in all, to
		// mContainer and mImageViewList. The loop index serves as an angle in radians, which
		// spreads the sparkles in different directions.
		for (int i = 0; i < 15; i++) {
			{
				ImageView imgv = new ImageView(mActivity);
				imgv.setImageBitmap(bmpLong);
				mImageViewList.add(imgv);
		        mContainer.addView(imgv);
		        
		        Util.setImageSize(mActivity, imgv, 100, 100);
		        Util.setPosition(mActivity, imgv, 270, 320);
				
				// The long sparkle moves x by sin(i) times 100 times a random factor from 1 to 5,
				// and y by cos(i) times 600, both in pixels. For i = 0 it falls straight down 600.
				// For i = 1 it moves 84 to 420 across and 324 down.
				Animation am = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 	// ふっとび
						0, 
						TranslateAnimation.ABSOLUTE, 
						(int)(Math.sin(i) * 100.0 * (rnd.nextInt(5) + 1)), 
						TranslateAnimation.ABSOLUTE, 
						0, 
						TranslateAnimation.ABSOLUTE, 
						(int)(Math.cos(i) * 600.0));
				am.setDuration(1000);
				
				Animation alphaAm = new AlphaAnimation(1.0f, 0.0f);
				alphaAm.setDuration(1000);
		
				// Passing false lets the fade and the move each keep their own interpolator, and
				// both run together for 1000 ms.
				AnimationSet as = new AnimationSet(false);
				as.addAnimation(alphaAm);
				as.addAnimation(am);
				as.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						// Fill-after is not set, so the view jumps back to its start when the
						// animation ends. Clearing the bitmap stops it from reappearing there.
						imgv.setImageBitmap(null);
					}
				});
				
				imgv.startAnimation(as);
			}
			
			{
				ImageView imgv = new ImageView(mActivity);
				imgv.setImageBitmap(bmpShort);
				mImageViewList.add(imgv);
		        mContainer.addView(imgv);
		        
		        Util.setImageSize(mActivity, imgv, 50, 50);
		        Util.setPosition(mActivity, imgv, 295, 300);
		        
				// The short sparkle swaps the roles: x moves by cos(i) times 500 and y by sin(i)
				// times 100 times a random 1 to 5. For i = 0 it moves 500 sideways with no
				// vertical shift.
				Animation am = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 	// ふっとび
						0, 
						TranslateAnimation.ABSOLUTE, 
						(int)(Math.cos(i) * 500.0),
						TranslateAnimation.ABSOLUTE, 
						0, 
						TranslateAnimation.ABSOLUTE, 
						(int)(Math.sin(i) * 100.0 * (rnd.nextInt(5) + 1)));
				am.setDuration(1000);
				
				Animation alphaAm = new AlphaAnimation(1.0f, 0.0f);
				AnimationSet as = new AnimationSet(false);
				alphaAm.setDuration(1000);
				as.addAnimation(alphaAm);
				as.addAnimation(am);
				as.setDuration(1000);
				as.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						imgv.setImageBitmap(null);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
					
				});
				imgv.startAnimation(as);
			}
		}
	}
	
}
