/*
 * Shows the cooking screen for one station's three products, with tabs for the main, sub and
 * dessert categories. setup reads currentScene, which the caller must set first, to pick the
 * starting list and the highlighted tab. changeList rebuilds the list adapter for a station. A
 * click on a product looks for a free selling slot in that product's category and checks that
 * every recipe ingredient is in stock. If both checks pass, it reports the product id to the
 * parent ShopViewGroup and refreshes the free capacity shown in the footer. mMaxAmount, the number
 * of slots per category, is fixed in setup from items the player owns.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.shop.ShopMakeViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.EkibenArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 「調理・商品化」画面のビュー
 */
public final class ShopMakeView extends ViewBase {

	/***************** 定数 ******************/
	
	/** シーン：メインタブ */
	public static final int SCENE_SHOP_MAIN = 1001;
	/** シーン：サブタブ */
	public static final int SCENE_SHOP_SUB = 1002;
	/** シーン：デザートタブ */
	public static final int SCENE_SHOP_DESSERT = 1003;
	
	/***************** 変数 ******************/
	
	/** チャイルドのViewオブジェクト */
	private ViewBase mFrontView;
	/**
	 * This is set by changeList to the station whose products are listed. setup tests it for 0
	 * afterwards to hide the list, the station name and the next and previous buttons.
	 */
	public int currentStationId = 0;
	/**
	 * This must be set before setup. Any value other than SCENE_SHOP_MAIN or SCENE_SHOP_SUB,
	 * including the default 0, opens the dessert tab.
	 */
	public int currentScene = 0;

	private ViewBase mCurrentView;

	public ControllerBase mController;
	private EkibenArrayAdapter mAdapter;
	private IListViewClickListener mListener;
	/**
	 * This is the number of selling slots checked per category. It is 4, 7 or 10, and the footer
	 * capacity is three times this value minus the occupied slots.
	 */
	private int mMaxAmount;

	/**
	 * The listener is kept so that changeList can attach it to each new adapter. It is also pushed
	 * to the current adapter at once, because setup calls this only after the first changeList.
	 */
	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		View.inflate(activity, _layout("shop_make"), container);
		Resources r = activity.getResources();

		{
			// One step is counted for each of zakka 1 and 2 the player owns, so the count is
			// always 0, 1 or 2, and the switch below always sets mMaxAmount.
			int unlockShopLevel = 0;
			if (PrefDAO.hasZakka(activity, 1)) {
				unlockShopLevel++;
			}
			if (PrefDAO.hasZakka(activity, 2)) {
				unlockShopLevel++;
			}
			switch (unlockShopLevel) {
			case 0:
				mMaxAmount = 4;
				break;
			case 1:
				mMaxAmount = 7;
				break;
			case 2:
				mMaxAmount = 10;
				break;
			}
		}

		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		// bitmapを読み込み
		for (int i = 0; i < 6; i++) {
			int id = _drawable("header_chouri" + String.valueOf(i + 1));
			bitmap = BitmapFactory.decodeResource(r, id, options);
			mBitmapList.put(id, bitmap);
		}

		bitmap = BitmapFactory.decodeResource(r, _drawable("tab_yasai_img_off"));
		mBitmapList.put(_drawable("tab_yasai_img_off"), bitmap);
		bitmap = BitmapFactory.decodeResource(r, _drawable("tab_yasai_img_on"));
		mBitmapList.put(_drawable("tab_yasai_img_on"), bitmap);

		bitmap = BitmapFactory.decodeResource(r, _drawable("tab_niku_img_off"));
		mBitmapList.put(_drawable("tab_niku_img_off"), bitmap);
		bitmap = BitmapFactory.decodeResource(r, _drawable("tab_niku_img_on"));
		mBitmapList.put(_drawable("tab_niku_img_on"), bitmap);

		bitmap = BitmapFactory.decodeResource(r, _drawable("tab_gyokai_img_off"));
		mBitmapList.put(_drawable("tab_gyokai_img_off"), bitmap);
		bitmap = BitmapFactory.decodeResource(r, _drawable("tab_gyokai_img_on"));
		mBitmapList.put(_drawable("tab_gyokai_img_on"), bitmap);

