/*
 * Stand-in for the AdStir icon ad, which cannot be had here: a view that shows no ad.
 */
package com.ad_stir.icon;

import android.app.Activity;

import com.ad_stir.ad.AdListener;
import com.ad_stir.ad.BaseAdView;

public class IconView extends BaseAdView {

	public IconView(Activity activity, String mediaId, int iconCount, int spotNo) {
		super(activity);
	}

	public void setInterval(int seconds) {
	}

	public void setCenter(boolean center) {
	}

	public void setListener(AdListener listener) {
	}
}
