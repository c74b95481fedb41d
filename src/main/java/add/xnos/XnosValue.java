/*
 * Holds server, ad, sharing and layout constants. The ad id, app id and sharing URL are string
 * resources looked up through Util.APPLICATION_CONTEXT once, when the class is first loaded, so
 * that context must be set before anything touches this class. SUPPORTSIZEX and SUPPORTSIZEY give
 * the 640 by 960 design size that layout code scales from.
 */
package add.xnos;

import jp.fenvilix.lib.Util;

/**
 * !! このクラスは変えないといけない場合のみ変更すること。
 * 
 */
public class XnosValue {

	// ****************************************
	// *** 通信関連
	// ****************************************

	public static final int XGC_IS_DEBUG = 0; // 0:運用 / それ以外:デバッグ表示をする
	/**
	 * Format string that takes six string arguments and then one integer, in that order, with the
	 * platform fixed at the end.
	 */
	public static final String XGC_REQUEST_SERVER_URL = "http://api.game-server.example/cgi-bin/add.cgi?u=%s&a=%s&m=%s&s=%s&t=%s&k=%s&d=%d&o=android";
	public static final String XGC_SERIES_ID = "twtatsujin"; // シリーズごとのID
	public static final String XGC_ADSTIR_ID = Util.APPLICATION_CONTEXT
			.getString(Util.getId(Util.APPLICATION_CONTEXT, "adstir_id",
					"string"));
	public static final String XGC_APP_ID = Util.APPLICATION_CONTEXT
			.getString(Util.getId(Util.APPLICATION_CONTEXT, "app_dir",
					"string"));
	public static final String XGC_USER_ID_KEY = "XGC_USER_ID";
	public static final String XGC_USER_PAGE_URL = "http://users.game-server.example/%s/%s.html";
	public static int SUPPORTSIZEX = 640;
	public static int SUPPORTSIZEY = 960;

	/**
	 * 定期送信の間隔(1000ｍsec * 60 * 60 * 2 = 7200000 = 2h)
	 */
	public static final long XGC_TIMER_INTERVAL = 3600000 * 2;

	public static int TIMEOUT = 5000;

	// *****************************************************
	// ***** ツイート画像
	// *****************************************************
	public static final String TWITTER_URL = Util.APPLICATION_CONTEXT
			.getString(Util.getId(Util.APPLICATION_CONTEXT, "TWEET_URL",
					"string"));
	public static final int TWEETH = 92;// ピクセル
	public static final int TWEETW = 640;// ピクセル
	public static final int TWEETX = 0;
	public static final int TWEETY = 685;// ピクセル
}
