/*
 * Loads a fixed set of short sound clips into static MediaPlayer wrappers and frees them again.
 * init(Context) must run before any field is used: it keeps the context and builds each player
 * from the raw resource id that Util.getId returns for a name. release() resets and frees the
 * players. Each wrapper's start() rewinds and plays its player, and when playback throws it calls
 * release() and then the no-argument init(), which rebuilds the players from the kept context. The
 * fields are shared global state, so a rebuild replaces the wrapper that callers reach through
 * each field that init assigns.
 */
package com.selnovo.game.db;

import android.content.Context;
import android.media.MediaPlayer;

import jp.fenvilix.lib.Util;

/**
 * サウンド管理
 */
public class Sound {
	/**
	 * Kept by init(Context) so that the no-argument init(), called from MediaPlayerWrapper.start()
	 * after a failure, can rebuild the players; it stays null until init(Context) has run, and
	 * until then init() loads nothing.
	 */
	private static Context sContext = null;

	/**
	 * Each field below that init(Context) assigns is null before the first call and is replaced by
	 * a new wrapper on every later init.
	 */
	public static MediaPlayerWrapper buttonTouch;           //共通ボタン
	public static MediaPlayerWrapper closeTouch;            //ウィンドウを閉じるボタン
	public static MediaPlayerWrapper naviButtonTouch;       //こちら側のナビゲータボタン
	public static MediaPlayerWrapper stationMoveButtonTouch;//駅の移動ボタン
	public static MediaPlayerWrapper syokuzaiSelected;      //調理画面で食材を選択したとき
	public static MediaPlayerWrapper tabButtonTouch;        //駅画面のタブ切替え
	public static MediaPlayerWrapper cookAgeru;
	public static MediaPlayerWrapper cookCollaboRice;
	public static MediaPlayerWrapper cookFailed;
	public static MediaPlayerWrapper cookMusu;
	public static MediaPlayerWrapper cookNikomu;
	public static MediaPlayerWrapper cookSonomama;
	public static MediaPlayerWrapper cookSuccess;
	public static MediaPlayerWrapper cookYakuItameru;
	public static MediaPlayerWrapper cooking;
	public static MediaPlayerWrapper ekibenSold;
	public static MediaPlayerWrapper itemBuy;               //アイテムを購入した時
	public static MediaPlayerWrapper shopEnter;             //ショップに入った時
	public static MediaPlayerWrapper butaPicked;
	public static MediaPlayerWrapper sakanaPicked;
	public static MediaPlayerWrapper toriPicked;
	public static MediaPlayerWrapper ushiPicked;
	public static MediaPlayerWrapper yasaiPicked;
	public static MediaPlayerWrapper kyusyokuEnd1;
	public static MediaPlayerWrapper kyusyokuEnd2;
	public static MediaPlayerWrapper kyusyokuEnd3;
	public static MediaPlayerWrapper kyusyokuEnd4;
	public static MediaPlayerWrapper kyusyokuEnd5;
	public static MediaPlayerWrapper kyusyokuEnd6;
	public static MediaPlayerWrapper kyusyokuEnd7;
	public static MediaPlayerWrapper dasu1;
	public static MediaPlayerWrapper dasu2;
	public static MediaPlayerWrapper dasu3;
	public static MediaPlayerWrapper splash;

	/**
	 * 初期化
	 * @param context
	 */
	public static void init(Context context) {
		// Stored before loading starts, so a later no-argument init() can reuse this context even
		// if loading fails partway.
		sContext = context;
		// One try covers every load: an exception from any lookup or create ends the sequence and
		// is swallowed, leaving the later fields with their previous values (null on the first
		// call). MediaPlayer.create returns null when it cannot build a player, and that null is
		// still wrapped, so the failure only surfaces in the wrapper's start().
		try {
			buttonTouch = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_btn_touch", "raw")));
			closeTouch = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_close_btn_touch", "raw")));
			naviButtonTouch = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_navi_btn_touch", "raw")));
			stationMoveButtonTouch = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_station_move_btn_touch", "raw")));
			syokuzaiSelected = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_syokuzai_selected", "raw")));
			tabButtonTouch = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_tab_btn_touch", "raw")));
			cookAgeru = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_ageru", "raw")));
			cookCollaboRice = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_collabo_rice", "raw")));
			cookFailed = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_failed", "raw")));
			cookMusu = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_musu", "raw")));
			cookNikomu = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_nikomu", "raw")));
			cookSonomama = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_sonomama", "raw")));
			cookSuccess = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_success", "raw")));
			cookYakuItameru = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cook_yaku_itameru", "raw")));
			cooking = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_cooking", "raw")));
			ekibenSold = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold", "raw")));
			itemBuy = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_item_buy", "raw")));
			shopEnter = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_shop_enter", "raw")));
			butaPicked = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_buta_picked", "raw")));
			sakanaPicked = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_sakana_picked", "raw")));
			toriPicked = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_tori_picked", "raw")));
			ushiPicked = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ushi_picked", "raw")));
			yasaiPicked = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_yasai_picked", "raw")));
			// The kyusyokuEnd1 to kyusyokuEnd7 fields are filled from the resources named
			// sound_ekiben_sold1 to sound_ekiben_sold7.
			kyusyokuEnd1 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold1", "raw")));
			kyusyokuEnd2 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold2", "raw")));
			kyusyokuEnd3 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold3", "raw")));
			kyusyokuEnd4 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold4", "raw")));
			kyusyokuEnd5 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold5", "raw")));
			kyusyokuEnd6 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold6", "raw")));
			kyusyokuEnd7 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_ekiben_sold7", "raw")));
			dasu1 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_dasu1", "raw")));
			dasu2 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_dasu2", "raw")));
			dasu3 = new MediaPlayerWrapper(MediaPlayer.create(context, Util.getId(context, "sound_dasu3", "raw")));
		} catch (Exception e) {
		}
	}