		{
			bitmap = mBitmapList.get(_drawable("tab_yasai_img_off"));
			ImageView iv = (ImageView) activity.findViewById(__("tab_main"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(activity, iv, 210, 80);
			// The three 210-wide tabs sit at x 3, 216 and 429, which leaves 3-unit gaps, across
			// the 640 frame. Each starts in its off image; the selected tab is switched to on
			// below.
			Util.setPosition(activity, iv, 3, 0);
		}
		{
			bitmap = mBitmapList.get(_drawable("tab_niku_img_off"));
			ImageView iv = (ImageView) activity.findViewById(__("tab_sub"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(activity, iv, 210, 80);
			Util.setPosition(activity, iv, 216, 0);
		}
		{
			bitmap = mBitmapList.get(_drawable("tab_gyokai_img_off"));
			ImageView iv = (ImageView) activity.findViewById(__("tab_dessert"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(activity, iv, 210, 80);
			Util.setPosition(activity, iv, 429, 0);
		}
		{
			bitmap = mBitmapList.get(_drawable("header_chouri1"));
			ImageView iv = (ImageView) activity.findViewById(__("title_bar_shop_make"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			// The title bar sits at y 80 with height 86, so it ends at 166, where the list begins.
			bitmap = Util.setBitmapSize(activity, bitmap, 640, 86);
			iv.setImageBitmap(bitmap);
			Util.setPosition(activity, iv, 0, 80);
		}
		{
			ListView lv = (ListView) activity.findViewById(__("listview_shop_make"));
			Util.setImageSize(activity, lv, 640, 718);
			Util.setPosition(activity, lv, 0, 166);
			// changeList must run here, before the visibility checks below, because it sets
			// currentStationId from the first station of the matching ShopTopView list.
			if (currentScene == SCENE_SHOP_MAIN) {
				changeList(ShopTopView.mainList.get(0).getId());
				bitmap = mBitmapList.get(_drawable("tab_yasai_img_on"));
				ImageView iv = (ImageView) activity.findViewById(__("tab_main"));
				iv.setImageBitmap(bitmap);
			} else if (currentScene == SCENE_SHOP_SUB) {
				changeList(ShopTopView.subList.get(0).getId());
				bitmap = mBitmapList.get(_drawable("tab_niku_img_on"));
				ImageView iv = (ImageView) activity.findViewById(__("tab_sub"));
				iv.setImageBitmap(bitmap);
			} else {
				changeList(ShopTopView.dessertList.get(0).getId());
				bitmap = mBitmapList.get(_drawable("tab_gyokai_img_on"));
				ImageView iv = (ImageView) activity.findViewById(__("tab_dessert"));
				iv.setImageBitmap(bitmap);
			}
			if (currentStationId == 0) {
				lv.setVisibility(View.INVISIBLE);
				activity.findViewById(__("no_item_label")).setVisibility(View.VISIBLE);
			}
			// The adapter passes the clicked product id as an Integer, and it is unboxed for the
			// private handler.
			setOnListViewClickListener(new IListViewClickListener() {

				@Override
				public void onClickListView(View view, Object clickItem) {
					int id = (Integer) clickItem;
					ShopMakeView.this.onClickListView(view, id);
				}
			});
		}
		{
			View v = activity.findViewById(__("station_name_label"));
			if (currentStationId == 0) {
				v.setVisibility(View.INVISIBLE);
			} else {
				Util.setImageSize(activity, v, 640, 86);
				Util.setPosition(activity, v, 0, 80);
			}
		}
		// The next and previous buttons are built only when a station is shown. They share the
		// title bar's row at y 83, at x 540 and x 20.
		if (currentStationId != 0) {
			bitmap = BitmapFactory.decodeResource(r, _drawable("btn_ekinext"));
			mBitmapList.put(_drawable("btn_ekinext"), bitmap);
			ImageView iv = (ImageView) activity.findViewById(__("next_button"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(activity, iv, 80, 80);
			Util.setPosition(activity, iv, 540, 83);
		}
		if (currentStationId != 0) {
			bitmap = BitmapFactory.decodeResource(r, _drawable("btn_ekiback"));
			mBitmapList.put(_drawable("btn_ekiback"), bitmap);
			ImageView iv = (ImageView) activity.findViewById(__("prev_button"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			Util.setImageSize(activity, iv, 80, 80);
			Util.setPosition(activity, iv, 20, 83);
		}
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(r, _drawable("footer_ekibenmakes"), options);
		mBitmapList.put(_drawable("footer_ekibenmakes"), bitmap);
		{
			ImageView iv = (ImageView) activity.findViewById(__("footer"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			bitmap = Util.setBitmapSize(activity, bitmap, 640, 60);
			iv.setImageBitmap(bitmap);
			Util.setPosition(activity, iv, 0, 802);
		}
		{
			View v = activity.findViewById(__("capacity_label"));
			Util.setImageSize(activity, v, 100, 50);
			Util.setPosition(activity, v, 100, 807);
		}
		// This call needs mMaxAmount, computed above, and the capacity label already found in the
		// layout.
		updateAmount();
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource(r, _drawable("btn_back"), options);
		mBitmapList.put(_drawable("btn_back"), bitmap);
		{
			ImageView iv = (ImageView) activity.findViewById(__("exit_button_shop"));
			iv.setImageBitmap(bitmap);
			mImageViewList.add(iv);
			bitmap = Util.setBitmapSize(activity, bitmap, 250, 60);
			iv.setImageBitmap(bitmap);
			Util.setPosition(activity, iv, 410, 802);
		}
		setWebView(__("webview_shop_make"), _string("ad03"), 640, 100);
		// The controller is created last, once every view it may look up has been inflated and
		// placed.
		mController = new ShopMakeViewController();
		mController.setup(activity, parent, this);
	}
	
	@Override
	public void destroy() {
		// mDestroyed makes a repeated destroy do nothing. The controller is torn down before the
		// adapter and child views it may still reference.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			cleanListView();
			if (mFrontView != null) {
				mFrontView.destroy();
				mFrontView = null;
			}
			if (mCurrentView != null) {
				mCurrentView.destroy();
				mCurrentView = null;
			}
			super.destroy();
		}
	}
	
	/**
	 * This replaces the adapter with one for station id and updates the station name label. The
	 * old adapter is released first through cleanListView.
	 */
	public void changeList(int id) {
		cleanListView();
		List<Integer> ekibenIdList = new ArrayList<Integer>();
		// 駅ごとに3種類の駅弁
		int ekibenIdIndex = (id-1) * 3 + 1;
		ekibenIdList.add(ekibenIdIndex++);
		ekibenIdList.add(ekibenIdIndex++);
		ekibenIdList.add(ekibenIdIndex);
		mAdapter = new EkibenArrayAdapter(mActivity,
				_layout("listview_ekiben"), ekibenIdList);
		ListView ekibenList = (ListView) mActivity
				.findViewById(__("listview_shop_make"));
		ekibenList.setAdapter(mAdapter);
		if (mListener != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}
		String name = StationCSV.getInstance(mActivity).getName(id);
		TextView stationLabel = (TextView) mActivity
				.findViewById(__("station_name_label"));
		stationLabel.setText(name);
		currentStationId = id;
	}

	/**
	 * The ListView is detached from its adapter before the adapter's listener is cleared and the
	 * adapter is destroyed. mAdapter is then null until the next changeList.
	 */
	private void cleanListView() {
		ListView ekibenList = (ListView) mActivity
				.findViewById(__("listview_shop_make"));
		ekibenList.setAdapter(null);
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}

	/**
	 * The first check is for a free slot, marked by -1, among the first mMaxAmount slots of the
	 * product's category. The second check is that each recipe ingredient has an amount above 0. A
	 * failure of either check shows a dialog and changes nothing.
	 */
	private void onClickListView(View view, int id) {
		int ekibenSellingSlotIndex = -1;
		// This inverts the mapping in changeList to get the station. For example, product 5 gives
		// (5-1)/3+1 = 2.
		int uribaId = StationCSV.getInstance(mActivity).getUribaId((id-1)/3+1);
		// An uriba id of 1 uses the main slots and 2 uses the sub slots. 0 or any other value uses
		// the dessert slots.
		switch (uribaId) {
		case 1:
			for (int i = 0; i < mMaxAmount; i++) {
				long tmpId = PrefDAO.getSalingMain(mActivity, i);
				if (tmpId == -1L) {
					ekibenSellingSlotIndex = i;
					break;
				}
			}
			break;
		case 2:
			for (int i = 0; i < mMaxAmount; i++) {
				long tmpId = PrefDAO.getSalingSub(mActivity, i);
				if (tmpId == -1L) {
					ekibenSellingSlotIndex = i;
					break;
				}
			}
			break;
		case 0:
		default:
			for (int i = 0; i < mMaxAmount; i++) {
				long tmpId = PrefDAO.getSalingDessert(mActivity, i);
				if (tmpId == -1L) {
					ekibenSellingSlotIndex = i;
					break;
				}
			}
			break;
		}
		// When no slot is free, the index is set to mMaxAmount. The test below then treats the
		// category as full; for example, with 4 slots all in use the index becomes 4.
		if (ekibenSellingSlotIndex == -1) {
			ekibenSellingSlotIndex = mMaxAmount;
		}
		
		Sound.closeTouch.start();
		if (mMaxAmount != ekibenSellingSlotIndex) {
			ProductCSV._Product ekiben = ProductCSV.getInstance(mActivity).get(id);
			// The check stops at the first ingredient with an amount of 0 or less, shows the
			// not-enough message and returns without telling the parent.
			List<Integer> syokuzaiList = ekiben.getRecipeSyokuzai();
			int syokuzaiSize = syokuzaiList.size();
			for (int i=0; i<syokuzaiSize; i++) {
				int syokuzaiId = syokuzaiList.get(i);
				int syokuzaiAmount = PrefDAO.getSyokuzaiAmount(mActivity, syokuzaiId);
				if (syokuzaiAmount <= 0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
					dialog.setMessage(_string("MSG_SYOKUZAI_NOT_ENOUGH"));
					dialog.setPositiveButton("OK", null);
					AlertDialog d = dialog.create();
					d.show();
					return;
				}
			}
			((ShopViewGroup)mParent).osusume(id);
			_XnosOverlayView.setScene(10);
			// The list and the footer capacity are redrawn from the saved slot state after the
			// parent is told of the choice.
			mAdapter.notifyDataSetChanged();
			updateAmount();
		}else{
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
			String replaceMessage = mActivity.getString(_string("MSG_PRODUCT_SELLING_MAX_TEPPAN"));
			dialog.setMessage(replaceMessage);
			dialog.setPositiveButton("OK", null);
			AlertDialog d = dialog.create();
			d.show();
		}
	}

	/**
	 * This counts occupied slots over all three categories within the first mMaxAmount indices.
	 * For example, with mMaxAmount 7 and 5 slots in use, the label shows 7*3-5 = 16.
	 */
	private void updateAmount() {
		int selling = 0;
		for (int i = 0; i < mMaxAmount; i++) {
			long tmpId = PrefDAO.getSalingMain(mActivity, i);
			if (tmpId != -1L) {
				selling++;
			}
			tmpId = PrefDAO.getSalingSub(mActivity, i);
			if (tmpId != -1L) {
				selling++;
			}
			tmpId = PrefDAO.getSalingDessert(mActivity, i);
			if (tmpId != -1L) {
				selling++;
			}
		}
		int capacity = mMaxAmount * 3 - selling;
		TextView capacityTV = (TextView) mActivity
				.findViewById(__("capacity_label"));
		capacityTV.setText(String.valueOf(capacity));
	}
}
