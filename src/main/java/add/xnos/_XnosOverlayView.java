/*
 * Keeps one overlay per process as a static singleton attached to the Activity passed to create.
 * The overlay hosts the icon ads, the sharing view and the tutorial guides, and the class also
 * holds an interstitial ad. create primes NetworkSenderSupporter and starts a timer that
 * recomputes money and both percentages every two hours and sends them, outside the one-second
 * limit in NetworkSenderSupporter. setScene drives what each screen shows, pause and resume call
 * ServiceWeakuper, and destroy tears everything down so a later create builds afresh; resume,
 * pause and setScene do nothing without an instance.
 */
package add.xnos;

import add.xnos.util.CaverPreferences;
import add.xnos.util.NetworkSender;
import add.xnos.util.ServiceWeakuper;
import add.xnos.util.TutorialView;
import add.xnos.util.TweetView;
import add.xnos.util.UIDcreater;
import add.xnos.util.UpdateInitSyokuzai;
import add.xnos.util.UpdatePrefDAO;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.Timer;
import java.util.TimerTask;

/**
 * !! このクラスはオーバーレイを作成して、レイアウトを操作します。
 * 
 */
public class _XnosOverlayView {

	/** インスタンス(静的) */
	private static _XnosOverlayView _instance = null;

	/** 表示初期化 */
	public static void create(Activity act) {
		// A second create while an instance exists is ignored, even for a different Activity;
		// destroy must run first for the overlay to move to a new one.
		if (_instance == null) {
			NetworkSenderSupporter.init(act);
			_instance = new _XnosOverlayView(act);
		}
	}

	/** 表示破棄 */
	public static void destroy() {
		if (_instance != null) {
			_instance.__destroy();
			_instance = null;
		}
	}

	/** 表示復元 */
	public static void resume(Activity act) {
		if (_instance != null) {
			_instance.__resume(act);
		}
	}

	/** 表示停止 */
	public static void pause(Activity act) {
		if (_instance != null) {
			_instance.__pause(act);
		}
	}

	/** 画面変更 */
	public static void setScene(int scene) {
		if (_instance != null) {
			_instance.__setScene(scene);
		}
	}

	/** ツイートメニュー操作 (static) */
	private static int _tweetId = 0;

	/**
	 * Stored statically so it survives instance changes. It must be set before setScene(7), which
	 * opens the sharing view with it.
	 */
	public static void setTweetId(int id) {
		_tweetId = id;
	}

	// 親のActivity
	private Activity _ref_act = null;
	// レイアウトのオーバーレイ
	private FrameLayout _overlay = null;
	// オーバーレイ対象の機能のスーパーバイザー
	private TutorialView _tutorial = null;
	private ViewImobileIcon _iconAd = null;
	private ViewImobileInterstitial _interstitialAd = null;
	private TweetView _tweet = null;

	/**
	 * Starts at -1, which changeAd treats as no change, so both icon groups stay hidden until a
	 * scene sets a type.
	 */
	private int _AdType = -1;

	private Timer _timer = null;

