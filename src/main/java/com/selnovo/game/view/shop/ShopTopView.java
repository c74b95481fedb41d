/*
 * Runs the shop screen where cooked products sit in three sales columns (main, sub, dessert), earn
 * money when their sale time passes, and customers call out new orders in speech bubbles. setup
 * inflates the layout, decodes and places bitmaps, and scans each category's stations for created
 * products, noting those whose ingredients are all in stock and loading an order sound for each. A
 * one-second Timer posts onTick to the Handler, and each tick runs checkSaleTime and then
 * checkOrderTime. checkSaleTime pays for expired slots, compacts the slots stored in PrefDAO and
 * redraws them through setupEkiben. checkOrderTime picks a cookable product and order shows its
 * bubble, marking the category busy until the bubble's animation ends.
 */
package com.selnovo.game.view.shop;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopTopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.img.UrlImageView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public class ShopTopView extends ViewBase {
	/**
	 * Built in setup and destroyed in destroy; held so its own teardown runs with this view's.
	 */
	private ControllerBase mController;
	/**
	 * Created in the constructor, so Runnables posted here run on the thread that built the view;
	 * the Timer thread uses it to hand ticks back.
	 */
	private Handler mHandler;
	/**
	 * Replaced on each setupTimer call and set to null by releaseTimer.
	 */
	private Timer mTimer;
	private MediaPlayer mBgm;
	/**
	 * Checked by onTick and its posted Runnable; while true, ticks neither sell nor order.
	 */
	public boolean isPause = false;

	/**
	 * Category that checkOrderTime tries first: 0 main, 1 sub, 2 dessert. Values past 2 are
	 * wrapped back to 0 through -1.
	 */
	private int mCurrentOrder = 0;

	/**
	 * Set from the station scan in setup: true when at least one product in that category is
	 * marked created.
	 */
	public static boolean hasMain = false;
	public static boolean hasSub = false;
	public static boolean hasDessert = false;

	/**
	 * Stations with at least one created product, per category. They are rebuilt on each setup,
	 * without duplicates.
	 */
	public static List<StationCSV._Station> mainList = new ArrayList<StationCSV._Station>();
	public static List<StationCSV._Station> subList = new ArrayList<StationCSV._Station>();
	public static List<StationCSV._Station> dessertList = new ArrayList<StationCSV._Station>();

	/**
	 * Order sound per product id, filled in setup only for products cookable at that time. order
	 * looks up its sound here, and destroy releases every entry.
	 */
	public static SparseArray<Sound.MediaPlayerWrapper> mpList;

	/**
	 * Product ids whose whole recipe was in stock at setup. checkOrderTime draws from these lists
	 * and removes ids whose ingredients have since run out, so they shrink over the session.
	 */
	public static List<Integer> mainCookableList;
	public static List<Integer> subCookableList;
	public static List<Integer> dessertCookableList;

	/**
	 * Product id of the bubble now showing in each category, or 0 when none. A nonzero value
	 * blocks new orders for that category until the bubble's animation ends and resets it.
	 */
	public int lastOrderMain = 0;
	public int lastOrderSub = 0;
	public int lastOrderDessert = 0;

	/**
	 * Product id to order on the next order check, skipping random choice; 0 means none.
	 * checkOrderTime clears it after use.
	 */
	public int osusume = 0;

	public ShopTopView() {
		mHandler = new Handler();
	}

	/**
	 * Must run before any other method, since it sets mActivity and mContainer, which every other
	 * method reads, and fills the static lists and mpList that ordering depends on.
	 */
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;

		// Views are looked up by id only after this inflate has added them to the container.
		View.inflate(act, _layout("shop_top"), container);

		Resources res = act.getResources();

		// The background music loops until onPause pauses it or destroy releases it. A failure to
		// start is swallowed so the screen still builds.
		mBgm = MediaPlayer.create(act, _raw("sound_bgm_yatai"));
		try {
			mBgm.setLooping(true);
			mBgm.start();
		} catch (Exception e) {
		}

		mpList = new SparseArray<Sound.MediaPlayerWrapper>();

		BitmapFactory.Options options;
		Bitmap bitmap;

		/*
		 *  イメージの読み込み
		 */
		// アイコンお金
		options = new BitmapFactory.Options();
		// A sample size of 3 decodes at one third of the width and height, so about one ninth of
		// the pixels.
		options.inSampleSize = 3;
		bitmap = BitmapFactory.decodeResource(res,
				_drawable("icon_money"), options
		);
		mBitmapList.put(_drawable("icon_money"), bitmap);

		// アイコン矢印
		options = new BitmapFactory.Options();
		bitmap = BitmapFactory.decodeResource(res,
				_drawable("icon_yazirushi_org"), options
		);
		mBitmapList.put(_drawable("icon_yazirushi_org"), bitmap);

		// 吹き出し
		options = new BitmapFactory.Options();
		bitmap = BitmapFactory.decodeResource(res,
				_drawable("fukidashi"), options
		);
		mBitmapList.put(_drawable("fukidashi"), bitmap);


		options = new BitmapFactory.Options();
		// RGB_565 has no alpha and half the bytes of ARGB_8888, which suits opaque images like the
		// background and stall fronts.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(res,
				_drawable("shop_bg"), options
		);
		mBitmapList.put(_drawable("shop_bg"), bitmap);
		ImageView background = (ImageView) act.findViewById(__("shop_top_background"));
		// Coordinates and sizes passed to Util appear to use a 640x960 design frame, matching the
		// size this background is scaled to.
		background.setImageBitmap(Util.setBitmapSize(act, bitmap, 640, 960));
		mImageViewList.add(background);

		// アイコンお金背景
		options = new BitmapFactory.Options();
		bitmap = BitmapFactory.decodeResource(res,
				_drawable("icon_point"), options
		);
		mBitmapList.put(_drawable("icon_point"), bitmap);
		ImageView moneyBackground = (ImageView) act.findViewById(__("money_background"));
		moneyBackground.setImageBitmap(bitmap);
		mImageViewList.add(moneyBackground);
		Util.setImageSize(act, moneyBackground, 321, 72);
		Util.setPosition(act, moneyBackground, 320, 7);


		// アイコンお金1
		Bitmap moneyBitmap1 = mBitmapList.get(_drawable("icon_money"));
		// All three money icons share the one cached icon_money bitmap; only their sizes and
		// offsets differ, giving a stacked look.
		ImageView moneyIcon1 = (ImageView) act.findViewById(__("money_icon_1"));
		moneyIcon1.setImageBitmap(moneyBitmap1);
		mImageViewList.add(moneyIcon1);
		Util.setImageSize(act, moneyIcon1, 79, 34);
		Util.setPosition(act, moneyIcon1, 320, 37);

		// アイコンお金2
		Bitmap moneyBitmap2 = mBitmapList.get(_drawable("icon_money"));
		ImageView moneyIcon2 = (ImageView) act.findViewById(__("money_icon_2"));
		moneyIcon2.setImageBitmap(moneyBitmap2);
		mImageViewList.add(moneyIcon2);
		Util.setImageSize(act, moneyIcon2, 79, 34);
		Util.setPosition(act, moneyIcon2, 300, 27);

		// アイコンお金3
		Bitmap moneyBitmap3 = mBitmapList.get(_drawable("icon_money"));
		ImageView moneyIcon3 = (ImageView) act.findViewById(__("money_icon_3"));
		moneyIcon3.setImageBitmap(moneyBitmap3);
		mImageViewList.add(moneyIcon3);
		Util.setImageSize(act, moneyIcon3, 79, 34);
		Util.setPosition(act, moneyIcon3, 320, 17);

		// お金ラベル
		View moneyLabel = act.findViewById(__("money_label"));
		Util.setImageSize(act, moneyLabel, 280, 60);
		Util.setPosition(act, moneyLabel, 330, 15);

		// お金
		setupMoney();


		// Each ad icon's URL is the ad_icon_img_base string plus its number and ".png". The icons
		// sit 100 units apart, at x 10, 110 and 210.
		for (int i=0; i<3; i++) {
			UrlImageView adIcon = (UrlImageView) act.findViewById(
					__("ad_icon_" + (i + 1))
			);
			adIcon.setImageUrl(
					act.getString(_string("ad_icon_img_base"))
					+ (i + 1)
					+ ".png"
			);
			mImageViewList.add(adIcon);
			Util.setImageSize(act, adIcon, 80, 80);
			Util.setPosition(act, adIcon, (i * 100) + 10, 7);
		}

		int w, h;

		w = 130;
		h = 92;
		// Lays out ten slot views per category in a zigzag. Even indexes go in the left column and
		// odd in the right, each 30 lower than the last; for example main_4 (i=3) lands at x 78, y
		// 330.
		for (int i=0; i<10; i++) {
			int id = Util.getId(mActivity, "main_" + (i + 1), "id");
			ImageView ekibenIcon = (ImageView) act.findViewById(id);
			Util.setImageSize(act, ekibenIcon, w, h);
			int x = 0, y = 0;
			switch (i % 2) {
			case 0:
				x = 5;
				break;
			case 1:
				x = 78;
				break;
			}
			y = 240 + (i * 30);
			Util.setPosition(act, ekibenIcon, x, y);
		}

		w = 130;
		h = 92;
		// Same zigzag as the main column, shifted right to x 219 and 291.
		for (int i=0; i<10; i++) {
			int id = Util.getId(mActivity, "sub_" + (i + 1), "id");
			ImageView ekibenIcon = (ImageView) act.findViewById(id);
			Util.setImageSize(act, ekibenIcon, w, h);
			int x = 0, y = 0;
			switch (i % 2) {
			case 0:
				x = 219;
				break;
			case 1:
				x = 291;
				break;
			}
			y = 240 + (i * 30);
			Util.setPosition(act, ekibenIcon, x, y);
		}

		w = 130;
		h = 92;
		// Same zigzag again, for the third column at x 432 and 505.
		for (int i=0; i<10; i++) {
			int id = Util.getId(mActivity, "dessert_" + (i + 1), "id");
			ImageView ekibenIcon = (ImageView) act.findViewById(id);
			Util.setImageSize(act, ekibenIcon, w, h);
			int x = 0, y = 0;
			switch (i % 2) {
			case 0:
				x = 432;
				break;
			case 1:
				x = 505;
				break;
			}
			y = 240 + (i * 30);
			Util.setPosition(act, ekibenIcon, x, y);

		}

		/*
		 * 矢印アニメーション
		 */
		Bitmap shopBitmap = mBitmapList.get(_drawable("icon_yazirushi_org"));
		// 矢印アニメーション定義
		Animation yajirushiAnimation = AnimationUtils.loadAnimation(
				act, _resource("yajirushi", "anim")
		);

		ImageView mainYajirushi = (ImageView) act.findViewById(__("main_yajirushi"));
		mainYajirushi.setImageBitmap(shopBitmap);
		Util.setImageSize(act, mainYajirushi, 42, 32);
		Util.setPosition(act, mainYajirushi, 86, 0);

		ImageView subYajirushi = (ImageView) act.findViewById(__("sub_yajirushi"));
		subYajirushi.setImageBitmap(shopBitmap);
		Util.setImageSize(act, subYajirushi, 42, 32);
		Util.setPosition(act, subYajirushi, 299, 0);

		ImageView dessertYajirushi = (ImageView) act.findViewById(__("dessert_yajirushi"));
		dessertYajirushi.setImageBitmap(shopBitmap);
		Util.setImageSize(act, dessertYajirushi, 42, 32);
		Util.setPosition(act, dessertYajirushi, 512, 0);

		// The arrows sit inside one container, so a single animation moves all three together.
		View yContainer = act.findViewById(__("yajirushi_container"));
		Util.setPosition(act, yContainer, 0, 180);
		yContainer.startAnimation(yajirushiAnimation);



		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		shopBitmap = BitmapFactory.decodeResource(res,
				_drawable("shop1"), options
		);
		mBitmapList.put(_drawable("shop1"), shopBitmap);
		// Stall fronts are 213 wide, so they tile across x 0, 213 and 426.
		ImageView mainButton = (ImageView) act.findViewById(__("main_button"));
		mainButton.setImageBitmap(shopBitmap);
		Util.setImageSize(act, mainButton, 213, 160);
		Util.setPosition(act, mainButton, 0, 70);

		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		shopBitmap = BitmapFactory.decodeResource(res,
				_drawable("shop2"), options
		);
		mBitmapList.put(_drawable("shop2"), shopBitmap);
		ImageView subButton = (ImageView) act.findViewById(__("sub_button"));
		subButton.setImageBitmap(shopBitmap);
		Util.setImageSize(act, subButton, 213, 160);
		Util.setPosition(act, subButton, 213, 70);

		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		shopBitmap = BitmapFactory.decodeResource(res,
				_drawable("shop3"), options
		);
		mBitmapList.put(_drawable("shop3"), shopBitmap);
		ImageView dessertButton = (ImageView) act.findViewById(__("dessert_button"));
		dessertButton.setImageBitmap(shopBitmap);
		Util.setImageSize(act, dessertButton, 213, 160);
		Util.setPosition(act, dessertButton, 426, 70);

		ProductCSV productCsv = ProductCSV.getInstance(act);

		// Each category is scanned the same way: its stations come from StationCSV by uriba id (1
		// main, 2 sub, 3 dessert), and their products are checked one by one.
		mainList = new ArrayList<StationCSV._Station>();
		List<StationCSV._Station> mainStationList = StationCSV
				.getInstance(act).getByUribaId(1);
		mainCookableList = new ArrayList<Integer>();
		for (int i = 0; i < mainStationList.size(); i++) {
			StationCSV._Station station = mainStationList.get(i);
			// Every station owns three consecutive product ids; station 2 gives startId 4 and so
			// checks products 4, 5 and 6.
			int startId = (station.getId()-1) * 3 + 1;
			for (int j = startId; j < startId + 3; j++) {
				// Products never created are skipped entirely: they add no station, sound or
				// cookable entry.
				if (!PrefDAO.isEkibenCreated(act, j)) {
					continue;
				}
				hasMain = true;
				if (!mainList.contains(station)) {
					mainList.add(station);
				}
				ProductCSV._Product product = productCsv.get(j);
				List<Integer> syokuzaiList = product.getRecipeSyokuzai();
				// A product is cookable only if every recipe ingredient has an amount above zero.
				// The first empty one ends the check.
				boolean canMake = true;
				for (int k = 0; k < syokuzaiList.size(); k++) {
					int syokuzaiId = syokuzaiList.get(k);
					int amount = PrefDAO.getSyokuzaiAmount(act, syokuzaiId);
					if (amount <= 0) {
						canMake = false;
						break;
					}
				}
				if (canMake) {
					// Only cookable products get a sound. order's mpList.get(productId) therefore
					// expects ids that came from these lists or from osusume.
					mainCookableList.add(j);
					Sound.MediaPlayerWrapper mpw = new Sound.MediaPlayerWrapper(
							MediaPlayer.create(act, _raw("sound_order" + j))
					);
					mpList.put(j, mpw);
				}
			}
		}
		// Recomputed from the list after the loop; this gives the same result as the flag set
		// inside the loop.
		hasMain = mainList.size() > 0;
		subList = new ArrayList<StationCSV._Station>();
		List<StationCSV._Station> subStationList = StationCSV
				.getInstance(act).getByUribaId(2);
		subCookableList = new ArrayList<Integer>();
		for (int i = 0; i < subStationList.size(); i++) {
			StationCSV._Station station = subStationList.get(i);
			int startId = (station.getId()-1) * 3 + 1;
			for (int j = startId; j < startId + 3; j++) {
				if (!PrefDAO.isEkibenCreated(act, j)) {
					continue;
				}
				hasSub = true;
				if (!subList.contains(station)) {
					subList.add(station);
				}
				ProductCSV._Product product = productCsv.get(j);
				List<Integer> syokuzaiList = product.getRecipeSyokuzai();
				boolean canMake = true;
				for (int k = 0; k < syokuzaiList.size(); k++) {
					int syokuzaiId = syokuzaiList.get(k);
					int amount = PrefDAO.getSyokuzaiAmount(act, syokuzaiId);
					if (amount <= 0) {
						canMake = false;
						break;
					}
				}
				if (canMake) {
					subCookableList.add(j);
					Sound.MediaPlayerWrapper mpw = new Sound.MediaPlayerWrapper(
							MediaPlayer.create(act, _raw("sound_order" + j))
					);
					mpList.put(j, mpw);
				}
			}
		}
		hasSub = subList.size() > 0;
		dessertList = new ArrayList<StationCSV._Station>();
		List<StationCSV._Station> dessertStationList = StationCSV
				.getInstance(act).getByUribaId(3);
		dessertCookableList = new ArrayList<Integer>();
		for (int i = 0; i < dessertStationList.size(); i++) {
			StationCSV._Station station = dessertStationList.get(i);
			int startId = (station.getId()-1) * 3 + 1;
			for (int j = startId; j < startId + 3; j++) {
				if (!PrefDAO.isEkibenCreated(act, j)) {
					continue;
				}
				hasDessert = true;
				if (!dessertList.contains(station)) {
					dessertList.add(station);
				}
				ProductCSV._Product product = productCsv.get(j);
				List<Integer> syokuzaiList = product.getRecipeSyokuzai();
				boolean canMake = true;
				for (int k = 0; k < syokuzaiList.size(); k++) {
					int syokuzaiId = syokuzaiList.get(k);
					int amount = PrefDAO.getSyokuzaiAmount(act, syokuzaiId);
					if (amount <= 0) {
						canMake = false;
						break;
					}
				}
				if (canMake) {
					dessertCookableList.add(j);
					Sound.MediaPlayerWrapper mpw = new Sound.MediaPlayerWrapper(
							MediaPlayer.create(act, _raw("sound_order" + j))
					);
					mpList.put(j, mpw);
				}
			}
		}
		hasDessert = dessertList.size() > 0;


		// help2_org is shown once any category has a created product, help1_org when none do.
		// setupEkiben later clears the board if any sale slot is filled.
		if (hasMain || hasSub || hasDessert) {
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			shopBitmap = BitmapFactory.decodeResource(res,
					_drawable("help2_org"), options
			);
			mBitmapList.put(_drawable("help2_org"), shopBitmap);
			ImageView helpBoard = (ImageView) act.findViewById(__("help_board"));
			helpBoard.setImageBitmap(shopBitmap);
			mImageViewList.add(helpBoard);
			Util.setImageSize(act, helpBoard, 447, 108);
			Util.setPosition(act, helpBoard, 99, 420);
		} else {
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			shopBitmap = BitmapFactory.decodeResource(res,
					_drawable("help1_org"), options
			);
			mBitmapList.put(_drawable("help1_org"), shopBitmap);
			ImageView helpBoard = (ImageView) act.findViewById(__("help_board"));
			helpBoard.setImageBitmap(shopBitmap);
			mImageViewList.add(helpBoard);
			Util.setImageSize(act, helpBoard, 447, 108);
			Util.setPosition(act, helpBoard, 99, 420);
		}

		// The three speech bubbles share the fukidashi bitmap. Each label sits 10 right and 10
		// below its bubble so the product name falls inside it.
		Bitmap fukidashiBitmap = mBitmapList.get(_drawable("fukidashi"));
		ImageView fukidashiMain = (ImageView) act.findViewById(__("fukidashi_main"));
		mImageViewList.add(fukidashiMain);
		fukidashiMain.setImageBitmap(fukidashiBitmap);
		Util.setImageSize(act, fukidashiMain, 213, 179);
		Util.setPosition(act, fukidashiMain, 0, 580);

		View fukidashiLabel = act.findViewById(__("fukidashi_label_main"));
		Util.setImageSize(act, fukidashiLabel, 190, 179);
		Util.setPosition(act, fukidashiLabel, 10, 590);


		fukidashiBitmap = mBitmapList.get(_drawable("fukidashi"));
		ImageView fukidashiSub = (ImageView) act.findViewById(__("fukidashi_sub"));
		mImageViewList.add(fukidashiSub);
		fukidashiSub.setImageBitmap(fukidashiBitmap);
		Util.setImageSize(act, fukidashiSub, 213, 179);
		Util.setPosition(act, fukidashiSub, 219, 580);

		fukidashiLabel = act.findViewById(__("fukidashi_label_sub"));
		Util.setImageSize(act, fukidashiLabel, 190, 179);
		Util.setPosition(act, fukidashiLabel, 229, 590);

		fukidashiBitmap = mBitmapList.get(_drawable("fukidashi"));
		ImageView fukidashiDessert = (ImageView) act.findViewById(__("fukidashi_dessert"));
		mImageViewList.add(fukidashiDessert);
		fukidashiDessert.setImageBitmap(fukidashiBitmap);
		Util.setImageSize(act, fukidashiDessert, 213, 179);
		Util.setPosition(act, fukidashiDessert, 435, 580);

		fukidashiLabel = act.findViewById(__("fukidashi_label_dessert"));
		Util.setImageSize(act, fukidashiLabel, 190, 179);
		Util.setPosition(act, fukidashiLabel, 445, 590);


		// The controller is set up only after every view is positioned.
		mController = new ShopTopViewController();
		mController.setup(act, parent, this);

		// setupEkiben draws slots already saved in PrefDAO, then the timer starts selling and
		// ordering.
		setupEkiben();
		setupTimer();
	}

	/**
	 * Each resume redraws the slots, since they may have changed while paused, restarts the music
	 * and starts a fresh timer. onPause releases the old one.
	 */
	public void onResume() {
		super.onResume();
		setupEkiben();
		try {
			if (mBgm != null) {
				try {
					// prepare can throw when the player is not in a state that needs it; that is
					// ignored so start is still tried.
					mBgm.prepare();
				} catch (Exception e) {
				}
				mBgm.start();
			}
		} catch (Exception e) {
		}

		setupTimer();
	};

	/**
	 * Cancels the timer so no ticks arrive while paused. The saved slot state stays in PrefDAO for
	 * the next resume.
	 */
	public void onPause() {
		super.onPause();
		try {
			if (mBgm != null) {
				mBgm.pause();
			}
		} catch (Exception e) {
		}
		releaseTimer();
	};

	/**
	 * The mDestroyed guard lets this run more than once: later calls do nothing.
	 */
	public void destroy() {
		if (mDestroyed) return;

		// Each bubble and arrow has its image and click listener dropped. Errors are swallowed per
		// view so one failure doesn't stop the rest.
		ImageView mainYajirushi = (ImageView) mActivity.findViewById(__("main_yajirushi"));
		if (mainYajirushi != null) {
			try {
				mainYajirushi.setImageDrawable(null);
				mainYajirushi.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
		ImageView subYajirushi = (ImageView) mActivity.findViewById(__("sub_yajirushi"));
		if (subYajirushi != null) {
			try {
				subYajirushi.setImageDrawable(null);
				subYajirushi.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
		ImageView dessertYajirushi = (ImageView) mActivity.findViewById(__("dessert_yajirushi"));
		if (dessertYajirushi != null) {
			try {
				dessertYajirushi.setImageDrawable(null);
				dessertYajirushi.setOnClickListener(null);
			} catch (Exception e) {
			}
		}


		ImageView fukidashiMain = (ImageView) mActivity.findViewById(__("fukidashi_main"));
		if (fukidashiMain != null) {
			try {
				fukidashiMain.setImageDrawable(null);
				fukidashiMain.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
		ImageView fukidashiSub = (ImageView) mActivity.findViewById(__("fukidashi_sub"));
		if (fukidashiSub != null) {
			try {
				fukidashiSub.setImageDrawable(null);
				fukidashiSub.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
		ImageView fukidashiDessert = (ImageView) mActivity.findViewById(__("fukidashi_dessert"));
		if (fukidashiDessert != null) {
			try {
				fukidashiDessert.setImageDrawable(null);
				fukidashiDessert.setOnClickListener(null);
			} catch (Exception e) {
			}
		}


		// Walks from the last index down, because removing a key shifts later entries. Going
		// backwards keeps every index not yet visited valid.
		for (int i=mpList.size()-1; i>=0; i--) {
			int key = mpList.keyAt(i);
			Sound.MediaPlayerWrapper mpw = mpList.get(key);
			if (mpw != null) {
				if (mpw.mp != null) {
					try {
						// reset before release stops any order sound still playing.
						mpw.mp.reset();
						mpw.mp.release();
					} catch (Exception e) {
					}
				}
			}
			mpList.remove(key);
		}

		if (mController != null) {
			mController.destroy();
			mController = null;
		}

		releaseTimer();

		try {
			if (mBgm != null) {
				mBgm.reset();
				mBgm.release();
			}
		} catch (Exception e) {
		}

		// Runs last, after this view's own players and timer are gone.
		super.destroy();
	}

	/**
	 * Redraws every visible sale slot from PrefDAO and caches decoded product bitmaps in
	 * mBitmapList by resource id, so each image is decoded only once.
	 */
	public void setupEkiben() {
		// Usable slot count: 4 by default, 7 with zakka 1, 10 with zakka 2. The zakka 2 check
		// comes second, so it wins when both are owned.
		int max = 4;
		if (PrefDAO.hasZakka(mActivity, 1)) {
			max = 7;
		}
		if (PrefDAO.hasZakka(mActivity, 2)) {
			max = 10;
		}
		boolean hasItem = false;

		for (int i = 0; i < max; i++) {
			long value = PrefDAO.getSalingMain(mActivity, i);
			int id = __("main_" + (i + 1));
			ImageView ekibenIcon = (ImageView) mActivity.findViewById(id);
			// -1 marks an empty slot, whose image is cleared.
			if (value == -1L) {
				ekibenIcon.setImageDrawable(null);
			} else {
				// A stored slot value packs the start time and product id: value % 1000 is the id
				// and value / 1000 the start time. For example, 5000123 gives product 123 started
				// at 5000.
				int ekibenId = Integer.parseInt(String.valueOf(value % 1000));
				int resId = Util.getDrawableId(mActivity, "ekiben_" + ekibenId);
				Bitmap bm = mBitmapList.get(resId, null);
				if (bm == null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// ALPHA_8 with a sample size of 3 keeps these small icons cheap in memory.
					opts.inSampleSize = 3;
					opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bm = BitmapFactory.decodeResource(
							mActivity.getResources(),
							resId,
							opts
					);
					mBitmapList.put(resId, bm);
				}
				ekibenIcon.setImageBitmap(bm);
				hasItem = true;
			}
		}

		for (int i = 0; i < max; i++) {
			long value = PrefDAO.getSalingSub(mActivity, i);
			int id = __("sub_" + (i + 1));
			ImageView ekibenIcon = (ImageView) mActivity.findViewById(id);
			if (value == -1L) {
				ekibenIcon.setImageDrawable(null);
			} else {
				int ekibenId = Integer.parseInt(String.valueOf(value % 1000));
				int resId = Util.getDrawableId(mActivity, "ekiben_" + ekibenId);
				Bitmap bm = mBitmapList.get(resId, null);
				if (bm == null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 3;
					opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bm = BitmapFactory.decodeResource(
							mActivity.getResources(),
							resId,
							opts
					);
					mBitmapList.put(resId, bm);
				}
				ekibenIcon.setImageBitmap(bm);
				hasItem = true;
			}
		}


		for (int i = 0; i < max; i++) {
			long value = PrefDAO.getSalingDessert(mActivity, i);
			int id = __("dessert_" + (i + 1));
			ImageView ekibenIcon = (ImageView) mActivity.findViewById(id);
			if (value == -1L) {
				ekibenIcon.setImageDrawable(null);
			} else {
				int ekibenId = Integer.parseInt(String.valueOf(value % 1000));
				int resId = Util.getDrawableId(mActivity, "ekiben_" + ekibenId);
				Bitmap bm = mBitmapList.get(resId, null);
				if (bm == null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 3;
					opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
					bm = BitmapFactory.decodeResource(
							mActivity.getResources(),
							resId,
							opts
					);
					mBitmapList.put(resId, bm);
				}
				ekibenIcon.setImageBitmap(bm);
				hasItem = true;
			}
		}

		// Once any slot holds a product the help board is hidden. It is never restored here, even
		// if all slots empty later.
		if (hasItem) {
			ImageView helpBoard = (ImageView) mActivity.findViewById(__("help_board")) ;
			helpBoard.setImageDrawable(null);
		}
	}

	/**
	 * Reads the stored money and shows it with thousands formatting and the yen sign.
	 */
	public void setupMoney() {
		TextView label = (TextView) mActivity.findViewById(__("money_label"));

		int money = PrefDAO.getMoney(mActivity);

		label.setText(
				Util.toMoneyFormat(money) + "円"
		);
	}

	/**
	 * First run after 1000 ms, then every 1000 ms on the Timer's own thread. run only posts onTick
	 * to mHandler, so all view and PrefDAO work happens on the Handler's thread.
	 */
	private void setupTimer() {
		mTimer = new Timer();
		mTimer.schedule(
				new TimerTask() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onTick();
							}
						});
					}
				},
				1000, 1000
		);
	}

	/**
	 * cancel stops future runs, and purge drops cancelled tasks from the queue. Nulling the field
	 * lets the null check skip repeat calls.
	 */
	private void releaseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Checks the flags both before posting and again inside the posted Runnable, so a pause or
	 * destroy that lands between the two stops the work.
	 */
	private void onTick() {
		if (isPause || mDestroyed) return;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isPause && !mDestroyed) {
					// Sales run before orders, so slots freed on this tick can take the order
					// placed right after.
					checkSaleTime();
					checkOrderTime();
				}
			}
		});
	}

	/**
	 * 注文チェック。
	 */
	private void checkOrderTime() {
		// With no osusume set, tries up to four category positions starting at mCurrentOrder. A
		// position is skipped when its bubble is still showing or its cookable list is empty.
		if (osusume == 0) {
			int i = 0;
			for (; i<4; i++) {
				List<Integer> cookableList = null;
				switch (mCurrentOrder) {
				case 0:
					if (lastOrderMain == 0) {
						cookableList = mainCookableList;
					}
					break;
				case 1:
					if (lastOrderSub == 0) {
						cookableList = subCookableList;
					}
					break;
				case 2:
					if (lastOrderDessert == 0) {
						cookableList = dessertCookableList;
					}
					break;
				// Out-of-range positions become -1 here. The increment at the end of the pass
				// turns that into 0, so the rotation wraps. For example, from 2 with dessert busy:
				// 2 goes to 3, 3 becomes -1 and then 0, and main is tried.
				default:
					mCurrentOrder = -1;
				}
				if (cookableList != null && cookableList.size() != 0) {
					Random rnd = new Random();
					// Keeps drawing random candidates until one is makeable or the list is empty.
					// Every miss removes that id for good, so the loop always ends.
					while (cookableList.size() > 0) {
						int index = rnd.nextInt(cookableList.size());
						int productId = cookableList.get(index);
						ProductCSV productCsv = ProductCSV.getInstance(mActivity);
						ProductCSV._Product product = productCsv.get(productId);
						boolean canMake = true;
						List<Integer> syokuzaiList = product.getRecipeSyokuzai();
						for (int k=0; k<syokuzaiList.size(); k++) {
							int syokuzaiId = syokuzaiList.get(k);
							int amount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
							if (amount <= 0) {
								cookableList.remove(index);
								canMake = false;
								break;
							}
						}
						// mCurrentOrder is not advanced after an order, so the same category is
						// tried first again once its bubble clears.
						if (canMake) {
							order(productId);
							return;
						}
					}
					// A category with candidates but none makeable ends the check with no order,
					// rather than moving to the next category.
					return;

				} else {
					mCurrentOrder ++;
				}
			}
		} else {
			// A preset product is ordered whatever the category flags and lists hold, and is
			// cleared so it is used only once.
			order(osusume);
			osusume = 0;
		}
	}
	/**
	 * Shows an order bubble for one product. The category comes from the product's station, and
	 * nothing is shown when that category's usable slots are full.
	 */
	private void order(final int productId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Posted work may run after the activity reference is gone; this check stops it.
				if (mActivity == null) {
					return;
				}
				int max = 4;
				if (PrefDAO.hasZakka(mActivity, 1)) {
					max = 7;
				}
				if (PrefDAO.hasZakka(mActivity, 2)) {
					max = 10;
				}

				// Inverse of the station-to-product mapping in setup: product 5 gives (4 / 3) + 1
				// = 2, station 2.
				int stationId = ((productId-1) / 3) + 1;

				StationCSV._Station station = StationCSV
						.getInstance(mActivity).get(stationId);
				ProductCSV._Product product = ProductCSV
						.getInstance(mActivity).get(productId);

				int uribaId = station.getUribaId();
				View container = null;
				TextView label = null;
				switch (uribaId) {
				case 1:
					int x;
					// Looks for the first empty slot among the first max slots. Reaching x == max
					// means all usable slots are full, so the method returns before any bubble is
					// shown or lastOrder value is set.
					for (x=0; x<10; x++) {
						if (x == max) {
							return;
						}
						long value = PrefDAO.getSalingMain(mActivity, x);
						if (value == -1L) {
							break;
						}
					}
					container = mActivity.findViewById(__("fukidashi_container_main"));
					label = (TextView) mActivity.findViewById(__("fukidashi_label_main"));
					// Marks the main category as busy with this product. checkOrderTime skips main
					// until the animation end below resets it.
					lastOrderMain = productId;
					break;
				case 2:
					for (x=0; x<10; x++) {
						if (x == max) {
							return;
						}
						long value = PrefDAO.getSalingSub(mActivity, x);
						if (value == -1L) {
							break;
						}
					}
					container = mActivity.findViewById(__("fukidashi_container_sub"));
					label = (TextView) mActivity.findViewById(__("fukidashi_label_sub"));
					lastOrderSub= productId;
					break;
				case 3:
					for (x=0; x<10; x++) {
						if (x == max) {
							return;
						}
						long value = PrefDAO.getSalingDessert(mActivity, x);
						if (value == -1L) {
							break;
						}
					}
					container = mActivity.findViewById(__("fukidashi_container_dessert"));
					label = (TextView) mActivity.findViewById(__("fukidashi_label_dessert"));
					lastOrderDessert = productId;
					break;
				}

				// A uriba id other than 1, 2 or 3 leaves container null, and nothing is shown.
				if (container != null) {
					Animation fukidashiAnimation = AnimationUtils.loadAnimation(
							mActivity, _resource("fukidashi", "anim")
					);
					fukidashiAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							// The listener looks up the category's container again and clears the
							// matching lastOrder value, which lets that category take a new order.
							View container = null;
							switch (uribaId) {
							case 1:
								container = mActivity.findViewById(
										__("fukidashi_container_main")
								);
								lastOrderMain = 0;
								break;
							case 2:
								container = mActivity.findViewById(
										__("fukidashi_container_sub")
								);
								lastOrderSub = 0;
								break;
							case 3:
								container = mActivity.findViewById(
										__("fukidashi_container_dessert")
								);
								lastOrderDessert = 0;
								break;
							}
							container.clearAnimation();
							container.setVisibility(View.INVISIBLE);
						}
					});
					// Uses the sound loaded in setup for this product id.
					mpList.get(productId).start();
					label.setText(product.getRyakusho());
					// Clearing any running animation first restarts the bubble cleanly when the
					// same category is ordered again.
					container.clearAnimation();
					container.setVisibility(View.VISIBLE);
					container.startAnimation(fukidashiAnimation);

				}



			}
		});
	}

	/**
	 * Pays out finished sales per category. Each pass checks at most the first three slots and
	 * stops at the first empty or still-selling one. Sold slots are set to -1 and later compacted
	 * toward slot 0.
	 */
	private void checkSaleTime() {
		int soldCount = 0;
		int i;
		for (i=0; i<3; i++) {
			long value = PrefDAO.getSalingMain(mActivity, i);
			if (value == -1L) {
				break;
			}
			// Same packing as in setupEkiben: id in the low three digits, start time above them.
			int ekibenId = Integer.valueOf(String.valueOf(value % 1000));
			long startTime = value / 1000;
			long now = new Date().getTime();
			long saleTime = mActivity.getResources().getInteger(_integer("EKIBEN_SOLD_TIME"));
			// EKIBEN_SOLD_TIME is multiplied by 1000 before comparing with the millisecond clock,
			// so it is read as seconds. With 30, a slot sells once more than 30000 ms have passed
			// since its start.
			if (now - startTime > (1000 * saleTime)) {
				soldCount ++;
				ImageView coin = new ImageView(mActivity);
				Bitmap bm = mBitmapList.get(_drawable("icon_money"));
				// The tag joins the current time and slot index so the end-of-animation callback
				// can find and remove this exact coin.
				final String tag = "coin" + String.valueOf(new Date().getTime()) + String.valueOf(i);
				coin.setImageBitmap(bm);
				coin.setTag(tag);
				mContainer.addView(coin);
				Util.setImageSize(mActivity, coin, 60, 25);
				// Puts the coin over slot i in the same zigzag used for slots, 20 lower. Slot 1
				// gives x 80, y 290.
				Util.setPosition(mActivity, coin, ((i%2) * 70) + 10, (i * 30) + 260);

				// Drops the coin 20 units down over 800 ms. The coin is removed once the animation
				// ends.
				TranslateAnimation t = new TranslateAnimation(
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 20.0f
				);
				t.setDuration(800);
				t.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						// Removal is posted rather than done inside the callback, so the view tree
						// is not changed during the animation pass.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mContainer != null) {
									ImageView v = (ImageView) mContainer.findViewWithTag(tag);
									if (v != null) {
										v.setImageDrawable(null);
										mContainer.removeView(v);
									}
								}
							}
						});
					}
					@Override
					public void onAnimationRepeat(Animation arg0) { }
					@Override
					public void onAnimationStart(Animation arg0) { }
				});
				coin.startAnimation(t);

				// Adds the product's price to the saved money and empties the slot in PrefDAO
				// right away, so the slot is not paid twice.
				ProductCSV._Product ekiben = ProductCSV.getInstance(mActivity).get(ekibenId);
				int money = PrefDAO.getMoney(mActivity);
				PrefDAO.setMoney(mActivity, ekiben.getPrice() + money);
				PrefDAO.setSalingMain(mActivity, i, -1L);
			} else {
				// Stops at the first slot still selling; slots behind it are not checked this
				// tick.
				break;
			}
		}

		// The sub column repeats the main logic with its own coin tag prefix and x offset 223.
		int soldTeppanCount = 0;
		for (i=0; i<3; i++) {
			long value = PrefDAO.getSalingSub(mActivity, i);
			if (value == -1L) {
				break;
			}
			int ekibenId = Integer.valueOf(String.valueOf(value % 1000));
			long startTime = value / 1000;
			long now = new Date().getTime();
			long saleTime = mActivity.getResources().getInteger(_integer("EKIBEN_SOLD_TIME"));
			if (now - startTime > (1000 * saleTime)) {
				soldTeppanCount ++;
				ImageView coin = new ImageView(mActivity);
				Bitmap bm = mBitmapList.get(_drawable("icon_money"));
				final String tag = "coin_teppan" + String.valueOf(new Date().getTime()) + String.valueOf(i);
				coin.setImageBitmap(bm);
				coin.setTag(tag);
				mContainer.addView(coin);
				Util.setImageSize(mActivity, coin, 60, 25);
				Util.setPosition(mActivity, coin, ((i%2) * 70) + 223, (i * 30) + 260);

				TranslateAnimation t = new TranslateAnimation(
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 20.0f
				);
				t.setDuration(800);
				t.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mContainer != null) {
									ImageView v = (ImageView) mContainer.findViewWithTag(tag);
									if (v != null) {
										v.setImageDrawable(null);
										mContainer.removeView(v);
									}
								}
							}
						});
					}
					@Override
					public void onAnimationRepeat(Animation arg0) { }
					@Override
					public void onAnimationStart(Animation arg0) { }
				});
				coin.startAnimation(t);

				ProductCSV._Product ekiben = ProductCSV.getInstance(mActivity).get(ekibenId);
				int money = PrefDAO.getMoney(mActivity);
				PrefDAO.setMoney(mActivity, ekiben.getPrice() + money);
				PrefDAO.setSalingSub(mActivity, i, -1L);
			} else {
				break;
			}
		}


		// The dessert column repeats it again, with x offset 436.
		int soldSumibiCount = 0;
		for (i=0; i<3; i++) {
			long value = PrefDAO.getSalingDessert(mActivity, i);
			if (value == -1L) {
				break;
			}
			int ekibenId = Integer.valueOf(String.valueOf(value % 1000));
			long startTime = value / 1000;
			long now = new Date().getTime();
			long saleTime = mActivity.getResources().getInteger(_integer("EKIBEN_SOLD_TIME"));
			if (now - startTime > (1000 * saleTime)) {
				soldSumibiCount ++;
				ImageView coin = new ImageView(mActivity);
				Bitmap bm = mBitmapList.get(_drawable("icon_money"));
				final String tag = "coin_sumibi" + String.valueOf(new Date().getTime()) + String.valueOf(i);
				coin.setImageBitmap(bm);
				coin.setTag(tag);
				mContainer.addView(coin);
				Util.setImageSize(mActivity, coin, 60, 25);
				Util.setPosition(mActivity, coin, ((i%2) * 70) + 436, (i * 30) + 260);

				TranslateAnimation t = new TranslateAnimation(
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 20.0f
				);
				t.setDuration(800);
				t.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mContainer != null) {
									ImageView v = (ImageView) mContainer.findViewWithTag(tag);
									if (v != null) {
										v.setImageDrawable(null);
										mContainer.removeView(v);
									}
								}
							}
						});
					}
					@Override
					public void onAnimationRepeat(Animation arg0) { }
					@Override
					public void onAnimationStart(Animation arg0) { }
				});
				coin.startAnimation(t);

				ProductCSV._Product ekiben = ProductCSV.getInstance(mActivity).get(ekibenId);
				int money = PrefDAO.getMoney(mActivity);
				PrefDAO.setMoney(mActivity, ekiben.getPrice() + money);
				PrefDAO.setSalingDessert(mActivity, i, -1L);
			} else {
				break;
			}
		}



		// The sale sound, money refresh, compaction and redraw run only when something sold this
		// tick.
		if (soldCount > 0 || soldTeppanCount > 0 || soldSumibiCount > 0) {

			Random rnd = new Random();

			Sound.ekibenSold.start();

			setupMoney();

			if (soldCount > 0) {
				// Moves each remaining slot down by the sold count and empties its old place; the
				// loop stops at the first empty source. For example, with A and B sold, C moves
				// from slot 2 to 0 and D from slot 3 to 1.
				for (i=0; i<100; i++) {
					long value = PrefDAO.getSalingMain(mActivity, i + soldCount);
					if ( value == -1L) {
						break;
					}
					PrefDAO.setSalingMain(mActivity, i, value);
					PrefDAO.setSalingMain(mActivity, i + soldCount, -1L);
				}
				// nextInt(7) returns 0 through 6. 1 to 6 pick their matching sound, and 0 falls
				// through to the default with sound 7, which therefore plays for two of the seven
				// outcomes.
				int r = rnd.nextInt(7);
				switch (r) {
				case 1:
					Sound.kyusyokuEnd1.start();
					break;
				case 2:
					Sound.kyusyokuEnd2.start();
					break;
				case 3:
					Sound.kyusyokuEnd3.start();
					break;
				case 4:
					Sound.kyusyokuEnd4.start();
					break;
				case 5:
					Sound.kyusyokuEnd5.start();
					break;
				case 6:
					Sound.kyusyokuEnd6.start();
					break;
				case 7:
				default:
					Sound.kyusyokuEnd7.start();
					break;
				}
			}

			if (soldTeppanCount > 0) {
				for (i=0; i<100; i++) {
					long value = PrefDAO.getSalingSub(mActivity, i + soldTeppanCount);
					if ( value == -1L) {
						break;
					}
					PrefDAO.setSalingSub(mActivity, i, value);
					PrefDAO.setSalingSub(mActivity, i + soldTeppanCount, -1L);
				}
				int r = rnd.nextInt(7);
				switch (r) {
				case 1:
					Sound.kyusyokuEnd1.start();
					break;
				case 2:
					Sound.kyusyokuEnd2.start();
					break;
				case 3:
					Sound.kyusyokuEnd3.start();
					break;
				case 4:
					Sound.kyusyokuEnd4.start();
					break;
				case 5:
					Sound.kyusyokuEnd5.start();
					break;
				case 6:
					Sound.kyusyokuEnd6.start();
					break;
				case 7:
				default:
					Sound.kyusyokuEnd7.start();
					break;
				}
			}

			if (soldSumibiCount > 0) {
				for (i=0; i<100; i++) {
					long value = PrefDAO.getSalingDessert(mActivity, i + soldSumibiCount);
					if ( value == -1L) {
						break;
					}
					PrefDAO.setSalingDessert(mActivity, i, value);
					PrefDAO.setSalingDessert(mActivity, i + soldSumibiCount, -1L);
				}
				int r = rnd.nextInt(7);
				switch (r) {
				case 1:
					Sound.kyusyokuEnd1.start();
					break;
				case 2:
					Sound.kyusyokuEnd2.start();
					break;
				case 3:
					Sound.kyusyokuEnd3.start();
					break;
				case 4:
					Sound.kyusyokuEnd4.start();
					break;
				case 5:
					Sound.kyusyokuEnd5.start();
					break;
				case 6:
					Sound.kyusyokuEnd6.start();
					break;
				case 7:
				default:
					Sound.kyusyokuEnd7.start();
					break;
				}
			}

			// Redraws all slots after compaction so the icons match the stored order.
			setupEkiben();
		}
	}

}
