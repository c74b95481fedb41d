/*
 * Drives the recipe-making screen of the shop: setup attaches click handlers to an exit button,
 * next and previous buttons and three category tabs, and destroy removes them again. The chosen
 * category lives in the view's currentScene and the item shown in its currentStationId. The tabs
 * write the scene, and next and previous read both values to step through the matching station
 * list, which ShopTopView holds in static fields. Tab images are swapped through setImageBitmap
 * using bitmaps the view already holds.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.shop.ShopMakeView;
import com.selnovo.game.view.shop.ShopTopView;
import com.selnovo.game.view.shop.ShopViewGroup;

import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ShopMakeViewController extends ControllerBase {
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
		
		setupExitButton();
		setupNextButton();
		setupPrevButton();
		setupMainTab();
		setupSubTab();
		setupDessertTab();
	}
	
	@Override
	public void destroy() {
		releaseExitButton();
		releaseNextButton();
		releasePrevButton();
		releaseMainTab();
		releaseSubTab();
		releaseDessertTab();
		super.destroy();
	}
	
	/**
	 * Takes the bitmap stored under drawableId in the view's bitmap list and puts it on the view
	 * found by viewId, which must be an ImageView or the cast fails.
	 */
	public void setImageBitmap(int viewId, int drawableId) {
		Bitmap bm = mView.getBitmapList().get(drawableId);
		ImageView v = (ImageView)mActivity.findViewById(viewId);
		v.setImageBitmap(bm);
	}
	
	/**
	 * Puts all three tabs in their off image; each tab handler calls this before turning its own
	 * tab on, so after a switch only that tab shows its on image.
	 */
	public void resetButtonImage() {
		setImageBitmap(__("tab_main"), _drawable("tab_yasai_img_off"));
		setImageBitmap(__("tab_sub"), _drawable("tab_niku_img_off"));
		setImageBitmap(__("tab_dessert"), _drawable("tab_gyokai_img_off"));
	}
	
	private void setupExitButton() {
		View v = mActivity.findViewById(__("exit_button_shop"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Returns to the shop's top scene without changing any saved state.
				mParent.changeToView(ShopViewGroup.SCENE_TOP, mView);
			}		
		});
	}
	
	private void releaseExitButton() {
		View v = mActivity.findViewById(__("exit_button_shop"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupNextButton() {
		View v = mActivity.findViewById(__("next_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<StationCSV._Station> list;
				// 1001 and 1002 pick the first two lists, and any other value, including the 1003
				// a tab sets, picks the dessert list.
				if( ((ShopMakeView)mView).currentScene == 1001 )	 {
					list = ShopTopView.mainList;
				}
				else if( ((ShopMakeView)mView).currentScene == 1002 ) {
					list = ShopTopView.subList;
				}
				else {
					list = ShopTopView.dessertList;
				}
				
				// With an empty list the tap is silent and nothing changes.
				if( list.size() > 0 ) {
					Sound.buttonTouch.start();
					int current = ((ShopMakeView)mView).currentStationId;
					// Stays 0 when currentStationId is not in the list, so changeList then
					// receives 0.
					int nextStationId = 0;
					for(int i=0; i<list.size(); i++) {
						int stationId = list.get(i).getId();
						if( current == stationId ) {
							// Wraps around: with ids [5, 8, 9] and current 9 the match is at the
							// last index, so next is 5; with current 5 it is 8.
							if( i == list.size() - 1 ) {
								nextStationId = list.get(0).getId();
							}
							else {
								nextStationId = list.get(i+1).getId();
							}
							break;
						}
					}
					((ShopMakeView)mView).changeList(nextStationId);
				}
			}		
		});
	}
	
	private void releaseNextButton() {
		View v = mActivity.findViewById(__("next_button"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupPrevButton() {
		View v = mActivity.findViewById(__("prev_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<StationCSV._Station> list;
				if( ((ShopMakeView)mView).currentScene == 1001 ) {
					list = ShopTopView.mainList;
				}
				else if( ((ShopMakeView)mView).currentScene == 1002 ) {
					list = ShopTopView.subList;
				}
				else {
					list = ShopTopView.dessertList;
				}
				
				if( list.size() > 0 ) {
					Sound.buttonTouch.start();
					int current = ((ShopMakeView)mView).currentStationId;
					int prevStationId = 0;
					for(int i=0; i<list.size(); i++) {
						int stationId = list.get(i).getId();
						if( current == stationId ) {
							// Mirror of the next button: with ids [5, 8, 9] and current 5, index 0
							// wraps to 9; with current 9 it is 8.
							if( i == 0 ) {
								prevStationId = list.get(list.size()-1).getId();
							}
							else {
								prevStationId = list.get(i-1).getId();
							}
							break;
						}
					}
					((ShopMakeView)mView).changeList(prevStationId);
				}
			}		
		});
	}
	
	private void releasePrevButton() {
		View v = mActivity.findViewById(__("prev_button"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupMainTab() {
		View v = mActivity.findViewById(__("tab_main"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// get(0) below relies on mainList being non-empty whenever hasMain is true; when
				// the flag is false the scene and tab images stay as they were and only a message
				// dialog appears.
				if( ShopTopView.hasMain ) {
					((ShopMakeView)mView).currentScene = 1001;
					((ShopMakeView)mView).changeList(ShopTopView.mainList.get(0).getId());
					// Reset has to come before the on image, or resetButtonImage would overwrite
					// it with the off image.
					resetButtonImage();
					setImageBitmap(__("tab_main"), _drawable("tab_yasai_img_on"));
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					// The message is a string resource id looked up by name at run time; the OK
					// button only dismisses the dialog.
					builder.setMessage(Util.getId(mActivity, "MSG_NO_RECIPE", "string"));					
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}
	
	private void releaseMainTab() {		
		View v = mActivity.findViewById(__("tab_main"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void setupSubTab() {
		View v = mActivity.findViewById(__("tab_sub"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Same flow as the main tab, with scene 1002 and the first station of subList.
				if( ShopTopView.hasSub ) {
					((ShopMakeView)mView).currentScene = 1002;
					((ShopMakeView)mView).changeList(ShopTopView.subList.get(0).getId());
					resetButtonImage();
					setImageBitmap(__("tab_sub"), _drawable("tab_niku_img_on"));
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
	
	private void releaseSubTab() {
		View v = mActivity.findViewById(__("tab_sub"));
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}		
	}
	
	private void setupDessertTab() {
		View v = mActivity.findViewById(__("tab_dessert"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Same flow with scene 1003, which the next and previous buttons reach through
				// their final else branch.
				if( ShopTopView.hasDessert ) {
					((ShopMakeView)mView).currentScene = 1003;
					((ShopMakeView)mView).changeList(ShopTopView.dessertList.get(0).getId());
					resetButtonImage();
					setImageBitmap(__("tab_dessert"), _drawable("tab_gyokai_img_on"));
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
	
	private void releaseDessertTab() {
		View v = mActivity.findViewById(__("tab_dessert"));
		// A missing view or an exception while clearing is ignored so teardown goes on with the
		// remaining views.
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}		
	}
}
