/*
 * Wires five tab buttons to scene changes on the HomeViewGroup held in mView. setup stores the
 * activity, parent and view in inherited fields and then attaches one click listener per tab, and
 * destroy detaches them before the base teardown. When a tab is clicked and the view's current
 * scene differs from that tab's number, the tab plays the navigation sound. It then restores all
 * five plain tab images through resetButtonImage, puts the clicked tab's highlighted bitmap in
 * place and asks the view group to change scene.
 */
package com.selnovo.game.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.HomeViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class HomeViewController extends ControllerBase {
	/**
	 * The three fields are assigned before the helpers run because each helper looks up views
	 * through mActivity, and the click handlers read mView later.
	 */
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		this.mActivity = act;
		this.mParent = parent;
		this.mView = view;
		this.setupSyokuzaiButton();
		this.setupRecipeButton();
		this.setupShopButton();
		this.setupMachiButton();
		this.setupZukanButton();
	}
	
	/**
	 * Listeners are cleared before super.destroy(), so the view lookups run before the base
	 * teardown.
	 */
	public void destroy() {
		this.releaseSyokuzaiButton();
		this.releaseRecipeButton();
		this.releaseShopButton();
		this.releaseMachiButton();
		this.releaseZukanButton();
		super.destroy();
	}

	/**
	 * The bitmap is fetched with drawableId from the view's bitmap list; the cast requires viewId
	 * to name an ImageView, and a view that is not found causes a NullPointerException.
	 */
	public void setImageBitmap(int viewId, int drawableId) {
		Bitmap bm = mView.getBitmapList().get(drawableId);
		ImageView v = (ImageView) mActivity.findViewById(viewId);
		v.setImageBitmap(bm);
	}

	/**
	 * All five tabs get their plain image back; the shop tab uses the ekiben image pair rather
	 * than one named after shop.
	 */
	public void resetButtonImage() {
		this.setImageBitmap(__("tab_syokuzai"), _drawable("btn_syokuzai"));
		this.setImageBitmap(__("tab_recipe"), _drawable("btn_recipe"));
		this.setImageBitmap(__("tab_shop"), _drawable("btn_ekiben"));
		this.setImageBitmap(__("tab_machi"), _drawable("btn_machi"));
		this.setImageBitmap(__("tab_zukan"), _drawable("btn_zukan"));
	}

	private void setupSyokuzaiButton() {
		View v = mActivity.findViewById(__("tab_syokuzai"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click is ignored while the current scene is 10, so no sound plays and neither
				// the images nor the scene change.
				if (((ViewGroupBase) mView).getCurrentScene() != 10) {
					Sound.naviButtonTouch.start();
					// Resetting must come before highlighting, because the reset clears the
					// previous tab's highlight; in the reverse order no tab would stay
					// highlighted.
					resetButtonImage();
					setImageBitmap(__("tab_syokuzai"), _drawable("btn_syokuzai_highlighted"));
					((HomeViewGroup) mView).changeToView(HomeViewGroup.SCENE_SYOKUZAI, null);
				}
			}
		});
	}
	
	private void releaseSyokuzaiButton() {
		View v = mActivity.findViewById(__("tab_syokuzai"));
		// The null check and the swallowed exception let destroy carry on to release the other
		// tabs even if this view cannot be found.
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
	
	private void setupRecipeButton() {
		View v = mActivity.findViewById(__("tab_recipe"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same guard as the first tab, with the number 20.
				if (((ViewGroupBase) mView).getCurrentScene() != 20) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_recipe"), _drawable("btn_recipe_highlighted"));
					((HomeViewGroup) mView).changeToView(HomeViewGroup.SCENE_RECIPE, null);
				}
			}
		});
	}

	private void releaseRecipeButton() {
		View v = mActivity.findViewById(__("tab_recipe"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
	
	private void setupShopButton() {
		View v = mActivity.findViewById(__("tab_shop"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ViewGroupBase) mView).getCurrentScene() != 30) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_shop"), _drawable("btn_ekiben_highlighted"));
					((HomeViewGroup) mView).changeToView(HomeViewGroup.SCENE_SHOP, null);
				}
			}
		});
	}

	private void releaseShopButton() {
		View v = mActivity.findViewById(__("tab_shop"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
	
	private void setupMachiButton() {
		View v = mActivity.findViewById(__("tab_machi"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ViewGroupBase) mView).getCurrentScene() != 40) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_machi"), _drawable("btn_machi_highlighted"));
					((HomeViewGroup) mView).changeToView(HomeViewGroup.SCENE_MACHI, null);
				}
			}
		});
	}

	private void releaseMachiButton() {
		View v = mActivity.findViewById(__("tab_machi"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
	
	private void setupZukanButton() {
		View v = mActivity.findViewById(__("tab_zukan"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ViewGroupBase) mView).getCurrentScene() != 50) {
					Sound.naviButtonTouch.start();
					resetButtonImage();
					setImageBitmap(__("tab_zukan"), _drawable("btn_zukan_highlighted"));
					((HomeViewGroup) mView).changeToView(HomeViewGroup.SCENE_ZUKAN, null);
				}
			}
		});
	}
	
	private void releaseZukanButton() {
		View v = mActivity.findViewById(__("tab_zukan"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
}
