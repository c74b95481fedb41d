/*
 * Builds the home screen: a tab bar of five image buttons, an ad web view and a content area that
 * holds one child view group at a time, one for each SCENE_ constant. setup must run first; it
 * stores the Activity, loads the tab bitmaps, sizes and places the views, creates
 * HomeViewController and opens the Shop scene. changeToView then destroys the current child,
 * builds the chosen one, loads that scene's ad URL and reports the screen to Google Analytics.
 * onResume reloads the ad for the scene kept in mCurrentScene, while onPause and destroy save
 * CaverPreferences and stop EasyTracker.
 */
package com.selnovo.game.view;

import add.xnos.util.CaverPreferences;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnovo.game.controller.HomeViewController;
import com.selnovo.game.view.machi.MachiViewGroup;
import com.selnovo.game.view.recipe.RecipeViewGroup;
import com.selnovo.game.view.shop.ShopViewGroup;
import com.selnovo.game.view.syokuzai.SyokuzaiViewGroup;
import com.selnovo.game.view.zukan.ZukanViewGroup;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.AdWebView;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

/**
 * HomeViewGroup.
 * ゲーム画面.
 *
 */
public final class HomeViewGroup extends ViewGroupBase {
	
	/** HomeViewController. */
	private HomeViewController mController;
	
	/** 食材 */
	public static final int SCENE_SYOKUZAI = 10;
	
	/** レシピ */
	public static final int SCENE_RECIPE = 20;
	
	/** ショップ */
	public static final int SCENE_SHOP = 30;
	
	/** まち */
	public static final int SCENE_MACHI = 40;
	
