/*
 * Stand-in for the AdStir interstitial ad, which cannot be had here: it loads and shows nothing.
 */
package com.ad_stir.interstitial;

import android.app.Activity;

public class AdstirInterstitial {

	public AdstirInterstitial(String mediaId, int spotNo) {
	}

	public void load() {
	}

	public void showTypeA(Activity activity) {
	}
}
