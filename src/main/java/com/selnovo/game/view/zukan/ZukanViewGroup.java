/*
 * Builds the encyclopedia screen: it inflates the layout, computes completion percentages for the
 * two categories from saved progress, and decodes and places the background and tab header images
 * in 640x960 design units. It then shows the ekiben child view and attaches a controller.
 * changeToView swaps child screens by destroying the current one before building the next inside
 * the contents container, and destroy releases the controller before the inherited teardown.
 */
package com.selnovo.game.view.zukan;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.controller.zukan.ZukanViewGroupController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/**
 * 図鑑画面のViewGroup
 * 
 */
public final class ZukanViewGroup extends ViewGroupBase {

	public static final int SCENE_EKIBEN = 10;
	public static final int SCENE_SYOKUZAI = 20;

	// プロセスコントローラ
	private ControllerBase mController;

	/*
	 * (non-Javadoc)
	 * @see jp.fenvilix.lib.view.ViewGroupBase#setup(android.app.Activity,
	 * jp.fenvilix.lib.view.IViewGroup, android.view.ViewGroup)
	 */
	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		// These must be assigned first, because changeToView and getChildContainer, called later
		// in this method, read mActivity.
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// コンテナ表示
		View.inflate(activity, _layout("zukan_group"), mContainer);

		// リソース取得
		Resources res = activity.getResources();

		// 図鑑生成率を取得
		// 駅弁
		SparseArray<ProductCSV._Product> ekibenList = ProductCSV.getInstance(
				activity).getAll();
		int ekibenSize = ekibenList.size();
		int ekibenCreateCount = 0;
		for (int i = 0; i < ekibenSize; i++) {
			int key = ekibenList.keyAt(i);
			ProductCSV._Product ekiben = ekibenList.get(key);
			int no = ekiben.getId();
			boolean isCreated = PrefDAO.isEkibenCreated(activity, no);

			if (isCreated) {
				ekibenCreateCount += 1;
			}

		}

		// The integer division rounds down: 7 created out of 20 gives 700 / 20 = 35. An empty list
		// makes the divisor zero and throws ArithmeticException.
		int ekibenPercent = ekibenCreateCount * 100 / ekibenSize;

		// 食材
		SparseArray<SyokuzaiCSV._Syokuzai> syokuzaiList = SyokuzaiCSV
				.getInstance(activity).getAll();
		int syokuzaiSize = syokuzaiList.size();
		int syokuzaiUnlockCount = 0;
		for (int i = 0; i < syokuzaiSize; i++) {
			int key = syokuzaiList.keyAt(i);
			SyokuzaiCSV._Syokuzai syokuzai = syokuzaiList.get(key);
			int no = syokuzai.getId();
			int amount = PrefDAO.getSyokuzaiAmount(activity, no);

			// Only -1 counts as locked, so a stored amount of 0 still counts as unlocked.
			if (amount != -1) {
				syokuzaiUnlockCount += 1;
			}
		}

		int syokuzaiPercent = syokuzaiUnlockCount * 100 / syokuzaiSize;

