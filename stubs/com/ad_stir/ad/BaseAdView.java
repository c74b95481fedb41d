/*
 * Stand-in for the AdStir ad SDK, which cannot be had here: a view that shows no ad.
 */
package com.ad_stir.ad;

import android.content.Context;
import android.view.View;

public class BaseAdView extends View {

	public BaseAdView(Context context) {
		super(context);
	}
}
