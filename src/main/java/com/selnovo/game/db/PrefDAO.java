/*
 * Static getters and setters for persisted game state, backed by the CaverPreferences settings and
 * editor obtained through getSettings and getEditor. Per-item values use a key prefix followed by
 * the decimal ID, for example "SyokuzaiAmount" with ID 101 becomes "SyokuzaiAmount101". Every
 * setter commits immediately. Getters return a default when a key is absent: -1, false, true or a
 * resource integer. Some setters compare the old and new values and call NetworkSenderSupporter
 * only on a change, and lists are stored as comma-joined integer strings.
 */
package com.selnovo.game.db;

import add.xnos.NetworkSenderSupporter;
import add.xnos.util.CaverPreferences;
import add.xnos.util.NetworkSender;
import add.xnos.util.UIDcreater;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.db.PrefBase;

public final class PrefDAO extends PrefBase {
	/**
	 * These strings are the stored key names; renaming one means values saved under the old name
	 * are no longer read.
	 */
	private static final String BOOT_COUNT = "BootCount";//起動回数

	private static final String LATEST_SYUKAKU_LIST = "LatestSyukakuList";//最近仕入れた材料一覧

	private static final String MONEY = "Money";

	/**
	 * ヘルプ表示済みかどうか
	 */
	private static final String HELP_SHOWN = "HelpShown";
	private static final String ASK_REVIEW = "AskReview";//レビュー依頼を表示するかどうか

	private static final String HAS_TICKET = "HasTicket";
	private static final String HAS_ZAKKA = "HasZakka";

	private static final String EKIBEN_CREATED = "EkibenCreated";

	private static final String SYOKUZAI_AMOUNT = "SyokuzaiAmount";
	private static final String SYOKUZAI_STATUS = "SyokuzaiStatus";

	private static final String SYOKUZAI_START_TIME = "SyokuzaiStartTime";
	private static final String SYOKUZAI_SYUKAKU_ITEMS = "SyokuzaiSyukakuItems";

	private static final String SALE_START_TIME = "SaleStartTime";
	private static final String SALING_MAIN = "SalingMain";
	private static final String SALING_SUB = "SalingSub";
	private static final String SALING_DESSERT = "SalingDessert";
	private static final String LAST_EVO_START_TIME = "LastEvoStartTime";
	private static final String LAST_SALE_TIME = "LastSaleTime";


	//何回アプリ起動したかセーブ
	public static int getBootCount(Context context){
		// Returns 0 until a count has been saved.
		return getSettings(context).getInt(BOOT_COUNT, 0);
	}
	public static void setBootCount(Context context, int count ){
		CaverPreferences.Editor editor = getEditor( context );
		editor.putInt( BOOT_COUNT, count );
		editor.commit();
	}


	/**
	 * ヘルプ表示を見たかどうか
	 * @param context
	 * @return
	 */
	public static Boolean isHelpShown( Context context ) {
		return getSettings( context ).getBoolean( HELP_SHOWN, false );
	}
	public static void setHelpShown( Context context, boolean flag ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putBoolean( HELP_SHOWN, flag );
		editor.commit();
	}

	/**
	 * レビュー依頼を表示するかどうか
	 * @param context
	 * @return
	 */
	public static boolean getAskReview( Context context ) {
		// Defaults to true, so the review request counts as enabled until it is explicitly turned
		// off.
		return getSettings( context ).getBoolean( ASK_REVIEW, true );
	}
	public static void setAskReview( Context context, boolean flag ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putBoolean( ASK_REVIEW, flag );
		editor.commit();
	}

	/**
	 * 所持金
	 * @param context
	 * @return
	 */
	public static int getMoney( Context context ) {
		// Until money is first saved, the starting amount comes from the DEFAULT_MONEY integer
		// resource.
		int defaultValue = context.getResources().getInteger( Util.getId( context, "DEFAULT_MONEY", "integer" ) );
		return getSettings( context ).getInt( MONEY, defaultValue );
	}
	public static void setMoney( Context context, int value ) {
		// The old value is read before the write, so the change check compares against the
		// previously stored amount or the resource default.
		int oldValue = getMoney( context );

		CaverPreferences.Editor editor = getEditor( context );
		editor.putInt( MONEY, value );

		// 集計用送信処理
		String UID = UIDcreater.getUID(context);
		// NetworkSender runs on every call, even when the value is unchanged, and does so before
		// the commit.
		new NetworkSender(UID, "", "", ""+value, context).execute();
		editor.commit();

		// chk_setMoney is called only when the amount actually changed.
		if ( oldValue != value ) {
			NetworkSenderSupporter.chk_setMoney(context,value);
		}
	}

