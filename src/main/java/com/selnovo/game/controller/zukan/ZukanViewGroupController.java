/*
 * Runs the two header tabs of the encyclopedia view group, one for ekiben and one for ingredients.
 * setup attaches a click listener to each tab image, and destroy removes them before calling
 * super.destroy. When a tab is clicked while the group's current scene differs from that tab's
 * literal scene number (10 or 20), it plays the tab sound, turns both tab images off, highlights
 * the clicked tab and asks ZukanViewGroup to switch views.
 */
package com.selnovo.game.controller.zukan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.view.zukan.ZukanViewGroup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class ZukanViewGroupController extends ControllerBase {

	@Override
	public void setup( Activity act, IViewGroup parent, ViewBase view ) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupEkibenButton();
		setupSyokuzaiButton();
	}

	@Override
	public void destroy() {
		releaseEkibenButton();
		releaseSyokuzaiButton();
		super.destroy();
	}

	/**
	 * The bitmap is looked up only in the view's bitmap list and is not decoded here, so the
	 * drawable must already be loaded there.
	 */
	public void setImageBitmap( int viewId, int drawableId ) {
		Bitmap bm = mView.getBitmapList().get( drawableId );
		ImageView v = (ImageView) mActivity.findViewById( viewId );
		v.setImageBitmap( bm );
	}

	public void resetButtonImage() {
		// Both tabs are reset first so that the caller's next setImageBitmap leaves exactly the
		// clicked tab highlighted.
		setImageBitmap( __( "tab_zukan_ekiben_image" ), _drawable( "header_ekiben_off" ) );
		setImageBitmap( __( "tab_zukan_syokuzai" ), _drawable( "header_syokuzai_off" ) );
	}

	private void setupEkibenButton() {
		View v = mActivity.findViewById( __( "tab_zukan_ekiben_image" ) );
		v.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Clicking the tab that is already showing does nothing, with no sound and no
				// scene change.
				if ( ((ViewGroupBase) mView).getCurrentScene() != 10 ) {
					Sound.tabButtonTouch.start();

					resetButtonImage();
					setImageBitmap( __( "tab_zukan_ekiben_image" ), _drawable( "header_ekiben" ) );

					// 駅弁のビュー
					( (ZukanViewGroup) mView ).changeToView( ZukanViewGroup.SCENE_EKIBEN, null );

				}
			}
		});
	}

	private void releaseEkibenButton() {
		// Null-checked and guarded so that teardown always continues on to super.destroy.
		View v = mActivity.findViewById( __( "tab_zukan_ekiben_image" ) );
		if ( v != null ) {
			try {
				v.setOnClickListener( null );
			}
			catch ( Exception e ) {}
		}
	}

	private void setupSyokuzaiButton() {
		View v = mActivity.findViewById( __( "tab_zukan_syokuzai" ) );
		v.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if ( ((ViewGroupBase) mView).getCurrentScene() != 20 ) {
					Sound.tabButtonTouch.start();

					resetButtonImage();
					setImageBitmap( __( "tab_zukan_syokuzai" ), _drawable( "header_syokuzai" ) );

					// 材料のビュー
					( (ZukanViewGroup) mView ).changeToView( ZukanViewGroup.SCENE_SYOKUZAI, null );

				}
			}
		});
	}

	private void releaseSyokuzaiButton() {
		View v = mActivity.findViewById( __( "tab_zukan_syokuzai" ) );
		if ( v != null ) {
			try {
				v.setOnClickListener( null );
			}
			catch ( Exception e ) {}
		}
	}

}
