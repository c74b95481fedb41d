/*
 * Handles the syokuzai step, whose three slots are the parent's syokuzaiId1 to syokuzaiId3, with 0
 * meaning empty. A slot's cancel button empties that slot, blanks its image and adds one to that
 * id's stored amount through PrefDAO. Quit and prev both add one back for every filled slot and
 * change the parent to view 30. The next button moves to SCENE_STEP2 only when at least one slot
 * is filled, and destroy removes the listeners setup attached.
 */
package com.selnovo.game.controller.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.recipe.KaihatsuViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class KaihatsuSelectSyokuzaiViewController extends ControllerBase {

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupQuitButton();
		setupNextButton();
		setupPrevButton();
		setupCancelSyokuzaiButton();
	}

	@Override
	public void destroy() {
		releaseQuitButton();
		releaseNextButton();
		releasePrevButton();
		releaseCancelSyokuzaiButton();
		super.destroy();
	}

	private void setupQuitButton() {
		View v = mActivity.findViewById(__("quit_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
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
				resetSyokuzai();
				mParent.changeToView(30, mView);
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
			public void onClick(View v) {
				// With all three slots empty, the MSG_SYOKUZAI_NOT_SELECTED dialog is shown and
				// the step stays; one filled slot is enough to continue.
				if (((KaihatsuViewGroup)mParent).syokuzaiId1 == 0 &&
					((KaihatsuViewGroup)mParent).syokuzaiId2 == 0 &&
					((KaihatsuViewGroup)mParent).syokuzaiId3 == 0)
				{
					Sound.closeTouch.start();
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(Util.getId(mActivity, "MSG_SYOKUZAI_NOT_SELECTED", "string"));
					builder.setPositiveButton("OK", null);
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Sound.buttonTouch.start();
					mParent.changeToView(KaihatsuViewGroup.SCENE_STEP2, mView);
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

	private void setupCancelSyokuzaiButton() {
		for (int i = 0; i < 3; i++) {
			// slot is the 0-based index captured by each listener; cancel_button_n and syokuzai_n
			// use n = slot + 1.
			final int slot = i;
			final int buttonId = Util.getId(mActivity, "cancel_button_" + String.valueOf(i + 1), "id");
			View button = mActivity.findViewById(buttonId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sound.closeTouch.start();
					// The id is read before the slot is zeroed, because it is still needed
					// afterwards to add one back to its stored amount.
					int syokuzaiId = 0;
					switch (slot) {
					case 0:
						syokuzaiId = ((KaihatsuViewGroup)mParent).syokuzaiId1;
						((KaihatsuViewGroup)mParent).syokuzaiId1 = 0;
						break;
					case 1:
						syokuzaiId = ((KaihatsuViewGroup)mParent).syokuzaiId2;
						((KaihatsuViewGroup)mParent).syokuzaiId2 = 0;
						break;
					case 2:
						syokuzaiId = ((KaihatsuViewGroup)mParent).syokuzaiId3;
						((KaihatsuViewGroup)mParent).syokuzaiId3 = 0;
						break;
					}
					// v is the pressed cancel button, which hides itself; the slot's image is then
					// cleared.
					v.setVisibility(View.INVISIBLE);
					int resId = Util.getId(mActivity, "syokuzai_" + String.valueOf(slot + 1), "id");
					ImageView image = (ImageView) mActivity.findViewById(resId);
					image.setImageDrawable(null);
					int amount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
					PrefDAO.setSyokuzaiAmount(mActivity, syokuzaiId, amount + 1);
				}
			});
		}
	}

	private void releaseCancelSyokuzaiButton() {
		for (int i = 0; i < 3; i++) {
			final int buttonId = Util.getId(mActivity, "cancel_button_" + String.valueOf(i + 1), "id");
			View button = mActivity.findViewById(buttonId);
			if (button != null) {
				try {
					button.setOnClickListener(null);
				} catch(Exception e) {}
			}
		}
	}

	/**
	 * Adds one to the stored amount of each filled slot's id but does not zero the slots, so the
	 * parent still holds them after a quit or prev.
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

}
