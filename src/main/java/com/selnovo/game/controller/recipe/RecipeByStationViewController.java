/*
 * Controls the per-station recipe list: it keeps an ordered list of the ids of stations whose
 * canGo check passes, and the previous and next buttons step through it, wrapping at both ends.
 * Each step hides the move controls, slides the station-name board out, swaps the shown list
 * through the view's changeList, slides the board back in from the opposite side, then shows the
 * controls again. The station button opens the station picker scene inside the view, and
 * notifyDataChanged rebuilds the id list.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.recipe.RecipeByStationView;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 一覧表示（駅別)画面のコントローラ
 */
public final class RecipeByStationViewController extends ControllerBase {
	
	/**
	 * Ids of reachable stations in the order the SparseArray gives them, which is ascending key
	 * order; both move buttons search and wrap over this list, which is filled in setup and
	 * rebuilt by notifyDataChanged.
	 */
	List<Integer> mStationList = new ArrayList<Integer>();
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent   = parent;
		mView     = view;
		
		setupStationButton();
		setupPrevButton();
		setupNextButton();
		
		SparseArray<StationCSV._Station> stations = StationCSV.getInstance(act).getAll();
		int id;
		for (int i = 0, size = stations.size(); i < size; i++) {
			id = stations.keyAt(i);
			StationCSV._Station station = stations.get(id);
			
			if (station.canGo()) {
				mStationList.add(station.getId());
			}
		}
	}
	
	/**
	 * Repeats the setup scan from scratch, so stations that became reachable or stopped being
	 * reachable change the stepping order; clearing first prevents duplicate ids.
	 */
	public void notifyDataChanged() {
		mStationList.clear();
		
		SparseArray<StationCSV._Station> stations = StationCSV.getInstance(mActivity).getAll();
		int id;
		for (int i = 0, size = stations.size(); i < size; i++) {
			id = stations.keyAt(i);
			StationCSV._Station station = stations.get(id);
			
			if (station.canGo()) {
				mStationList.add(station.getId());
			}
		}
	}
	
	@Override
	public void destroy() {
		releaseStationButton();
		releasePrevButton();
		releaseNextButton();
		
		super.destroy();
	}
	
	/***************************************************
	 * 
	 * Setup / Release Methods
	 * 
	 */
	
	/**
	 * 駅選択ボタン
	 */
	private void setupStationButton() {
		View v = mActivity.findViewById(__("station_list_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();

				((IViewGroup)mView).changeToView(RecipeByStationView.SCENE_STATION_LIST, null);
			}
		});
	}
	
	private void releaseStationButton() {
		View v = mActivity.findViewById(__("station_list_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 前の駅レシピボタン
	 */
	private void setupPrevButton() {
		View v = mActivity.findViewById(__("prev_station_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Sound.stationMoveButtonTouch.start();

				// Hiding the arrows and label for the whole slide means they cannot be tapped
				// again until the second animation finishes.
				RecipeByStationViewController.this.setMoveButtonVisibility(View.INVISIBLE);
				
				// 駅名ラベルを動かす
				final View kanban = mActivity.findViewById(__("station_name_background"));
				// First half: slides the name board 640 pixels left from its place over 150 ms.
				TranslateAnimation a = new TranslateAnimation(
						Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, -640,
						Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0);
				
				a.setDuration(150);
				a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The second half starts 640 pixels to the right and slides back to zero,
						// so the board appears to enter from the opposite side.
						TranslateAnimation a = new TranslateAnimation(
								Animation.ABSOLUTE, 640,
								Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, 0);
						a.setDuration(150);
						
						a.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// Controls come back only after the board has settled.
								RecipeByStationViewController.this.setMoveButtonVisibility(View.VISIBLE);
							}
						});
						
						// Finds the current station in the list and takes the one before it,
						// wrapping: with [3, 5, 8] a current of 5 gives 3 and a current of 3 gives
						// 8. If the current id is absent or the list is empty, stationId stays 0.
						int stationId = 0;
						int currentStationId = ((RecipeByStationView)mView).currentStationId;
						for (int i = 0, size = mStationList.size(); i < size; i++) {
							int id = mStationList.get(i);
							if (currentStationId == id) {
								if (i == 0) {
									stationId = mStationList.get(size - 1);
								} else {
									stationId = mStationList.get(i - 1);
								}
								break;
							}
						}
						
						((RecipeByStationView)mView).changeList(stationId);
						
						// The list is swapped before the board slides in, so the new station shows
						// while it returns.
						kanban.startAnimation(a);
					}
				});
				kanban.startAnimation(a);
			}
		});
	}
	
	private void releasePrevButton() {
		View v = mActivity.findViewById(__("prev_station_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 次の駅レシピボタン
	 */
	private void setupNextButton() {
		View v = mActivity.findViewById(__("next_station_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				Sound.stationMoveButtonTouch.start();

				RecipeByStationViewController.this.setMoveButtonVisibility(View.INVISIBLE);
				
				// 駅名ラベルを動かす
				final View kanban = mActivity.findViewById(__("station_name_background"));
				// Mirror of the previous button: the board leaves 640 pixels to the right.
				TranslateAnimation a = new TranslateAnimation(
						Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 640,
						Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0);
				
				a.setDuration(150);
				a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Enters from 640 pixels left back to its original spot.
						TranslateAnimation a = new TranslateAnimation(
								Animation.ABSOLUTE, -640,
								Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, 0,
								Animation.ABSOLUTE, 0);
						a.setDuration(150);
						
						a.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								RecipeByStationViewController.this.setMoveButtonVisibility(View.VISIBLE);
							}
						});
						
						// Takes the following id, wrapping from the last back to the first: with
						// [3, 5, 8] a current of 8 gives 3. The same 0 fallback applies when the
						// current id is not found.
						int stationId = 0;
						int currentStationId = ((RecipeByStationView)mView).currentStationId;
						for (int i = 0, size = mStationList.size(); i < size; i++) {
							int id = mStationList.get(i);
							if (currentStationId == id) {
								if (i == size - 1) {
									stationId = mStationList.get(0);
								} else {
									stationId = mStationList.get(i + 1);
								}
								break;
							}
						}
						
						((RecipeByStationView)mView).changeList(stationId);
						
						kanban.startAnimation(a);
					}
				});
				kanban.startAnimation(a);
			}
		});
	}
	
	private void releaseNextButton() {
		View v = mActivity.findViewById(__("next_station_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 駅移動ボタンの表示切替
	 */
	private void setMoveButtonVisibility(int visibility) {
		// Applies one visibility to both arrows and the station name label; each findViewById
		// result is used without a null check, so all three ids must exist in the current layout.
		View nextButton = mActivity.findViewById(__("next_station_button"));
		nextButton.setVisibility(visibility);
		
		View prevButton = mActivity.findViewById(__("prev_station_button"));
		prevButton.setVisibility(visibility);
		
		View label = mActivity.findViewById(__("station_name_label"));
		label.setVisibility(visibility);
	}
}