	/**
	 * 指定のIDのチケットを持っているか
	 * @param context
	 * @param ticketId
	 * @return
	 */
	public static boolean hasTicket( Context context, int ticketId ) {
		CaverPreferences settings = getSettings( context );
		// Example: ticketId 3 reads the key "HasTicket3"; unknown IDs read false.
		return settings.getBoolean( HAS_TICKET + String.valueOf( ticketId ), false );
	}
	/**
	 * チケットを設定
	 * @param context
	 * @param ticketId
	 * @param flag
	 */
	public static void setHasTicket( Context context, int ticketId, boolean flag ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putBoolean( HAS_TICKET + String.valueOf( ticketId ), flag );
		editor.commit();
	}

	/**
	 * 指定のIDの雑貨を持っているか
	 * @param context
	 * @param zakkaId
	 * @return
	 */
	public static boolean hasZakka( Context context, int zakkaId ) {
		CaverPreferences settings = getSettings( context );
		return settings.getBoolean( HAS_ZAKKA + String.valueOf( zakkaId ), false );
	}
	/**
	 * 雑貨を設定
	 * @param context
	 * @param zakkaId
	 * @param flag
	 */
	public static void setHasZakka( Context context, int zakkaId, boolean flag ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putBoolean( HAS_ZAKKA + String.valueOf( zakkaId ), flag );
		editor.commit();
	}

	/**
	 * 指定のIDの駅弁を作成済みか
	 * @param context
	 * @param ekibenId
	 * @return
	 */
	public static boolean isEkibenCreated( Context context, int ekibenId ) {
		CaverPreferences settings = getSettings( context );
		return settings.getBoolean( EKIBEN_CREATED + String.valueOf( ekibenId ), false );
	}
	/**
	 * 駅弁作成済みフラグを設定
	 * @param context
	 * @param ekibenId
	 * @param flag
	 */
	public static void setEkibenCreated( Context context, int ekibenId, boolean flag ) {
		// The previous flag is captured so that chk_isEkibenCreated runs only when the flag flips.
		boolean oldFlag = isEkibenCreated( context, ekibenId );

		CaverPreferences.Editor editor = getEditor( context );
		editor.putBoolean( EKIBEN_CREATED + String.valueOf( ekibenId ), flag );
		editor.commit();

		if ( oldFlag != flag ) {
			NetworkSenderSupporter.chk_isEkibenCreated(context);
		}
	}

	/**
	 * 指定のIDの材料の所持数
	 * @param context
	 * @param syokuzaiId
	 * @return
	 */
	public static int getSyokuzaiAmount( Context context, int syokuzaiId ) {
		CaverPreferences settings = getSettings( context );
		// -1 means the ingredient was never obtained and 0 means obtained but none held;
		// addLatestSyukakuList writes 0 on first acquisition to make that distinction.
		return settings.getInt( SYOKUZAI_AMOUNT + String.valueOf( syokuzaiId ), -1 );
	}
	/**
	 * 材料の所持数を設定
	 * @param context
	 * @param syokuzaiId
	 * @param amount
	 */
	public static void setSyokuzaiAmount( Context context, int syokuzaiId, int amount ) {
		int oldAmount = getSyokuzaiAmount( context, syokuzaiId );
		int maxStock = context.getResources().getInteger(Util.getId(context, "PICKED_ITEM_MAX", "integer"));
		// Only an upper clamp is applied: with a cap of 99, 120 is stored as 99, while any value
		// at or below the cap is stored unchanged.
		amount = (amount > maxStock) ? maxStock : amount;
		CaverPreferences.Editor editor = getEditor( context );
		editor.putInt( SYOKUZAI_AMOUNT + String.valueOf( syokuzaiId ), amount );
		editor.commit();

		// The comparison uses the clamped amount, so asking for more than the cap while already at
		// the cap reports nothing.
		if ( oldAmount != amount ) {
			NetworkSenderSupporter.chk_setSyokuzaiAmount(context);
		}
	}

	/**
	 * 指定のIDの材料の状態
	 * @param context
	 * @param syokuzaiId
	 * @return
	 */
	public static int getSyokuzaiStatus( Context context, int syokuzaiId ) {
		CaverPreferences settings = getSettings( context );
		// Returns -1 when no status has been saved for this ID.
		return settings.getInt( SYOKUZAI_STATUS + String.valueOf( syokuzaiId ), -1 );
	}
	/**
	 * 材料の状態を設定
	 * @param context
	 * @param syokuzaiId
	 * @param status
	 */
	public static void setSyokuzaiStatus( Context context, int syokuzaiId, int status ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putInt( SYOKUZAI_STATUS + String.valueOf( syokuzaiId ), status );
		editor.commit();
	}

