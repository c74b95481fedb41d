/*
 * Runs the shop's top screen: setup attaches handlers to three ad icons, three category buttons
 * and three order bubbles, and destroy removes them. A category button moves the parent to the
 * matching making scene when ShopTopView's flag for that category is set. A bubble tap consumes
 * the pending order held by the view. It plays one of three sounds and saves the order with a
 * timestamp in the first free of ten preference slots for that category. It then calls the view's
 * setupEkiben, takes one unit of each recipe ingredient from the saved stock and hides the bubble.
 */
package com.selnovo.game.controller.shop;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.view.shop.ShopTopView;
import com.selnovo.game.view.shop.ShopViewGroup;

import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ShopTopViewController extends ControllerBase {
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
		
		setupAdIcons();
		setupMainButton();
		setupSubButton();
		setupDessertButton();
		setupFukidashiMain();
		setupFukidashiSub();
		setupFukidashiDessert();
	}
	
	@Override
	public void destroy() {
		releaseAdIcons();
		releaseMainButton();
		releaseSubButton();
		releaseDessertButton();
		releaseFukidashiMain();
		releaseFukidashiSub();
		releaseFukidashiDessert();
		super.destroy();
	}
	
	private void setupAdIcons() {
		// Both bases are string resources read by name; icon n (1 to 3) loads imgBase + n + ".png"
		// and on a tap opens urlBase + n + ".html".
		String imgBase = mActivity.getString(Util.getId(mActivity, "ad_icon_img_base", "string"));
		final String urlBase = mActivity.getString(Util.getId(mActivity, "ad_icon_url_base", "string"));
		for(int i=0; i<3; i++) {
			// The listener needs a final copy of the 1-based index, because the anonymous class
			// cannot capture the changing loop variable i.
			final int _index = i + 1;
			int resId = __("ad_icon_" + (i + 1));
			UrlImageView v = (UrlImageView)mActivity.findViewById(resId);
			v.setImageUrl(imgBase + (i + 1) + ".png");
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Uri uri = Uri.parse(urlBase + _index + ".html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(intent);
				}
			});
		}
	}
	
	private void releaseAdIcons() {
		for(int i=0; i<3; i++) {
			// Looks the id up by name with resource type "id"; icons that are not found are
			// skipped.
			int resId = Util.getId(mActivity, "ad_icon_" + (i + 1), "id");
			View v = mActivity.findViewById(resId);
			if( v != null ) {
				try {
					v.setOnClickListener(null);
				}
				catch( Exception e ) {
				}
			}
		}
	}
	
	private void setupMainButton() {
		View v = mActivity.findViewById(__("main_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// The flag alone decides; when it is false the scene stays and a dialog shows the
				// MSG_NO_RECIPE string with a single OK button.
				if( ShopTopView.hasMain ) {
					mParent.changeToView(ShopViewGroup.SCENE_MAKE_MAIN, mView);
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(Util.getId(mActivity, "MSG_NO_RECIPE", "string"));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});		
	}
	
	private void releaseMainButton() {
		View v = mActivity.findViewById(__("main_button"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupSubButton() {
		View v = mActivity.findViewById(__("sub_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Same check as the main button, using the sub flag and scene.
				if( ShopTopView.hasSub ) {
					mParent.changeToView(ShopViewGroup.SCENE_MAKE_SUB, mView);
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(Util.getId(mActivity, "MSG_NO_RECIPE", "string"));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});			
	}
	
	private void releaseSubButton() {
		View v = mActivity.findViewById(__("sub_button"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupDessertButton() {
		View v = mActivity.findViewById(__("dessert_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				if( ShopTopView.hasDessert ) {
					mParent.changeToView(ShopViewGroup.SCENE_MAKE_DESSERT, mView);
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(Util.getId(mActivity, "MSG_NO_RECIPE", "string"));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}
	
	private void releaseDessertButton() {
		View v = mActivity.findViewById(__("dessert_button"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}		
	}
	
	private void setupFukidashiMain() {
		View v = mActivity.findViewById(__("fukidashi_main"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopTopView _view = (ShopTopView)mView;
				// 0 means no pending order, so the tap does nothing, not even a sound.
				if( _view.lastOrderMain == 0 ) {
					return;
				}
				
				dasuSound();
				
				final int productId = _view.lastOrderMain;
				
				// Packs time and product into one long: milliseconds times 1000 plus the product
				// id, e.g. time 5,000 and product 42 give 5,000,042, so a product id below 1000
				// reads back as data % 1000 and the time as data / 1000.
				long data = (new Date()).getTime() * 1000L + productId;
				// A slot reading -1 counts as free and the first free one of the 10 is used; if
				// none is free, targetSaling stays 0 and slot 0 is written.
				int not = -1;
				int targetSaling = 0;
				for(int i=0; i<10; i++) {
					if( PrefDAO.getSalingMain(mActivity, i) == not ) {
						targetSaling = i;
						break;
					}
				}

				PrefDAO.setSalingMain(mActivity, targetSaling, data);
				// Called only after the slot has been saved.
				_view.setupEkiben();
				ProductCSV._Product p = ProductCSV.getInstance(mActivity).get(productId);
				List<Integer> syokuzaiList = p.getRecipeSyokuzai();
				// Each id in the recipe list lowers that ingredient's stored amount by one, so an
				// id listed twice is taken twice.
				for(int i=0; i<syokuzaiList.size(); i++) {
					int syokuzaiId = syokuzaiList.get(i);
					int syokuzaiCount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
					PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, syokuzaiCount - 1);
				}
				
				// Sets the overlay's scene to 10 after every delivered order.
				_XnosOverlayView.setScene(10);
				// Clearing the pending order makes another tap on the same bubble return early.
				_view.lastOrderMain = 0;
				
				View childView = mActivity.findViewById(__("fukidashi_container_main"));
				// clearAnimation stops any running animation on the bubble container before it is
				// made INVISIBLE, which keeps its layout space.
				childView.clearAnimation();
				childView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void releaseFukidashiMain() {
		View v = mActivity.findViewById(__("fukidashi_main"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupFukidashiSub() {
		View v = mActivity.findViewById(__("fukidashi_sub"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopTopView _view = (ShopTopView)mView;
				// Same flow as the main bubble, with lastOrderSub and the sub preference slots.
				if( _view.lastOrderSub == 0 ) {
					return;
				}
				
				dasuSound();
				
				final int productId = _view.lastOrderSub;
				
				long data = (new Date()).getTime() * 1000L + productId;
				int not = -1;
				int targetSaling = 0;
				for(int i=0; i<10; i++) {
					if( PrefDAO.getSalingSub(mActivity, i) == not ) {
						targetSaling = i;
						break;
					}
				}

				PrefDAO.setSalingSub(mActivity, targetSaling, data);
				_view.setupEkiben();
				ProductCSV._Product p = ProductCSV.getInstance(mActivity).get(productId);
				List<Integer> syokuzaiList = p.getRecipeSyokuzai();
				for(int i=0; i<syokuzaiList.size(); i++) {
					int syokuzaiId = syokuzaiList.get(i);
					int syokuzaiCount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
					PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, syokuzaiCount - 1);
				}
				
				_XnosOverlayView.setScene(10);
				_view.lastOrderSub = 0;
				
				View childView = mActivity.findViewById(__("fukidashi_container_sub"));
				childView.clearAnimation();
				childView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void releaseFukidashiSub() {
		View v = mActivity.findViewById(__("fukidashi_sub"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}		
	}
	
	private void setupFukidashiDessert() {
		View v = mActivity.findViewById(__("fukidashi_dessert"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopTopView _view = (ShopTopView)mView;
				// Same flow again for the dessert bubble, with lastOrderDessert and the dessert
				// slots.
				if( _view.lastOrderDessert == 0 ) {
					return;
				}
				
				dasuSound();
				
				final int productId = _view.lastOrderDessert;
				
				long data = (new Date()).getTime() * 1000L + productId;
				int not = -1;
				int targetSaling = 0;
				for(int i=0; i<10; i++) {
					if( PrefDAO.getSalingDessert(mActivity, i) == not ) {
						targetSaling = i;
						break;
					}
				}

				PrefDAO.setSalingDessert(mActivity, targetSaling, data);
				_view.setupEkiben();
				ProductCSV._Product p = ProductCSV.getInstance(mActivity).get(productId);
				List<Integer> syokuzaiList = p.getRecipeSyokuzai();
				for(int i=0; i<syokuzaiList.size(); i++) {
					int syokuzaiId = syokuzaiList.get(i);
					int syokuzaiCount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
					PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, syokuzaiCount - 1);
				}
				
				_XnosOverlayView.setScene(10);
				_view.lastOrderDessert = 0;
				
				View childView = mActivity.findViewById(__("fukidashi_container_dessert"));
				childView.clearAnimation();
				childView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void releaseFukidashiDessert() {
		View v = mActivity.findViewById(__("fukidashi_dessert"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}		
	}
	
	private void dasuSound() {
		Random rnd = new Random();
		// nextInt(3) yields 0, 1 or 2, and the increment maps that to cases 1 to 3, so each of the
		// three sounds is equally likely and every value has a case.
		int r = rnd.nextInt(3);
		r++;
		switch( r ) {
			case 1:
				Sound.dasu1.start();
				break;
			case 2:
				Sound.dasu2.start();
				break;
			case 3:
				Sound.dasu3.start();
				break;
		}
	}
}