		// ビットマップ生成オプション
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and is applied only to the opaque background decode.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		// 背景
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("zukan_bg"),
				opt);
		mBitmapList.put(_drawable("zukan_bg"), bm);

		ImageView background = (ImageView) activity
				.findViewById(__("background_zukan"));
		// setBitmapSize scales both axes by screen width / 640 and returns null if scaling fails.
		background.setImageBitmap(Util.setBitmapSize(activity, bm, 640, 960));
		mImageViewList.add(background);

		Util.setPosition(activity, background, 0, 0);

		// ヘッダ(駅弁)
		// オフ
		bm = BitmapFactory.decodeResource(res, _drawable("header_ekiben_off"));
		// The on image is decoded last so that bm holds it when assigned below, which shows the
		// ekiben tab as selected, matching the starting scene.
		mBitmapList.put(_drawable("header_ekiben_off"), bm);

		// オン
		bm = BitmapFactory.decodeResource(res, _drawable("header_ekiben"));
		mBitmapList.put(_drawable("header_ekiben"), bm);

		ImageView ekibenImage = (ImageView) activity
				.findViewById(__("tab_zukan_ekiben_image"));
		ekibenImage.setImageBitmap(bm);
		mImageViewList.add(ekibenImage);
		Util.setImageSize(activity, ekibenImage, 320, 86);
		Util.setPosition(activity, ekibenImage, 0, 2);

		TextView ekibenText = (TextView) activity
				.findViewById(__("tab_zukan_ekiben_text"));
		ekibenText.setText(String.valueOf(ekibenPercent));
		Util.setImageSize(activity, ekibenText, 220, 70);
		Util.setPosition(activity, ekibenText, 0, 0);

		// ヘッダ(食材)
		// オン
		bm = BitmapFactory.decodeResource(res, _drawable("header_syokuzai"));
		mBitmapList.put(_drawable("header_syokuzai"), bm);

		// オフ
		bm = BitmapFactory.decodeResource(res, _drawable("header_syokuzai_off"));
		// The decode order is reversed here, so bm ends as the off image and this tab starts
		// unselected.
		mBitmapList.put(_drawable("header_syokuzai_off"), bm);

		ImageView syokuzaiImage = (ImageView) activity
				.findViewById(__("tab_zukan_syokuzai"));
		syokuzaiImage.setImageBitmap(bm);
		mImageViewList.add(syokuzaiImage);
		Util.setImageSize(activity, syokuzaiImage, 320, 86);
		// Each tab is 320 units wide, so x = 320 places this one on the right half of the 640-unit
		// width.
		Util.setPosition(activity, syokuzaiImage, 320, 2);

		TextView syokuzaiText = (TextView) activity
				.findViewById(__("tab_zukan_syokuzai_text"));
		syokuzaiText.setText(String.valueOf(syokuzaiPercent));
		Util.setImageSize(activity, syokuzaiText, 220, 70);
		Util.setPosition(activity, syokuzaiText, 320, 0);

		// 開始画面設定
		changeToView(SCENE_EKIBEN, null);

		// コントローラ設定
		mController = new ZukanViewGroupController();
		mController.setup(activity, parent, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.fenvilix.lib.view.ViewGroupBase#changeToView(int,
	 * jp.fenvilix.lib.view.ViewBase)
	 */
	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// 現在の画面を不要にする
		if (mCurrentView != null) {
			// The old view is destroyed before its replacement is set up in the same container.
			mCurrentView.destroy();
		}

		switch (scene) {
		case SCENE_EKIBEN:
			_XnosOverlayView.setScene(12);
			mCurrentView = new ZukanEkibenView();
			break;
		case SCENE_SYOKUZAI:
			_XnosOverlayView.setScene(12);
			mCurrentView = new ZukanSyokuzaiView();
			break;
		default:
			break;
		}

		// 画面の表示
		mCurrentView.setup(mActivity, this, getChildContainer());
		// The scene is recorded only after the new view has finished setup.
		mCurrentScene = scene;
	}
	
	@Override
	public void destroy() {
		if (mController != null) {
			mController.destroy();
			// Nulling the field makes a repeated destroy skip the controller.
			mController = null;
		}
		super.destroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.fenvilix.lib.view.IViewGroup#getChildContainer()
	 */
	@Override
	public ViewGroup getChildContainer() {
		// Returns null before setup has stored the activity; otherwise the view is looked up again
		// on each call.
		return (mActivity == null ? null : (ViewGroup) mActivity
				.findViewById(__("container_zukan_contents")));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jp.fenvilix.lib.view.IViewGroup#getFrontContainer()
	 */
	@Override
	public ViewGroup getFrontContainer() {
		return (mParent == null ? null : mParent.getFrontContainer());

	}
	
}
