/*
 * Controls the recipe list tab group with three tabs. A tap on a tab, unless the group is already
 * on the scene number that tab checks, plays the tab sound, resets all three tab images to their
 * off bitmaps, lights the tapped tab and switches the group to the matching scene. setup wires the
 * three listeners and destroy removes them before the base teardown.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.recipe.RecipeViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/**
 * 一覧表示画面のグループのコントローラ
 */
public final class RecipeViewGroupController extends ControllerBase {
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent   = parent;
		mView     = view;
		
		setupStationButton();
		setupMikaihatsuButton();
		setupAllAvailableButton();
	}
	
	@Override
	public void destroy() {
		releaseStationButton();
		releaseMikaihatsuButton();
		releaseAllAvailableButton();
		
		super.destroy();
	}
	
	/***************************************************
	 * 
	 * Setup / Release Methods
	 * 
	 */
	
	public void setImageBitmap(int viewId, int drawableId) {
		// Looks up the preloaded bitmap for the drawable id in the view's bitmap list and puts it
		// on the view with the given id; the cast requires that view to be an ImageView.
		Bitmap bm = mView.getBitmapList().get(drawableId);
		ImageView v = (ImageView)mActivity.findViewById(viewId);
		v.setImageBitmap(bm);
	}
	
	/**
	 * Sets every tab to its off image, so only one tab looks selected after the caller lights one.
	 */
	public void resetButtonImage() {
		setImageBitmap(__("tab_station"), _drawable("tab_recipelist_eki_off"));
		setImageBitmap(__("tab_mikaihatsu"), _drawable("tab_recipelist_mikaihatsu_off"));
		setImageBitmap(__("tab_all_available"), _drawable("tab_recipelist_ichiran_off"));
	}
	
	/**
	 * 駅別一覧へ切り替えるボタン
	 */
	private void setupStationButton() {
		View v = mActivity.findViewById(__("tab_station"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// A tap on the tab whose scene is already current does nothing: no sound, no image
				// change, no scene switch.
				if (((ViewGroupBase)mView).getCurrentScene() != 10) {
					Sound.tabButtonTouch.start();

					// Order matters: resetting after lighting would turn this tab off again.
					resetButtonImage();
					setImageBitmap(__("tab_station"), _drawable("tab_recipelist_eki_on"));
					((ViewGroupBase)mView).changeToView(RecipeViewGroup.SCENE_RECIPE_BY_STATION, null);
				}
			}
		});
	}
	
	private void releaseStationButton() {
		View v = mActivity.findViewById(__("tab_station"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 未開発レシピ一覧へ切り替えるボタン
	 */
	private void setupMikaihatsuButton() {
		View v = mActivity.findViewById(__("tab_mikaihatsu"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Same guard as the station tab, compared against 20.
				if (((ViewGroupBase)mView).getCurrentScene() != 20) {
					Sound.tabButtonTouch.start();

					resetButtonImage();
					setImageBitmap(__("tab_mikaihatsu"), _drawable("tab_recipelist_mikaihatsu_on"));
					((ViewGroupBase)mView).changeToView(RecipeViewGroup.SCENE_RECIPE_BY_MIKAIHATSU, null);
				}
			}
		});
	}
	
	private void releaseMikaihatsuButton() {
		View v = mActivity.findViewById(__("tab_mikaihatsu"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 利用可能レシピ一覧へ切り替えるボタン
	 */
	private void setupAllAvailableButton() {
		View v = mActivity.findViewById(__("tab_all_available"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Guard compared against 30; the off images are reset before this tab's on image
				// is set.
				if (((ViewGroupBase)mView).getCurrentScene() != 30) {
					Sound.tabButtonTouch.start();

					resetButtonImage();
					setImageBitmap(__("tab_all_available"), _drawable("tab_recipelist_ichiran_on"));
					((ViewGroupBase)mView).changeToView(RecipeViewGroup.SCENE_RECIPE_ALL_AVAILABLE, null);
				}
			}
		});
	}
	
	private void releaseAllAvailableButton() {
		View v = mActivity.findViewById(__("tab_all_available"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
	
}
