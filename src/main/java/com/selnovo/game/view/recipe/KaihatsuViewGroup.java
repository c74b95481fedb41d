/*
 * Hosts the kaihatsu flow and keeps one child view at a time inside container_kaihatsu_contents.
 * changeToView switches between the selection, failure and success scenes. The public id fields
 * are state shared with the child views, and KaihatsuSuccessView reads ekibenId. setup inflates
 * the group layout, places a WebView at the bottom and starts at SCENE_STEP1.
 */
package com.selnovo.game.view.recipe;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class KaihatsuViewGroup extends ViewGroupBase
{
	public static final int SCENE_STEP1     = 100;
	public static final int SCENE_STEP2     = 200;
	public static final int SCENE_FAILED    = 300;
	public static final int SCENE_SUCCESS   = 400;
	
	private ControllerBase mController;

	/**
	 * These ids start at zero. ekibenId must hold the chosen product before SCENE_SUCCESS is
	 * requested.
	 */
	public int syokuzaiId1 = 0;
	public int syokuzaiId2 = 0;
	public int syokuzaiId3 = 0;
	public int cookId = 0;
	public int ekibenId = 0;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container)
	{
		mActivity 	= act;
		mParent 	= parent;
		mContainer	= container;
		
		View.inflate(act, _layout("kaihatsu_group"), container);
		
		// Webview
		setWebView(__("webview_kaihatsu"), _string("ad06"), 640, 100);
		// The WebView is 640 by 100 and sits at y 860.
		WebView wv = (WebView)act.findViewById(__("webview_kaihatsu"));
		Util.setPosition(act, wv, 0, 860);
		
		changeToView(SCENE_STEP1, null);
	}
	
	@Override
	public void changeToView(int scene, ViewBase fromView)
	{
		// The current view is destroyed before the next one is built, so only one scene view
		// exists at a time. This happens even when the scene is handed up to the parent.
		if ( mCurrentView != null ) {
			mCurrentView.destroy();
			mCurrentView = null;
		}
		
		switch(scene) {
			case SCENE_STEP1:
				_XnosOverlayView.setScene(4);
				mCurrentView = new KaihatsuSelectSyokuzaiView();
				break;
			
			case SCENE_STEP2:
				_XnosOverlayView.setScene(5);
				mCurrentView = new KaihatsuSelectCookView();
				break;
				
			case SCENE_FAILED:
				_XnosOverlayView.setScene(6);
				mCurrentView = new KaihatsuFailedView();
				break;

			case SCENE_SUCCESS:
				// The id is passed to setTweetId before the overlay's scene number changes.
				_XnosOverlayView.setTweetId(ekibenId);
				_XnosOverlayView.setScene(7);
				mCurrentView = new KaihatsuSuccessView();
				break;
			
			// Scene 30 is not handled here but forwarded to the parent group. The old view is
			// already destroyed, so mCurrentView stays null.
			case 30:
				mParent.changeToView(scene, this);
				return;
		}
		
		mCurrentView.setup(mActivity, this, getChildContainer());
	}

	@Override
	public void destroy()
	{
		if ( mDestroyed ) {
			return;
		}
		
		if ( mController != null ) {
			mController.destroy();
			mController = null;
		}
		
		super.destroy();
	}
	
	@Override
	public ViewGroup getChildContainer()
	{
		// Returns null until setup has stored an activity.
		return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(__("container_kaihatsu_contents"));
	}
	
	@Override
	public ViewGroup getFrontContainer()
	{
		return (mParent == null) ? null : mParent.getFrontContainer();
	}
}
