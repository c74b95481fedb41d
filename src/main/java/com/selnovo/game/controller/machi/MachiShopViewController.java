/*
 * Controls the shop screen. It shows the stored money in its own label and wires an exit button
 * that plays the close sound and asks the parent to change to scene 10. setup assigns the
 * inherited fields before wiring, and destroy clears the exit listener before the base teardown.
 */
package com.selnovo.game.controller.machi;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiShopViewController extends ControllerBase {
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		this.mActivity = act;
		this.mParent = parent;
		this.mView = view;
		this.setupExitButton();
		this.setupMoney();
	}
	
	public void destroy() {
		this.releaseExitButton();
		super.destroy();
	}

	private void setupMoney() {
		TextView v = (TextView) mActivity.findViewById(__("money_label_shop"));
		int money = PrefDAO.getMoney(mActivity);
		v.setText(Util.toMoneyFormat(money) + "円");
	}

	private void setupExitButton() {
		View v = mActivity.findViewById(__("exit_button"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.closeTouch.start();
				// The scene is given as the literal 10, not a named constant; the parent's
				// changeToView decides what it leads to.
				mParent.changeToView(10, mView);
			}
		});
	}
	
	private void releaseExitButton() {
		View v = mActivity.findViewById(__("exit_button"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
}
