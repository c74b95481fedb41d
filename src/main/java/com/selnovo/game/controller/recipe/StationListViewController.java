/*
 * Controller for the station picker: its close button plays the close sound and tells the parent
 * group to return to the per-station recipe scene, passing this view; destroy removes the listener
 * first.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.view.View;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.recipe.RecipeByStationView;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 駅選択画面のコントローラ
 */
public final class StationListViewController extends ControllerBase {
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent   = parent;
		mView     = view;
		
		setupCloseButton();
	}
	
	
	@Override
	public void destroy() {
		releaseCloseButton();
		
		super.destroy();
	}
	
	/***************************************************
	 * 
	 * Setup / Release Methods
	 * 
	 */
	
	/**
	 * 閉じるボタン
	 */
	private void setupCloseButton() {
		View v = mActivity.findViewById(__("close_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Sound.closeTouch.start();

				mParent.changeToView(RecipeByStationView.SCENE_RECIPE_BY_STATION, mView);
			}
		});
	}
	
	/**
	 * findViewById may return null once the layout is gone, so the view is checked and any
	 * exception from clearing the listener is ignored.
	 */
	private void releaseCloseButton() {
		View v = mActivity.findViewById(__("close_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
}