	private _XnosOverlayView(Activity act) {
		_ref_act = act;
		_overlay = new FrameLayout(act);
		// The overlay covers the Activity's content at full size. ViewImobileIcon adds its groups
		// to the overlay first, so changeAd's bringToFront is what keeps them above the sharing
		// and tutorial views.
		act.addContentView(_overlay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		UpdateInitSyokuzai.initFirst(act);
		// 初期化
		_iconAd = new ViewImobileIcon(_overlay, act);
		_tweet = new TweetView(_overlay);
		_tutorial = new TutorialView(_overlay);
		_interstitialAd = new ViewImobileInterstitial(act);

		// 定期送信
		_timer = new Timer();
		_timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer's own thread and reads _ref_act fresh on each run, so a run
				// that starts after destroy has cleared it returns without sending.
				Activity act = _ref_act;
				if (null == act) {
					return;
				}
				int money = PrefDAO.getMoney(act); // 所持金を取得

				int syokuzai; // 進化率
				{
					// =========== 食材数の確認
					SparseArray<SyokuzaiCSV._Syokuzai> list = SyokuzaiCSV
							.getInstance(act).getAll();
					int allsize = list.size();
					int count = 0;
					for (int i = 0; i < allsize; i++) {
						int k = list.keyAt(i);
						SyokuzaiCSV._Syokuzai s = list.get(k);
						int id = s.getId();
						if (PrefDAO.getSyokuzaiAmount(act, id) != -1) {
							count++;
						}
					}
					// Same truncated percentages as NetworkSenderSupporter, computed here without
					// touching its stored fields or its one-second limit.
					syokuzai = (count * 100) / allsize;
				}
				int uriage; // 売上
				{
					// =========== エキベンの個数の確認
					SparseArray<ProductCSV._Product> list = ProductCSV
							.getInstance(act).getAll();
					int allsize = list.size();
					int count = 0;
					for (int i = 0; i < allsize; i++) {
						int k = list.keyAt(i);
						ProductCSV._Product p = list.get(k);
						int id = p.getId();
						if (PrefDAO.isEkibenCreated(act, id)) {
							count++;
						}
					}
					uriage = (count * 100) / allsize;
				}
				String uid = UIDcreater.getUID(act);
				new NetworkSender(uid, syokuzai + "", uriage + "", money + "",
						act).execute();
			}

		}, XnosValue.XGC_TIMER_INTERVAL, XnosValue.XGC_TIMER_INTERVAL);
	}

	public void __setScene(int scene) {
		if (null == _ref_act) {
			return;
		}
		Activity act = _ref_act;
		// Every scene change first saves preferences and closes the guide arrow; each branch then
		// opens its guides and sets _AdType.
		CaverPreferences.saveAll(act); // 設定を保存
		_tutorial.closeArrowRequest(); // すべての状態に入る最初に、うざい矢印を閉じる

		// Values with no branch, such as 8, keep the previous _AdType, which changeAd below
		// applies again.
		if (scene == -1) {
			_tweet.close();
			_tutorial.closeArrowRequest();
			_AdType = 0;
		}
		// ====================================================
		// コーチマーク系のトリガーシーン管理
		// ====================================================
		if (scene == 0) {// F1メイン
			_tweet.close();
			_tutorial.openRequest(0); // クッキングガイドを出す
			_tutorial.openRequest(8); // 食材アイコンガイドを出す
			_interstitialAd.call(act,3);
			// Guide 10 opens on the main scene only while getPanCook is true, and scene 10 calls
			// setPanCook.
			if (UpdatePrefDAO.getPanCook(_ref_act)) {
				_tutorial.openRequest(10); // フライパンから再開！ガイドを出す
			}
			_AdType = 1;
		}
		if (scene == 1) {// F2確認
			_tweet.close();
			_tutorial.openRequest(1); // 調理確認ガイドを出す
			_interstitialAd.call(act,2);
			_AdType = 0;
		}
		if (scene == 2) {// F3お店選択
			_tweet.close();
			_tutorial.openRequest(2); // 調理確認ガイドを出す
			_AdType = 0;
		}
		if (scene == 3) {// F4移動タッチ
			_tweet.close();
			_tutorial.openRequest(3); // 進行度ガイドを出す
			_AdType = 0;
		}
		if (scene == 4) {// F4
			_tweet.close();
			_tutorial.openRequest(4);
			_AdType = 0;
		}
		if (scene == 5) {// F4_01
			_tweet.close();
			_tutorial.openRequest(5);
			_AdType = 0;
		}
		if (scene == 6) {// F4_02
			_tweet.close();
			_tutorial.openRequest(6);
			_AdType = 0;
		}
		if (scene == 7) {// F5開発成功
			_tweet.open(_tweetId);
			_tutorial.openRequest(7); // ツイートガイドを出す
			_interstitialAd.call(act,0);
			_AdType = 0;
		}

		if (scene == 9) {// Fb1
			_tweet.close();
			_tutorial.openRequest(9);
			_AdType = 0;
		}
		if (scene == 10) {// Pan_Fb1
			// ----- 場面転換 ------
			_tweet.close();
			_tutorial.closeArrowRequest(); // 会社画面に戻ってきたときの最初なので「サブゲームの矢印」を消す
			// ----- ヘルプ表示 ------
			_tutorial.openRequest(10);
			UpdatePrefDAO.setPanCook(_ref_act);// フライパンから再開のガイドは一度出したらもう出さない。
			_AdType = 0;
		}
		if (scene == 11) {
			_tweet.close();
			_tutorial.openRequest(11); // お店選択
			_interstitialAd.call(act,1);
			_AdType = 2;
		}
		if (scene == 12) {// 食材ロード完了
			_tweet.close();
			_tutorial.openRequest(0); // クッキングガイドを出す
			_AdType = 0;
		}
		// Applied after the scene branches so the icon groups always match the last _AdType: only
		// scene 0 shows the first group, and only scene 11 shows the second.
		_iconAd.changeAd(_AdType);
	}

	private void __destroy() {
		// Cleared first so that a timer run starting after this point returns at once; cancel then
		// stops further scheduled runs.
		_ref_act = null;
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		if (_tweet != null) {
			_tweet.destroy();
			_tweet = null;
		}
		if (_interstitialAd != null) {
			_interstitialAd.destroy();
			_interstitialAd = null;
		}
		if (_iconAd != null) {
			_iconAd.destroy();
			_iconAd = null;
		}
		if (_tutorial != null) {
			_tutorial.destroy();
			_tutorial = null;
		}
		if (_overlay != null) {
			// Removes the overlay's children but leaves the empty overlay inside the Activity's
			// content view.
			_overlay.removeAllViews();
			_overlay = null;
		}
	}

	private void __pause(Activity act) {
		CaverPreferences.saveAll(act); // 設定を保存
		// サービス起動
		ServiceWeakuper.weakupService(act);
	}

	private void __resume(Activity act) {
		// サービス停止
		ServiceWeakuper.shutdownService(act);
	}
}
