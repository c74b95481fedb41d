/*
 * Builds a top screen with three ad icons, four shop icons and a money label. The ad icons load
 * images from URLs and open web pages. The first three shop icons set a shop type on the parent
 * MachiViewGroup and then switch to its entrance scene, while the fourth hands the activity to
 * NetworkActivity. setup assigns the shared fields first, and destroy removes every listener that
 * setup added, in the same order.
 */
package com.selnovo.game.controller.machi;

import add.xnos.util.NetworkActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.view.machi.MachiViewGroup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class MachiTopViewController extends ControllerBase {
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		this.mActivity = act;
		this.mParent = parent;
		this.mView = view;
		this.setupAdIcons();
		this.setupKippuIcon();
		this.setupIchibaIcon();
		this.setupZakkaIcon();
		this.setupKirokuIcon();
		this.setupMoney();
	}
	
	public void destroy() {
		this.releaseAdIcons();
		this.releaseKippuIcon();
		this.releaseIchibaIcon();
		this.releaseZakkaIcon();
		this.releaseKirokuIcon();
		super.destroy();
	}

	private void setupAdIcons() {
		// The image URL is imgBase plus the icon number plus .png and the link is urlBase plus the
		// number plus .html; for example, icon 2 loads imgBase + "2.png" and opens urlBase +
		// "2.html".
		String imgBase = mActivity.getString(_resource("ad_icon_img_base", "string"));
		final String urlBase = mActivity.getString(_resource("ad_icon_url_base", "string"));
		
		for (int i = 0; i < 3; i++) {
			// index is a final copy of i + 1 because the anonymous listener may only capture final
			// locals; it keeps each icon's own number, from 1 to 3.
			final int index = i + 1;
			// The loop bound of 3 must match the one in releaseAdIcons, or some listeners would
			// stay attached.
			int resId = __("ad_icon_" + String.valueOf(i + 1));
			UrlImageView v = (UrlImageView) mActivity.findViewById(resId);
			v.setImageUrl(imgBase + String.valueOf(i + 1) + ".png");
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri uri = Uri.parse(urlBase + String.valueOf(index) + ".html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// startActivity throws ActivityNotFoundException if no installed app can
					// handle the ACTION_VIEW intent for this URI.
					mActivity.startActivity(intent);	
				}
			});
		}
	}
	
	private void releaseAdIcons() {
		for (int i = 0; i < 3; i++) {
			int resId = __("ad_icon_" + String.valueOf(i + 1));
			View v = mActivity.findViewById(resId);
			if (v != null) {
				try {
					v.setOnClickListener(null);
				} catch (Exception e) {}
			}
		}
	}
	
	private void setupKippuIcon() {
		View v = mActivity.findViewById(__("shop_icon_1"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((MachiViewGroup) mParent).setShopType(MachiViewGroup.SHOP_TYPE_KIPPU);
				// The shop type is set before changeToView is called, so it is already in place
				// when the entrance scene is requested.
				mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
			}
		});
	}

	private void releaseKippuIcon() {
		View v = mActivity.findViewById(__("shop_icon_1"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
	
	private void setupIchibaIcon() {
		View v = mActivity.findViewById(__("shop_icon_2"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((MachiViewGroup) mParent).setShopType(MachiViewGroup.SHOP_TYPE_ICHIBA);
				mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
			}
		});
	}
	
	private void releaseIchibaIcon() {
		View v = mActivity.findViewById(__("shop_icon_2"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}

	private void setupZakkaIcon() {
		View v = mActivity.findViewById(__("shop_icon_3"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				((MachiViewGroup) mParent).setShopType(MachiViewGroup.SHOP_TYPE_ZAKKA);
				mParent.changeToView(MachiViewGroup.SCENE_ENTRANCE, mView);
			}
		});
	}
	
	private void releaseZakkaIcon() {
		View v = mActivity.findViewById(__("shop_icon_3"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}

	private void setupKirokuIcon() {
		View v = mActivity.findViewById(__("shop_icon_4"));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.buttonTouch.start();
				// Unlike the other shop icons, this one changes neither the scene nor the shop
				// type.
				NetworkActivity.call(mActivity);
			}
		});		
	}

	private void releaseKirokuIcon() {
		View v = mActivity.findViewById(__("shop_icon_4"));
		if (v != null) {
			try {	
				v.setOnClickListener(null);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * The label is filled once at setup with the formatted amount followed by the yen sign.
	 */
	private void setupMoney() {
		TextView v = (TextView) mActivity.findViewById(__("money_label"));
		int money = PrefDAO.getMoney(mActivity);
		v.setText(Util.toMoneyFormat(money) + "円");
	}
}