	/**
	 * 材料採集を開始した時間を取得
	 * @param context
	 * @param syokuzaiId
	 */
	public static long getSyokuzaiStartTime( Context context, int syokuzaiId ) {
		CaverPreferences settings = getSettings( context );
		// Returns -1 when no start time has been recorded.
		return settings.getLong( SYOKUZAI_START_TIME + String.valueOf( syokuzaiId ), -1 );
	}
	/**
	 * 材料採集を開始した時間を登録
	 * @param context
	 * @param syokuzaiId
	 * @param time
	 */
	public static void setSyokuzaiStartTime( Context context, int syokuzaiId, long time ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( SYOKUZAI_START_TIME + String.valueOf( syokuzaiId ), time );
		editor.commit();
	}

	/**
	 * 指定の材料の採集したアイテム一覧
	 * "1,3,5"という形式で保存されている
	 * @param context
	 * @param syokuzaiId
	 */
	public static List<Integer> getSyukakuItems( Context context, int syokuzaiId ) {
		CaverPreferences settings = getSettings( context );
		String itemsValues = settings.getString( SYOKUZAI_SYUKAKU_ITEMS + String.valueOf( syokuzaiId ), "" );
		// An unset key yields "" and splits to a single empty piece, which is skipped, giving an
		// empty list; "1,3,5" gives [1, 3, 5].
		String[] items = itemsValues.split( "," );
		List<Integer> list = new ArrayList<Integer>();
		for ( int i = 0; i < items.length; ++i ) {
			if ( !items[i].equals( "" ) ) {
				// A piece that is not a decimal integer makes parseInt throw
				// NumberFormatException.
				int _id = Integer.parseInt( items[i] );
				list.add( _id );
			}
		}
		return list;
	}
	/**
	 * 指定の材料の採集したアイテム一覧を登録
	 * @param context
	 * @param syokuzaiId
	 * @param syuukakuItems 1...N
	 */
	public static void setSyukakuItems( Context context, int syokuzaiId, List<Integer> syuukakuItems ) {
		CaverPreferences.Editor editor = getEditor( context );

		//"1,3,5"形式に変換
		String value = TextUtils.join( ",", syuukakuItems );
		editor.putString( SYOKUZAI_SYUKAKU_ITEMS + String.valueOf( syokuzaiId ), value );
		editor.commit();
	}

	/**
	 * 最近仕入れたリストを取得
	 * @param context
	 * @return 材料ID*100 + 新規フラグ(10) + 個数 の並び
	 */
	public static List<Integer> getLatestSyukakuList( Context context ) {
		CaverPreferences settings = getSettings( context );
		String itemsValues = settings.getString( LATEST_SYUKAKU_LIST, "" );
		// Parsed the same way as getSyukakuItems; each entry is an encoded value built by
		// addLatestSyukakuList.
		String[] items = itemsValues.split( "," );
		List<Integer> list = new ArrayList<Integer>();
		for ( int i = 0; i < items.length; ++i ) {
			if ( !items[i].equals( "" ) ) {
				int _id = Integer.parseInt( items[i] );
				list.add( _id );
			}
		}

		return list;
	}
	/**
	 * 最近仕入れたリストに追加
	 * @param context
	 * @param syokuzaiId
	 */
	public static void addLatestSyukakuList( Context context, int syokuzaiId ) {
		// A single ID is wrapped in a one-element array and handled by the array overload.
		int list[] = { syokuzaiId };
		addLatestSyukakuList( context, list );
	}
	/**
	 * 最近仕入れたリストに追加
	 * @param context
	 * @param syokuzaiId
	 */
	public static void addLatestSyukakuList( Context context, List<Integer> syokuzaiId ) {
		// The list is copied into an int array by unboxing each element, then passed to the array
		// overload.
		int list[] = new int[syokuzaiId.size()];
		for ( int i = 0, l = list.length; i < l; ++i ) {
			list[i] = syokuzaiId.get( i );
		}
		addLatestSyukakuList( context, list );
	}
	/**
	 * 最近仕入れたリストに追加
	 * @param context
	 * @param syokuzaiId
	 */
	public static void addLatestSyukakuList( Context context, int[] syokuzaiId ) {
		CaverPreferences.Editor editor = getEditor( context );
		List<Integer> list = PrefDAO.getLatestSyukakuList( context );

		int max = syokuzaiId.length;
		// Repeated IDs are counted, and SparseIntArray iterates keys in ascending order, so {203,
		// 101, 203} gives 101→1 then 203→2.
		SparseIntArray map = new SparseIntArray();
		for ( int i = 0; i < max; ++i ) {
			int id = syokuzaiId[i];

			int exist = map.get( id, 0 );
			map.put( id, exist + 1 );
		}
		for ( int i = 0; i < map.size(); ++i ) {
			int id = map.keyAt( i );
			int stock = map.get( id );

			//材料ID*100 + 新規フラグ(10) + 個数 の形式で保存
			int _value = id * 100;
			int currentStock = PrefDAO.getSyokuzaiAmount( context, id );
			// A first acquisition sets the stored amount to 0, so from then on the ingredient
			// counts as owned, and this -1→0 change also triggers chk_setSyokuzaiAmount.
			if ( currentStock == -1 ) {
				//まだ持ってない
				_value += 10;
				PrefDAO.setSyokuzaiAmount( context, id, 0 );
			}
			_value += stock;
			list.add( _value );
		}

		//上限を超えた分は古いものから削除
		int max_item = context.getResources().getInteger( Util.getId( context, "LATEST_SYOKUZAI_ITEM_MAX", "integer" ) );
		while ( list.size() > max_item ) {
			list.remove( 0 );
		}

		//"1,3,5"形式に変換
		String value = TextUtils.join( ",", list );
		editor.putString( LATEST_SYUKAKU_LIST, value );
		editor.commit();
	}

