/*
 * Shows the help panel and closes it. setup wires the close button. A tap plays a sound and slides
 * the help container down, and only when that slide ends does the parent switch to view 10.
 * destroy detaches the click listener again.
 */
package com.selnovo.game.controller.shop;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.selnovo.game.db.Sound;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class HelpViewController extends ControllerBase {
	/**
	 * Set once the close animation starts and never cleared here, so further taps during the slide
	 * neither restart it nor queue a second view change.
	 */
	private boolean mIsFinishing = false;
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;
		
		setupCloseHelpButton();
	}
	
	@Override
	public void destroy() {
		releaseCloseHelpButton();
		super.destroy();
	}
	
	private void setupCloseHelpButton() {
		View v = mActivity.findViewById(__("close_help_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.closeTouch.start();
				finishAnimation();
			}		
		});
	}
	
	private void releaseCloseHelpButton() {
		View v = mActivity.findViewById(__("close_help_button"));
		// The lookup may find nothing, and any exception from clearing the listener is ignored so
		// destroy still reaches super.destroy().
		if( v != null ) {
			try {
				v.setOnClickListener(null);
			}
			catch( Exception e ) {
			}
		}
	}
	
	private void finishAnimation() {
		if( !mIsFinishing ) {
			// Moves only vertically, from offset 0 down by the display-scaled value of 960, over
			// the 300 ms set below.
			TranslateAnimation t = new TranslateAnimation(
					Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f, 
					Animation.ABSOLUTE, Util.getDisplayY(mActivity, 960));
			t.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// Runs in onAnimationEnd, so the view change happens after the slide has
					// finished rather than when the button is tapped.
					mParent.changeToView(10, mView);
				}
			});
			t.setDuration(300);
			View v = mActivity.findViewById(__("container_help"));
			v.startAnimation(t);
			mIsFinishing = true;
		}
	}
}
