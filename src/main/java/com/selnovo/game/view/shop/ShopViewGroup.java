/*
 * Hosts the shop screens. setup inflates the shop layout and keeps a ShopTopView as the lasting
 * child in the shop container. changeToView pauses that top view, destroys any front view, and
 * either resumes the top view or builds a ShopMakeView or HelpView in the parent's front
 * container, then calls CaverPreferences.saveAll. Child views reach back through osusume to store
 * a product id on the top view.
 */
package com.selnovo.game.view.shop;

import add.xnos._XnosOverlayView;
import add.xnos.util.CaverPreferences;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/**
 * 「エキベン屋」画面のビュー
 */
public final class ShopViewGroup extends ViewGroupBase {

	/***************** 定数 ******************/
	
	/** トップ */
	public static final int SCENE_TOP = 10;
	/** 調理・商品化画面：メイン */
	public static final int SCENE_MAKE_MAIN = 21;
	/** 調理・商品化画面：サブ */
	public static final int SCENE_MAKE_SUB = 22;
	/** 調理・商品化画面：デザート */
	public static final int SCENE_MAKE_DESSERT = 23;
	/** ヘルプ画面*/
	public static final int SCENE_HELP = 30;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;
		View.inflate(activity, _layout("shop_group"), container);
		// mCurrentView is always a ShopTopView; changeToView and osusume rely on this by casting
		// it.
		mCurrentView = new ShopTopView();
		mCurrentView.setup(activity, this, getChildContainer());
		_XnosOverlayView.setScene(0);
	}

	/**
	 * チャイルドView遷移処理
	 * @param scene シーン
	 * @param view FromViewのオブジェクト
	 */
	@Override
	public void changeToView(int scene, ViewBase view) {
		// At most one front view exists at a time; the previous one is destroyed before any scene
		// is handled, even for SCENE_TOP.
		if (mFrontView != null) {
			mFrontView.destroy();
			mFrontView = null;
		}
		// The top view stays paused for every scene except SCENE_TOP, including an unknown scene,
		// which leaves no front view.
		ShopTopView tmpView = (ShopTopView) mCurrentView;
		tmpView.isPause = true;
		switch (scene) {
		// Returning to the top reloads its ekiben and money displays, since a front view may have
		// changed them, before unpausing it.
		case SCENE_TOP:
			if (mCurrentView != null) {
				((ShopTopView)mCurrentView).setupEkiben();
				((ShopTopView)mCurrentView).setupMoney();
				tmpView.isPause = false;
				_XnosOverlayView.setScene(0);
			}
			break;
		case SCENE_MAKE_MAIN:
			// currentScene is set before setup because ShopMakeView.setup reads it to choose the
			// list and the tab.
			mFrontView = new ShopMakeView();
			((ShopMakeView)mFrontView).currentScene = ShopMakeView.SCENE_SHOP_MAIN;
			break;
		case SCENE_MAKE_SUB:
			mFrontView = new ShopMakeView();
			((ShopMakeView)mFrontView).currentScene = ShopMakeView.SCENE_SHOP_SUB;
			break;
		case SCENE_MAKE_DESSERT:
			mFrontView = new ShopMakeView();
			((ShopMakeView)mFrontView).currentScene = ShopMakeView.SCENE_SHOP_DESSERT;
			break;
		case SCENE_HELP:
			mFrontView = new HelpView();
			_XnosOverlayView.setScene(-1);
			break;
		default:
			break;
		}
		// The new front view is set up in the parent's front container, and preferences are saved
		// on each front view change.
		if (mFrontView != null) {
			mFrontView.setup(mActivity, this, getFrontContainer());
			CaverPreferences.saveAll(mActivity);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public ViewGroup getChildContainer() {
		return mActivity == null ? null : (ViewGroup) mActivity.findViewById(__("container_shop"));
	}

	@Override
	public ViewGroup getFrontContainer() {
		return mParent == null ? null : mParent.getFrontContainer();
	}

	/**
	 * Only stores the id on the top view; nothing here redraws it.
	 */
	public void osusume(int id) {
		if (mCurrentView != null) {
			((ShopTopView) mCurrentView).osusume = id;
		}
	}
}
