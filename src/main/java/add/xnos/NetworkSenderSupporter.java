/*
 * Keeps the last reported material-collection percentage, product-creation percentage and money in
 * static fields, and sends all three to the server whenever one of them changes. init fills the
 * fields from preferences and the CSV masters without sending; until it runs, the fields are 0 and
 * the first check counts any nonzero value as a change. Each chk_ method recomputes one value,
 * stores it if it differs and passes to send, which drops any send within one second of the
 * previous one.
 */
package add.xnos;

import add.xnos.util.NetworkActivity;
import add.xnos.util.NetworkSender;
import add.xnos.util.UIDcreater;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

/**
 * !! このクラスは進捗や所持金の変化をチェックして、通信を行います
 * 
 */
public class NetworkSenderSupporter {

	/** 最後に送信した時間 */
	private static long _lastSend = 0;
	private static int _last_uriage = 0; // エキベンマスタのマスタ数分のエキベンを調理したことがあれば100となる
	private static int _last_syokuzai = 0; // 食材マスタ数分の素材を手に入れたことがあれば100になる
	private static int _last_gold = 0; // 金

	// ---------- 初期化と通信チェックを行う
	// -----------

	/**
	 * 初期化をします ただし、Preferenceの参照を行うので、少し重い処理となります
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		_last_gold = PrefDAO.getMoney(context);
		{ // 進化率
			// =========== 食材数の確認
			SparseArray<SyokuzaiCSV._Syokuzai> list = SyokuzaiCSV
					.getInstance(context).getAll();
			int allsize = list.size();
			int count = 0;
			for (int i = 0; i < allsize; i++) {
				int k = list.keyAt(i);
				SyokuzaiCSV._Syokuzai s = list.get(k);
				int id = s.getId();
				// A material counts as obtained when its stored amount is anything but -1. The
				// percentage truncates, so 7 of 20 gives 35 and 1 of 3 gives 33. An empty master
				// list makes the division throw ArithmeticException.
				if (PrefDAO.getSyokuzaiAmount(context, id) != -1) {
					count++;
				}
			}
			_last_syokuzai = (count * 100) / allsize;
		}
		{ // 売上
			// =========== エキベンの個数の確認
			SparseArray<ProductCSV._Product> list = ProductCSV.getInstance(
					context).getAll();
			int allsize = list.size();
			int count = 0;
			for (int i = 0; i < allsize; i++) {
				int k = list.keyAt(i);
				ProductCSV._Product p = list.get(k);
				int id = p.getId();
				if (PrefDAO.isEkibenCreated(context, id)) {
					count++;
				}
			}
			_last_uriage = (count * 100) / allsize;
		}
	}

	/**
	 * エキベンの作成率に変化があったかをチェック 変化していた場合は情報を通信します
	 * 100%になった場合はNetworkActivityを呼び出します
	 * 
	 * @param context
	 */
	public static void chk_isEkibenCreated(Context context) {
		SparseArray<ProductCSV._Product> list = ProductCSV.getInstance(context)
				.getAll();
		int allsize = list.size();
		int count = 0;
		for (int i = 0; i < allsize; i++) {
			int k = list.keyAt(i);
			ProductCSV._Product p = list.get(k);
			int id = p.getId();
			if (PrefDAO.isEkibenCreated(context, id)) {
				count++;
			}
		}
		int uriage = (count * 100) / allsize;
		// Only a change sends, so NetworkActivity opens once each time the value rises to 100, and
		// only when the caller passed an Activity rather than another Context.
		if (_last_uriage != uriage) {
			_last_uriage = uriage;
			send(context);
			if (100 <= uriage) {
				if (context instanceof Activity) {
					Activity act = (Activity) context;
					NetworkActivity.call(act);
				}
			}
		}
	}

	/**
	 * 素材個数の最後に取得してから、変化があったかを取得 変化していた場合は送信します
	 * 
	 * @param context
	 */
	public static void chk_setSyokuzaiAmount(Context context) {
		SparseArray<SyokuzaiCSV._Syokuzai> list = SyokuzaiCSV
				.getInstance(context).getAll();
		int allsize = list.size();
		int count = 0;
		for (int i = 0; i < allsize; i++) {
			int k = list.keyAt(i);
			SyokuzaiCSV._Syokuzai s = list.get(k);
			int id = s.getId();
			if (PrefDAO.getSyokuzaiAmount(context, id) != -1) {
				count++;
			}
		}
		int syokuzai = (count * 100) / allsize;
		if (_last_syokuzai != syokuzai) {
			_last_syokuzai = syokuzai;
			send(context);
		}
	}

	/**
	 * Uses the amount passed in rather than reading preferences; that amount becomes the gold
	 * value of the next send.
	 */
	public static void chk_setMoney(Context context, int gold) {
		if (_last_gold != gold) {
			_last_gold = gold;
			send(context);
		}
	}

	/**
	 * 実際の送信を行います（前回の送信から1秒以内は送信しない）
	 * 
	 * @param context
	 */
	private static void send(Context context) {
		long now = System.currentTimeMillis(); // 現在時間
		// _lastSend starts at 0, so the first call always sends. A dropped call is not retried:
		// the updated fields go out only with the next accepted send from any chk_ method.
		if (1000 <= now - _lastSend) {
			_lastSend = now;
			String uid = UIDcreater.getUID(context);
			String syokuzai = _last_syokuzai + "";
			String uriage = _last_uriage + "";
			String gold = _last_gold + "";
			new NetworkSender(uid, syokuzai, uriage, gold, context).execute();
		}
	}
}
