/*
 * Controls a shop entrance screen inside the MachiViewGroup. A back button returns the parent to
 * its top scene, an enter button moves it to the shop scene, and a label shows the stored money.
 * setup assigns the shared fields before wiring, and destroy clears both listeners. The money
 * label is written once during setup, so it does not refresh while the screen stays open.
 */
package com.selnovo.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.machi.MachiViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiEntranceViewController extends ControllerBase {
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		this.mActivity = act;
		this.mParent = parent;
		this.mView = view;
		this.setupBackButton();
		this.setupEnterButton();
		this.setupMoney();
	}
	
	public void destroy() {
		this.releaseBackButton();
		this.releaseEnterButton();
		super.destroy();
	}

	/**
	 * The back button plays the close sound before leaving.
	 */
	private void setupBackButton() {
		View v = mActivity.findViewById(__("back_button"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				mParent.changeToView(MachiViewGroup.SCENE_TOP, mView);
			}
		});
	}
	
	private void releaseBackButton() {
		View v = mActivity.findViewById(__("back_button"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}

	/**
	 * Entering plays its own sound, different from the back button's.
	 */
	private void setupEnterButton() {
		View v = mActivity.findViewById(__("enter_button"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.shopEnter.start();
				mParent.changeToView(MachiViewGroup.SCENE_SHOP, mView);
			}
		});
	}
	
	private void releaseEnterButton() {
		View v = mActivity.findViewById(__("enter_button"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}

	/**
	 * The value is read from preferences, formatted by Util.toMoneyFormat and followed by the yen
	 * sign.
	 */
	private void setupMoney() {
		TextView v = (TextView) mActivity.findViewById(__("money_label_entrance"));
		int money = PrefDAO.getMoney(mActivity);
		v.setText(Util.toMoneyFormat(money) + "円");
	}
}
