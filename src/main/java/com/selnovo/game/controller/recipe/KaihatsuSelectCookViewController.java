/*
 * Drives the chouri step, keeping its choices in fields of the parent KaihatsuViewGroup. Each of
 * the six chouri buttons writes its number into cookId and swaps in its _on image. The next button
 * will not go on while cookId is 0. Otherwise it matches cookId and the three syokuzai slot ids
 * against every ProductCSV product and stores the result in ekibenId. It then plays an animation
 * whose end sends the parent to the success or failure scene. Quit and prev both clear cookId, and
 * quit also adds each filled syokuzai slot back to its stored amount. destroy removes every
 * listener that setup attached.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.view.recipe.KaihatsuViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSelectCookViewController extends ControllerBase {

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the controller, so the
	 * animation callbacks post view hiding and scene changes through it.
	 */
	private Handler	mHandler = new Handler();

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		// Listeners go on first; resetButtonImage then gives all six chouri buttons their plain
		// image whatever cookId currently holds.
		setupQuitButton();
		setupNextButton();
		setupPrevButton();
		setupChouriButtons();
		resetButtonImage();
	}

	@Override
	public void destroy() {
		releaseQuitButton();
		releaseNextButton();
		releasePrevButton();
		releaseChouriButtons();
		super.destroy();
	}

	/**
	 * Takes the bitmap from the view's own bitmap list keyed by drawableId, not from the
	 * resources, and shows it on the ImageView found by viewId.
	 */
	public void setImageBitmap(int viewId, int drawableId) {
		Bitmap bm = mView.getBitmapList().get(drawableId);
		ImageView v = (ImageView) mActivity.findViewById(viewId);
		v.setImageBitmap(bm);
	}

	/**
	 * Button chouri_n gets btn_chouri<n> for n from 1 to 6, which undoes any _on highlight.
	 */
	public void resetButtonImage() {
		for (int i = 0; i < 6; i++) {
			int resId = Util.getId(mActivity, "chouri_" + String.valueOf(i + 1), "id");
			int drawableId = Util.getDrawableId(mActivity, "btn_chouri" + String.valueOf(i + 1));
			setImageBitmap(resId, drawableId);
		}
	}

	private void setupChouriButtons() {
		for (int i = 0; i < 6; i++) {
			// Each listener captures its own copy of the number, so button chouri_n always stands
			// for cookId n.
			final int chouriId = i + 1;
			final int resId = Util.getId(mActivity, "chouri_" + String.valueOf(chouriId), "id");
			View v = mActivity.findViewById(resId);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (chouriId) {
					case 1: Sound.cookSonomama.start(); break;
					case 2: Sound.cookCollaboRice.start(); break;
					case 3: Sound.cookYakuItameru.start(); break;
					case 4: Sound.cookNikomu.start(); break;
					case 5: Sound.cookAgeru.start(); break;
					case 6: Sound.cookMusu.start(); break;
					default: break;
					}
					((KaihatsuViewGroup)mParent).cookId = chouriId;
					// Clearing every highlight before lighting the pressed button keeps exactly
					// one lit; pressing the same button again simply reselects it.
					resetButtonImage();
					int drawableId = Util.getDrawableId(mActivity, "btn_chouri" + String.valueOf(chouriId) + "_on");
					setImageBitmap(resId, drawableId);
				}
			});
		}
	}

	private void releaseChouriButtons() {
		for (int i = 0; i < 6; i++) {
			// Looks up the same six ids as setup, so each listener is removed; a view that can no
			// longer be found is skipped.
			final int resId = Util.getId(mActivity, "chouri_" + String.valueOf(i + 1), "id");
			View v = mActivity.findViewById(resId);
			if (v != null) {
				try {
					v.setOnClickListener(null);
				} catch(Exception e) {}
			}
		}
	}

	private void setupQuitButton() {
		View v = mActivity.findViewById(__("quit_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Quitting abandons the step: cookId returns to 0, and each non-empty syokuzai
				// slot is added back to its stored amount before the view change.
				resetCook();
				resetSyokuzai();
				mParent.changeToView(30, mView);
			}
		});
	}

	private void releaseQuitButton() {
		View v = mActivity.findViewById(__("quit_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}

	private void setupPrevButton() {
		View v = mActivity.findViewById(__("prev_step_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				// Going back clears only cookId; the syokuzai slots and their stored amounts are
				// left untouched.
				resetCook();
				mParent.changeToView(KaihatsuViewGroup.SCENE_STEP1, mView);
			}
		});
	}

	private void releasePrevButton() {
		View v = mActivity.findViewById(__("prev_step_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}

	private void setupNextButton() {
		View v = mActivity.findViewById(__("next_step_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A cookId of 0 means no chouri button was pressed, so only the
				// MSG_COOK_WAY_NOT_SELECTED dialog is shown and nothing else changes.
				if (((KaihatsuViewGroup)mParent).cookId == 0) {
					Sound.closeTouch.start();
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(Util.getId(mActivity, "MSG_COOK_WAY_NOT_SELECTED", "string"));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Sound.cooking.start();
					// Shows both backgrounds and hides every chouri button except the chosen one,
					// which chouriAnimation then moves; INVISIBLE keeps the layout in place.
					View v = mActivity.findViewById(__("background_chouri_base"));
					v.setVisibility(View.VISIBLE);
					mActivity.findViewById(__("background_chouri")).setVisibility(View.VISIBLE);
					for (int i = 0; i < 6; i++) {
						if (((KaihatsuViewGroup)mParent).cookId != i + 1) {
							int resId = Util.getId(mActivity, "chouri_" + String.valueOf(i + 1), "id");
							mActivity.findViewById(resId).setVisibility(View.INVISIBLE);
						}
					}
					// ekibenId must be stored before chouriAnimation runs, because the animation's
					// last callback reads it from the parent to pick the scene. A match is already
					// recorded as created by checkRecipe at this point.
					int ekibenId = checkRecipe();
					((KaihatsuViewGroup)mParent).ekibenId = ekibenId;
					chouriAnimation();
				}
			}
		});
	}

	private void releaseNextButton() {
		View v = mActivity.findViewById(__("next_step_button"));
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {}
		}
	}

	/**
	 * Adds one to the stored amount of each non-empty slot's id but leaves the slot ids as they
	 * are. If two slots hold the same id, that id gets two added.
	 */
	private void resetSyokuzai() {
		if (((KaihatsuViewGroup)mParent).syokuzaiId1 != 0) {
			int id = ((KaihatsuViewGroup)mParent).syokuzaiId1;
			int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
			PrefDAO.setSyokuzaiAmount(mActivity, id, amount + 1);
		}
		if (((KaihatsuViewGroup)mParent).syokuzaiId2 != 0) {
			int id = ((KaihatsuViewGroup)mParent).syokuzaiId2;
			int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
			PrefDAO.setSyokuzaiAmount(mActivity, id, amount + 1);
		}
		if (((KaihatsuViewGroup)mParent).syokuzaiId3 != 0) {
			int id = ((KaihatsuViewGroup)mParent).syokuzaiId3;
			int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
			PrefDAO.setSyokuzaiAmount(mActivity, id, amount + 1);
		}
	}

	private void resetCook() {
		((KaihatsuViewGroup)mParent).cookId = 0;
	}

	/**
	 * Returns the id of the first product, in the SparseArray's key order, that meets two tests:
	 * its recipe cook equals cookId, and its syokuzai list holds the same ids as the filled slots,
	 * counting repeats. Returns -1 when no product matches.
	 */
	private int checkRecipe() {
		int s1 = ((KaihatsuViewGroup)mParent).syokuzaiId1;
		int s2 = ((KaihatsuViewGroup)mParent).syokuzaiId2;
		int s3 = ((KaihatsuViewGroup)mParent).syokuzaiId3;
		// Empty slots (0) are dropped and the rest sorted, so slot order does not matter; slots 7,
		// 0, 3 give len 2 and sorted {3, 7}.
		int len = 0;
		if (s1 != 0) len++;
		if (s2 != 0) len++;
		if (s3 != 0) len++;
		int sorted[] = new int[len];
		int i = 0;
		if (s1 != 0) { sorted[i++] = s1; }
		if (s2 != 0) { sorted[i++] = s2; }
		if (s3 != 0) { sorted[i++] = s3; }
		Arrays.sort(sorted);

		SparseArray<ProductCSV._Product> list = ProductCSV.getInstance(mActivity).getAll();
		int size = list.size();
		int ekibenId = -1;
		for (i = 0; i < size; i++) {
			int key = list.keyAt(i);
			ProductCSV._Product item = list.get(key);
			if (item.getRecipeCook() == ((KaihatsuViewGroup)mParent).cookId) {
				List<Integer> recipeList = item.getRecipeSyokuzai();
				// Sorting the recipe list as well makes the element-wise check order-free. A
				// recipe {7, 3} matches sorted {3, 7}, {3, 3} does not, and lists of another size
				// are skipped outright.
				Collections.sort(recipeList);
				int recipeSize = recipeList.size();
				if (recipeSize == len) {
					boolean ok = true;
					for (int j = 0; j < recipeSize; j++) {
						if (recipeList.get(j).intValue() != sorted[j]) {
							ok = false;
							break;
						}
					}
					if (ok) {
						// The first match wins: its id is returned and marked created through
						// PrefDAO, and the search stops.
						ekibenId = item.getId();
						// 図鑑生成
						PrefDAO.setEkibenCreated(mActivity, ekibenId, true);
						break;
					}
				}
			}
		}
		return ekibenId;
	}

	private void chouriAnimation() {
		// All four moves last 2000 ms. Only the first syokuzai animation leads on to the scene
		// change; the other three just hide their view when they end.
		long duration = 2000L;
		// 食材
		final View view = mActivity.findViewById(__("syokuzai_1"));
		// syokuzai_1, syokuzai_2 and syokuzai_3 move by (210, 260), (0, 260) and (-210, 260), each
		// value passed through Util.getDisplayX or getDisplayY.
		TranslateAnimation anim1 = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayX(mActivity, 210),
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayY(mActivity, 260));
		anim1.setDuration(duration);
		// fillAfter holds syokuzai_1 at its end position until the posted Runnable hides it.
		anim1.setFillAfter(true);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						view.setVisibility(View.INVISIBLE);
					}
				});
				// Alpha from 0 to 0 keeps the view fully transparent, so this animation works as a
				// 500 ms pause before the scene change.
				AlphaAnimation anim = new AlphaAnimation(0,0);
				anim.setDuration(500L);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {

						Sound.cooking.pause();
						// An ekibenId of 0 or below, including checkRecipe's -1, goes to
						// SCENE_FAILED, and any positive id goes to SCENE_SUCCESS. Both changes
						// are posted through mHandler, and an exception from changeToView is
						// swallowed.
						int ekibenId = ((KaihatsuViewGroup)mParent).ekibenId;
						if (ekibenId <= 0) {
							// 作れなかった
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Sound.cookFailed.start();
									try {
										mParent.changeToView(KaihatsuViewGroup.SCENE_FAILED, mView);
									} catch(Exception e) {}
								}
							});
						} else {
							// 作れた！
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Sound.cookSuccess.start();
									try {
										mParent.changeToView(KaihatsuViewGroup.SCENE_SUCCESS, mView);
									} catch(Exception e) {}
								}
							});
						}
					}
				});

				view.startAnimation(anim);
			}
		});
		view.startAnimation(anim1);

		final View view2 = mActivity.findViewById(__("syokuzai_2"));
		Animation anim2 = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayY(mActivity, 260));
		anim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view2.setVisibility(View.INVISIBLE);
			}
		});
		anim2.setDuration(duration);
		view2.startAnimation(anim2);

		final View view3 = mActivity.findViewById(__("syokuzai_3"));
		Animation anim3 = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayX(mActivity, -210),
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayY(mActivity, 260));
		anim3.setDuration(duration);
		anim3.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view3.setVisibility(View.INVISIBLE);
			}
		});
		view3.startAnimation(anim3);

		// 調理方法
		int cookId = ((KaihatsuViewGroup)mParent).cookId;
		int resId = Util.getId(mActivity, "chouri_" + String.valueOf(cookId), "id");
		final View view4 = mActivity.findViewById(resId);
		// The offset follows the button's place in a three-column grid. cookId % 3 gives x (1 →
		// 210, 2 → 0, 0 → -210), and (cookId - 1) / 3 gives y (0 → -20, else -240). So cookId 5
		// moves (0, -240) and cookId 3 moves (-210, -20).
		int x = (cookId % 3 == 1) ? 210 : ((cookId % 3 == 2) ? 0 : -210);
		int y = ((cookId - 1) / 3 == 0) ? -20 : -240;
		TranslateAnimation anim4 = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayX(mActivity, x),
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, Util.getDisplayY(mActivity, y));
		anim4.setDuration(duration);
		anim4.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view4.setVisibility(View.INVISIBLE);
			}
		});
		view4.startAnimation(anim4);

	}

}