	/**
	 * 初期化
	 */
	public static void init() {
		try {
			// Reuses the context saved by init(Context). Existing players are not freed here,
			// which is why MediaPlayerWrapper.start() calls release() before this.
			if (sContext != null) init(sContext);
		} catch (Exception e) {
		}
	}

	/**
	 * 開放
	 */
	public static void release() {
		// Each player is reset and then released inside its own try, so a null field or a failing
		// player stops only its own block and the rest are still freed. The fields are not
		// cleared, so they keep pointing at the freed players until init runs again.
		try {
			buttonTouch.mp.reset();
			buttonTouch.mp.release();
		} catch (Exception e) {
		}
		try {
			closeTouch.mp.reset();
			closeTouch.mp.release();
		} catch (Exception e) {
		}
		try {
			naviButtonTouch.mp.reset();
			naviButtonTouch.mp.release();
		} catch (Exception e) {
		}
		try {
			stationMoveButtonTouch.mp.reset();
			stationMoveButtonTouch.mp.release();
		} catch (Exception e) {
		}
		try {
			syokuzaiSelected.mp.reset();
			syokuzaiSelected.mp.release();
		} catch (Exception e) {
		}
		try {
			tabButtonTouch.mp.reset();
			tabButtonTouch.mp.release();
		} catch (Exception e) {
		}
		try {
			cookAgeru.mp.reset();
			cookAgeru.mp.release();
		} catch (Exception e) {
		}
		try {
			cookCollaboRice.mp.reset();
			cookCollaboRice.mp.release();
		} catch (Exception e) {
		}
		try {
			cookFailed.mp.reset();
			cookFailed.mp.release();
		} catch (Exception e) {
		}
		try {
			cookMusu.mp.reset();
			cookMusu.mp.release();
		} catch (Exception e) {
		}
		try {
			cookNikomu.mp.reset();
			cookNikomu.mp.release();
		} catch (Exception e) {
		}
		try {
			cookSonomama.mp.reset();
			cookSonomama.mp.release();
		} catch (Exception e) {
		}
		try {
			cookSuccess.mp.reset();
			cookSuccess.mp.release();
		} catch (Exception e) {
		}
		try {
			cookYakuItameru.mp.reset();
			cookYakuItameru.mp.release();
		} catch (Exception e) {
		}
		try {
			cooking.mp.reset();
			cooking.mp.release();
		} catch (Exception e) {
		}
		try {
			ekibenSold.mp.reset();
			ekibenSold.mp.release();
		} catch (Exception e) {
		}
		try {
			itemBuy.mp.reset();
			itemBuy.mp.release();
		} catch (Exception e) {
		}
		try {
			shopEnter.mp.reset();
			shopEnter.mp.release();
		} catch (Exception e) {
		}
		try {
			butaPicked.mp.reset();
			butaPicked.mp.release();
		} catch (Exception e) {
		}
		try {
			sakanaPicked.mp.reset();
			sakanaPicked.mp.release();
		} catch (Exception e) {
		}
		try {
			toriPicked.mp.reset();
			toriPicked.mp.release();
		} catch (Exception e) {
		}
		try {
			ushiPicked.mp.reset();
			ushiPicked.mp.release();
		} catch (Exception e) {
		}
		try {
			yasaiPicked.mp.reset();
			yasaiPicked.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd1.mp.reset();
			kyusyokuEnd1.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd2.mp.reset();
			kyusyokuEnd2.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd3.mp.reset();
			kyusyokuEnd3.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd4.mp.reset();
			kyusyokuEnd4.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd5.mp.reset();
			kyusyokuEnd5.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd6.mp.reset();
			kyusyokuEnd6.mp.release();
		} catch (Exception e) {
		}
		try {
			kyusyokuEnd7.mp.reset();
			kyusyokuEnd7.mp.release();
		} catch (Exception e) {
		}
		try {
			dasu1.mp.reset();
			dasu1.mp.release();
		} catch (Exception e) {
		}
		try {
			dasu2.mp.reset();
			dasu2.mp.release();
		} catch (Exception e) {
		}
		try {
			dasu3.mp.reset();
			dasu3.mp.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Holds one MediaPlayer in a public field and guards every call to it; stop, pause and reset
	 * print and swallow any exception, while start also recovers by rebuilding the sounds.
	 */
	public static class MediaPlayerWrapper {
		public MediaPlayer mp;

		public MediaPlayerWrapper(MediaPlayer mp) {
			this.mp = mp;
		}

		public void start() {
			try {
				// A player from MediaPlayer.create is already prepared, so in that state this call
				// throws IllegalStateException and is ignored; after stop() the player must be
				// prepared again before it can play, which is why this runs first.
				mp.prepare();
			} catch (Exception e) {
			}
			try {
				// Rewinds so a clip that is still playing or has finished plays again from its
				// beginning.
				mp.seekTo(0);
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
				// These resolve to Sound.release() and Sound.init(), as the wrapper has no methods
				// of those names, so the players are freed and rebuilt from the saved context.
				// This call plays nothing, and this wrapper keeps its freed player; later calls
				// through the static fields reach the new wrappers.
				release();
				init();
			}
		}

		public void stop() {
			try {
				mp.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void pause() {
			try {
				// Pausing keeps the position, but the next start() rewinds to zero anyway.
				mp.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void reset() {
			try {
				mp.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
