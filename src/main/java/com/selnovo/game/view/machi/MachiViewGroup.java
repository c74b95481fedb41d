/*
 * Runs the town screen as one group view that holds a current view in its own child container and
 * at most one front view in the parent's front container. setup inflates the group layout and
 * opens MachiTopView as the current view. changeToView destroys both held views before building
 * the requested scene, so only one of them exists after each switch. The top scene clears the
 * stored shop type, while the entrance and shop views receive it when they are created, so
 * setShopType has to be called before switching to them.
 */
package com.selnovo.game.view.machi;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class MachiViewGroup extends ViewGroupBase {

	/**
	 * Scene ids that changeToView switches on.
	 */
	public static final int SCENE_TOP		= 10;
	public static final int SCENE_ENTRANCE	= 20;
	public static final int SCENE_SHOP		= 30;

	/**
	 * Shop type values that callers can store through setShopType; this class only passes the
	 * stored value along.
	 */
	public static final int SHOP_TYPE_KIPPU		= 101;
	public static final int SHOP_TYPE_ICHIBA	= 102;
	public static final int SHOP_TYPE_ZAKKA		= 103;

	private ViewBase mFrontView		= null;
	/**
	 * Reset to 0 when the top scene is opened and copied into entrance and shop views as they are
	 * created.
	 */
	private int mShopType			= 0;

	// getter / setter //
	public int getShopType(){ return mShopType; }
	public void setShopType( int shopType ){ mShopType = shopType; }


	// コンストラクタ //
	/**
	 * [メソッド概要] コンストラクタ <br>
	 */
	public MachiViewGroup() {
	}

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity = activity;
		mParent = parent;
		mContainer = container;

		// 親のコンテナにレイアウトを追加 //
        View.inflate( activity, _layout("machi_group"), container );

		// Viewを切り替える //
		mCurrentView = new MachiTopView();
		// getChildContainer looks the container up in the activity, so the layout inflate above
		// must come first.
		mCurrentView.setup( mActivity, this, getChildContainer() );

		// Uses the same overlay scene value that changeToView sets for SCENE_TOP, so the first
		// screen matches a later return to the top view.
		_XnosOverlayView.setScene( 11 );
	}

	@Override
	public void changeToView( int viewId, ViewBase viewObj) {
		// 前面のViewを削除 //
		if( mFrontView != null ){
			mFrontView.destroy();
			mFrontView = null;
		}

		// 現在のViewを削除 //
		if( mCurrentView != null ){
			mCurrentView.destroy();
			mCurrentView = null;
		}

		ViewBase newView = null;
		switch( viewId ) {
		case SCENE_TOP:
			_XnosOverlayView.setScene( 11 );
			newView = new MachiTopView();
			mCurrentView = newView;
			mShopType = 0;
			break;
		case SCENE_ENTRANCE:
			_XnosOverlayView.setScene(-1);
			newView = new MachiEntranceView();
			mFrontView = newView;
			((MachiEntranceView)mFrontView).setShopType(mShopType);
			break;
		case SCENE_SHOP:
			_XnosOverlayView.setScene(-1);
			newView = new MachiShopView();
			mFrontView = newView;
			((MachiShopView)mFrontView).setShopType(mShopType);
			break;
		}

        ViewGroup nextContainer = null;

        // 次に表示するViewのコンテナを取得 //
        if( mCurrentView == null ){
        	nextContainer = getFrontContainer();
        }
        else{
        	nextContainer = getChildContainer();
        }

		// 次のViewを開く //
		newView.setup( mActivity, this, nextContainer );

	}

	 @Override
	public void destroy(){
		// The front view is released here before the base class teardown runs.
		if( mFrontView != null ){
			mFrontView.destroy();
			mFrontView = null;
		}
	 	 super.destroy();
	 }


	 // getter //
	 /**
	  * [メソッド概要] 子のViewの展開先コンテナ取得 <br>
	  */
	 @Override
	public ViewGroup getChildContainer(){
		 // Returns null before setup has stored the activity.
		 return ( mActivity == null )? null : (ViewGroup)mActivity.findViewById( __("container_machi") );
	 }


	 /**
	  * [メソッド概要] 前面に表示するViewの展開先コンテナ取得<br>
	  */
	 @Override
	public ViewGroup getFrontContainer(){
		 return ( mParent == null )? null : mParent.getFrontContainer();
	 }
}
