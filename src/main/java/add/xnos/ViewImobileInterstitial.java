/*
 * Loads an interstitial ad when constructed; call shows it with the type-A setting whatever adType
 * is passed, and destroy does nothing.
 */
package add.xnos;

import android.app.Activity;

import com.ad_stir.interstitial.AdstirInterstitial;

public class ViewImobileInterstitial {

	private AdstirInterstitial interstitial = new AdstirInterstitial(
	        XnosValue.XGC_ADSTIR_ID, 3);

	public ViewImobileInterstitial(Activity act) {
		interstitial.load();
	}
	
	public void destroy(){
	}

	public void call(Activity act,int adType) {
		// TypeAのインタースティシャルの設定で動作
		interstitial.showTypeA(act);
	}

}