	/** 図鑑 */
	public static final int SCENE_ZUKAN = 50;

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup viewParent) {
		mActivity = activity;
		mParent = parent;
		mContainer = viewParent;
		
		// Inflating into viewParent must come before the findViewById calls below, which look up
		// views from this layout.
		View.inflate(activity, _resource("home_group", "layout"), viewParent);
		
		// インスタンス生成
		Resources res = activity.getResources();
		Bitmap bitmap;
		
		// ドローアブルロード
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_syokuzai"));
		// Bitmaps are keyed by drawable id, so later code can fetch a button's normal or
		// highlighted image by its resource.
		mBitmapList.put(_drawable("btn_syokuzai"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_syokuzai_highlighted"));
		mBitmapList.put(_drawable("btn_syokuzai_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_recipe"));
		mBitmapList.put(_drawable("btn_recipe"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_recipe_highlighted"));
		mBitmapList.put(_drawable("btn_recipe_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_ekiben"));
		mBitmapList.put(_drawable("btn_ekiben"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_ekiben_highlighted"));
		mBitmapList.put(_drawable("btn_ekiben_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_machi"));
		mBitmapList.put(_drawable("btn_machi"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_machi_highlighted"));
		mBitmapList.put(_drawable("btn_machi_highlighted"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_zukan"));
		mBitmapList.put(_drawable("btn_zukan"), bitmap);
		bitmap = BitmapFactory.decodeResource(res, _drawable("btn_zukan_highlighted"));
		mBitmapList.put(_drawable("btn_zukan_highlighted"), bitmap);
		
		// コンテナ大きさ設定
		View v = activity.findViewById(__("container_home_group"));
		// Sizes are in 640-wide design units passed to Util; the three content containers share
		// the full 640 by 960 area, and the tab bar takes a 640 by 100 strip.
		Util.setImageSize(activity, v, 640, 960);

		v = activity.findViewById(__("container_home_contents"));
		Util.setImageSize(activity, v, 640, 960);
		
		v = activity.findViewById(__("container_home_front_contents"));
		Util.setImageSize(activity, v, 640, 960);

		// タブ背景設定
		v = activity.findViewById(__("tab_container_home"));
		Util.setImageSize(activity, v, 640, 100);
		
		bitmap = BitmapFactory.decodeResource(res, _drawable("bg_tab"));
		mBitmapList.put(_drawable("bg_tab"), bitmap);
		ImageView image = (ImageView)activity.findViewById(__("tab_background"));
		image.setImageBitmap(Util.setBitmapSize(activity, bitmap, 640, 100));
		Util.setImageSize(activity, image, 640, 100);
		
		// ボタン配置
		image = (ImageView)activity.findViewById(__("tab_syokuzai"));
		image.setImageBitmap(mBitmapList.get(_drawable("btn_syokuzai")));
		mImageViewList.add(image);
		Util.setImageSize(activity, image, 112, 82);
		// The five buttons are 112 wide and set 125 apart: x = 14, 139, 264, 389, 514, all at y =
		// 9, which leaves 14 at each end of the 640 bar (514 + 112 = 626).
		Util.setPosition(activity, image, 14, 9);

		image = (ImageView)activity.findViewById(__("tab_recipe"));
		image.setImageBitmap(mBitmapList.get(_drawable("btn_recipe")));
		mImageViewList.add(image);
		Util.setImageSize(activity, image, 112, 82);
		Util.setPosition(activity, image, 139, 9);

		image = (ImageView)activity.findViewById(__("tab_shop"));
		// The shop tab starts highlighted because the first scene opened below is SCENE_SHOP.
		image.setImageBitmap(mBitmapList.get(_drawable("btn_ekiben_highlighted")));
		mImageViewList.add(image);
		Util.setImageSize(activity, image, 112, 82);
		Util.setPosition(activity, image, 264, 9);

		image = (ImageView)activity.findViewById(__("tab_machi"));
		image.setImageBitmap(mBitmapList.get(_drawable("btn_machi")));
		mImageViewList.add(image);
		Util.setImageSize(activity, image, 112, 82);
		Util.setPosition(activity, image, 389, 9);

		image = (ImageView)activity.findViewById(__("tab_zukan"));
		image.setImageBitmap(mBitmapList.get(_drawable("btn_zukan")));
		mImageViewList.add(image);
		Util.setImageSize(activity, image, 112, 82);
		Util.setPosition(activity, image, 514, 9);
		
		// 広告ＷＥＢビュー
		setWebView(__("webview"), _string("ad01"), 640, 100);

		// コントローラセットアップ
		mController = new HomeViewController();
		// The controller is set up before the first child, so it already exists when the Shop view
		// is built.
		mController.setup(activity, parent, this);
		
		// 初期シーンセットアップ
		mCurrentView = new ShopViewGroup();
		mCurrentView.setup(activity, this, getChildContainer());
		// Kept so onResume can choose the matching ad after the activity returns.
		mCurrentScene = SCENE_SHOP;
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		// 現在のシーンを削除
		if (mCurrentView != null) {
			// The old child is destroyed before the new one is set up in the same container.
			mCurrentView.destroy();
		}
		
		WebView webview = (WebView)mActivity.findViewById(__("webview"));
		
		// シーンに合わせて、設定
		switch (scene) {
		// Each scene pairs its view group with its own ad string, ad01 to ad05 for SCENE_SYOKUZAI
		// through SCENE_ZUKAN; scene must be one of these five values.
		case SCENE_SYOKUZAI:
			mCurrentView = new SyokuzaiViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad01")));
			break;

		case SCENE_RECIPE:
			mCurrentView = new RecipeViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad02")));
			break;
			
		case SCENE_SHOP:
			mCurrentView = new ShopViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad03")));
			break;
			
		case SCENE_MACHI:
			mCurrentView = new MachiViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad04")));
			break;
			
		case SCENE_ZUKAN:
			mCurrentView = new ZukanViewGroup();
			webview.loadUrl(mActivity.getString(_string("ad05")));
			break;
		}
		mCurrentView.setup(mActivity, this, getChildContainer());
		
		// GoogleAnalytics
        Tracker tracker = EasyTracker.getInstance(
        		mActivity.getApplicationContext());

        // ページタグの送信
        Log.d("SCREEN_NAME", mCurrentView.getClass().getName());
        // The screen name sent is the child's full class name, e.g. the ShopViewGroup class name
        // for SCENE_SHOP.
        tracker.set(Fields.SCREEN_NAME, mCurrentView.getClass().getName());
        tracker.send(MapBuilder.createAppView().build());
		
		// Updated only after the new child's setup returns, so onResume keeps matching the view
		// actually shown.
		mCurrentScene = scene;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		int adStringId = 0;
		// Mirrors the mapping in changeToView, so a resumed screen shows the same ad as when its
		// scene was opened.
		switch (mCurrentScene) {
		case SCENE_SYOKUZAI:
			adStringId = _string("ad01");
			break;

		case SCENE_RECIPE:
			adStringId = _string("ad02");
			break;
			
		case SCENE_SHOP:
			adStringId = _string("ad03");
			break;
			
		case SCENE_MACHI:
			adStringId = _string("ad04");
			break;
			
		case SCENE_ZUKAN:
			adStringId = _string("ad05");
			break;
		}
		AdWebView view = (AdWebView)mActivity.findViewById(__("webview"));
		Util.setupWebView(mActivity, view, adStringId, 640);
		
		// GoogleAnalytics
        Log.d("SCREEN_NAME", mCurrentView.getClass().getName());
        Tracker tracker = EasyTracker.getInstance(
        		mActivity.getApplicationContext());
        tracker.set(Fields.SCREEN_NAME, mCurrentView.getClass().getName());
        tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// プリファレンス保存
		CaverPreferences.saveAll(mActivity);
		
		EasyTracker easyTracker = EasyTracker.getInstance(
				mActivity.getApplicationContext());
		// Stops tracking for this activity when it leaves the foreground.
		easyTracker.activityStop(mActivity);
	}

	public void destroy() {
		// Once mDestroyed is set, later calls skip saving and teardown.
		if (mDestroyed) {
			return;
		}
		
		// プリファレンス保存
		CaverPreferences.saveAll(mActivity);
		
		// コントローラ破棄
		if (mController != null) {
			mController.destroy();
			mController = null;
		}
		
		EasyTracker easyTracker = EasyTracker.getInstance(
				mActivity.getApplicationContext());
		easyTracker.activityStop(mActivity);
		
		// super.destroy runs last, after preferences are saved and the controller is released.
		super.destroy();
	}

	@Override
	public ViewGroup getChildContainer() {
		// Returns null before setup has stored the Activity; setup and changeToView place each
		// scene's view group in this container.
		return (ViewGroup)(mActivity == null ? null : mActivity.findViewById(__("container_home_contents")));
	}
	
	@Override
	public ViewGroup getFrontContainer() {
		// Also null before setup; otherwise it is the third 640 by 960 container sized in setup.
		return (ViewGroup)(mActivity == null ? null : mActivity.findViewById(__("container_home_front_contents")));
	}

}