	/**
	 * 販売を開始した時間を取得
	 * @param context
	 * @param syokuzaiId
	 */
	public static long getSaleStartTime( Context context, int syokuzaiId ) {
		CaverPreferences settings = getSettings( context );
		return settings.getLong( SALE_START_TIME + String.valueOf( syokuzaiId ), -1 );
	}
	/**
	 * 販売を開始した時間を登録
	 * @param context
	 * @param syokuzaiId
	 * @param time
	 */
	public static void setSaleStartTime( Context context, int syokuzaiId, long time ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( SALE_START_TIME + String.valueOf( syokuzaiId ), time );
		editor.commit();
	}

	/**
	 * 直近の進化を開始した時間を取得
	 * @param context
	 */
	public static long getLastEvoStartTime( Context context ) {
		CaverPreferences settings = getSettings( context );
		return settings.getLong( LAST_EVO_START_TIME, -1 );
	}
	/**
	 * 直近の進化を開始した時間を登録
	 * @param context
	 * @param time
	 */
	public static void setLastEvoStartTime( Context context, long time ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( LAST_EVO_START_TIME, time );
		editor.commit();
	}

	/**
	 * 直近の販売を開始した時間を取得
	 * @param context
	 */
	public static long getLastSaleTime( Context context ) {
		CaverPreferences settings = getSettings( context );
		return settings.getLong( LAST_SALE_TIME, -1 );
	}
	/**
	 * 直近の販売を開始した時間を登録
	 * @param context
	 * @param time
	 */
	public static void setLastSaleTime( Context context, long time ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( LAST_SALE_TIME, time );
		editor.commit();
	}


	// -------------------------------------------- 販売中の駅弁 ----------------------------------------------------

	/**
	 * 駅弁選択状態
	 * @param context
	 * @return
	 */
	public static long getSalingMain( Context context, int slot ) {
		// Each slot has its own key, for example "SalingMain0"; an unused slot reads -1, and the
		// sub and dessert slots follow the same scheme.
		return getSettings( context ).getLong( SALING_MAIN + String.valueOf( slot ), -1 );
	}
	public static void setSalingMain( Context context, int slot, long value ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( SALING_MAIN + String.valueOf( slot ), value );
		editor.commit();
	}

	public static long getSalingSub( Context context, int slot ) {
		return getSettings( context ).getLong( SALING_SUB + String.valueOf( slot ), -1 );
	}
	public static void setSalingSub( Context context, int slot, long value ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( SALING_SUB + String.valueOf( slot ), value );
		editor.commit();
	}

	public static long getSalingDessert( Context context, int slot ) {
		return getSettings( context ).getLong( SALING_DESSERT + String.valueOf( slot ), -1 );
	}
	public static void setSalingDessert( Context context, int slot, long value ) {
		CaverPreferences.Editor editor = getEditor( context );
		editor.putLong( SALING_DESSERT + String.valueOf( slot ), value );
		editor.commit();
	}
}
