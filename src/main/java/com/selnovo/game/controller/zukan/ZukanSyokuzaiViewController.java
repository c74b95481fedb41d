/*
 * Shows a paged 3×3 grid of ingredient icons, with previous and next buttons that move one page at
 * a time and wrap around between page 1 and page 8. setup attaches click listeners to the nine
 * icon views and both page buttons, then draws page 1; destroy removes those listeners before
 * calling super.destroy. setupCurrentPage stores each slot's ingredient ID in the icon view's tag,
 * and onClickIcon reads that tag back to choose what to open. Ingredients whose stored amount is
 * -1 get a placeholder image and "？？？", and a click on them does nothing.
 */
package com.selnovo.game.controller.zukan;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.popup.SyokuzaiPopup;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZukanSyokuzaiViewController extends ControllerBase {
	/**
	 * 最大ページ数
	 */
	private final int mMaxPage = 8;

	/**
	 * 現在のページ
	 */
	private int mCurrentPage;

	/**
	 * 1ページ辺りのIDのMap
	 */
	private int[][] mIdMap = {
			{101, 102, 103, 104, 105, 106, 107, 108, 109},
			{110, 111, 112, 113, 114, 115, 116, 117, 118},
			{119, 120, 121, 122, 123, 124, 125, 126, 127},
			{128, 129, 201, 202, 203, 204, 205, 206, 207},
			{208, 301, 302, 303, 304, 305, 306, 401, 402},
			{403, 404, 405, 406, 407, 408, 409, 501, 502},
			{503, 504, 505, 506, 507, 508, 509, 510, 511},
			{512, 513, 514, 515, 516, 517, -1, -1, -1},
	};

	@Override
	public void setup( Activity act, IViewGroup parent, ViewBase view ) {
		mActivity = act;
		mParent = parent;
		mView = view;

		setupSyokuzaiIconsListener();
		setupNextButton();
		setupPrevButton();
		setupCurrentPage( 1 );
	}

	@Override
	public void destroy() {
		releaseSyokuzaiIconsListener();
		releaseNextButton();
		releasePrevButton();

		super.destroy();
	}

	private void setupSyokuzaiIconsListener() {
		// Covers the same nine view names, icon_11 through icon_33, that setupCurrentPage fills;
		// only the loop order differs, which does not matter for attaching listeners.
		for ( int i = 0; i < 3; ++i ) {
			for ( int j = 0; j < 3; ++j ) {
				// The tens digit is j+1 and the units digit is i+1, so i=0, j=2 gives 31 and the
				// name "icon_31".
				int id = (j + 1) * 10 + i + 1;
				String name = "icon_" + String.valueOf( id );
				int resId = __( name );
				// Assumes the layout contains all nine icons; a missing one would throw here,
				// unlike the null-checked release path.
				View v = mActivity.findViewById( resId );
				v.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						onClickIcon( v );
					}
				});
			}
		}
	}

	private void releaseSyokuzaiIconsListener() {
		for ( int i = 0; i < 3; ++i ) {
			for ( int j = 0; j < 3; ++j ) {
				int id = (j + 1) * 10 + i + 1;
				String name = "icon_" + String.valueOf( id );
				int resId = __( name );
				View v = mActivity.findViewById( resId );
				// Checks for null and swallows exceptions so that a missing view cannot stop
				// destroy from reaching super.destroy.
				if ( v != null ) {
					try {
						v.setOnClickListener( null );
					}
					catch ( Exception e ) {}
				}
			}
		}
	}


	/**
	 * 材料をクリック時コール
	 * @param v
	 */
	private void onClickIcon( View v ) {
		// The tag is written by setupCurrentPage, and setup draws page 1 before returning, so
		// every icon holds an ID before it can be clicked.
		int syokuzaiId = (Integer)v.getTag();
		// A stored 0 still counts as owned; only -1 means the ingredient was never obtained.
		boolean hasItem = PrefDAO.getSyokuzaiAmount( mActivity, syokuzaiId ) != -1;//持ってないと選択できない
		if ( hasItem ) {
	    	Sound.buttonTouch.start();
	    	RelativeLayout container = (RelativeLayout) mActivity.findViewById( __( "container_popup" ) );
	    	SyokuzaiPopup popup = new SyokuzaiPopup();
	    	// The ID is assigned before popup.setup so that the popup is built for this
	    	// ingredient.
	    	popup.syokuzaiId = syokuzaiId;
	    	popup.setup( mActivity, mParent, container );
		}
	}

	/**
	 * 次ページボタン
	 */
	private void setupNextButton() {
		View v = mActivity.findViewById( __( "next_button" ) );
		v.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Sound.buttonTouch.start();

				Animation fadeOut = AnimationUtils.loadAnimation( mActivity, _resource( "fade_out", "anim" ) );
				fadeOut.setAnimationListener( new Animation.AnimationListener() {
					@Override
					public void onAnimationStart( Animation animation ) {
					}
					@Override
					public void onAnimationRepeat( Animation animation ) {
					}

					@Override
					public void onAnimationEnd( Animation animation ) {
						// The page changes only after the fade-out ends, so the grid is redrawn
						// while hidden and then faded back in; going past page 8 wraps to 1.
						setupCurrentPage( mCurrentPage + 1 );

						Animation fadeIn = AnimationUtils.loadAnimation( mActivity, _resource( "fade_in", "anim" ) );
						mParent.getChildContainer().startAnimation( fadeIn );
					}
				});
				mParent.getChildContainer().startAnimation( fadeOut );
			}
		});
	}

	private void releaseNextButton() {
		View v = mActivity.findViewById( __( "next_button" ) );
		if ( v != null ) {
			try {
				v.setOnClickListener( null );
			}
			catch ( Exception e ) {}
		}
	}

	/**
	 * 前ページボタン
	 */
	private void setupPrevButton() {
		View v = mActivity.findViewById( __( "prev_button" ) );
		v.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				Sound.buttonTouch.start();

				Animation fadeOut = AnimationUtils.loadAnimation( mActivity, _resource( "fade_out", "anim" ) );
				fadeOut.setAnimationListener( new Animation.AnimationListener() {
					@Override
					public void onAnimationStart( Animation animation ) {
					}
					@Override
					public void onAnimationRepeat( Animation animation ) {
					}

					@Override
					public void onAnimationEnd( Animation animation ) {
						// Going back from page 1 passes 0, which setupCurrentPage turns into page
						// 8.
						setupCurrentPage( mCurrentPage - 1 );

						Animation fadeIn = AnimationUtils.loadAnimation( mActivity, _resource( "fade_in", "anim" ) );
						mParent.getChildContainer().startAnimation( fadeIn );
					}
				});
				mParent.getChildContainer().startAnimation( fadeOut );
			}
		});
	}

	private void releasePrevButton() {
		View v = mActivity.findViewById( __( "prev_button" ) );
		if ( v != null ) {
			try {
				v.setOnClickListener( null );
			}
			catch ( Exception e ) {}
		}
	}

	/**
	 * ページUI設定
	 * @param page
	 */
	private void setupCurrentPage( int page ) {
		// Any value below 1 becomes the last page and any value above mMaxPage becomes 1, for
		// example 0→8 and 9→1.
		if ( page < 1 ) {
			page = mMaxPage;
		}
		else if ( page > mMaxPage ) {
			page = 1;
		}

		int count = 0;
		// j is the grid row and i the column; count therefore runs 1..9 in row-major order,
		// matching the column order of mIdMap.
		for ( int j = 0; j < 3; ++j ) {
			for ( int i = 0; i < 3; ++i ) {
				++count;

				// Example: page 4, j=1, i=0 gives count 4, so slot index 3 holds 201, shown in
				// icon_21.
				int syokuzaiId = mIdMap[page - 1][count-1];
				int id = (j + 1) * 10 + i + 1;
				String name = "icon_" + String.valueOf( id );
				int resId = __( name );
				ImageView v = (ImageView) mActivity.findViewById( resId );

				String itemLabelName = "item_label_" + String.valueOf( id );
				int itemLabelId = __( itemLabelName );
				TextView itemLabel = (TextView) mActivity.findViewById( itemLabelId );

				String noLabelName = "number_label_" + String.valueOf( id );
				int noLabelId = __( noLabelName );
				TextView noLabel = (TextView) mActivity.findViewById( noLabelId );

				// The tag is set even for -1, so a click on an empty slot reads -1.
				v.setTag( syokuzaiId ); // ICON に材料IDを持たせる
				if ( syokuzaiId == -1 ) {
					v.setImageDrawable( null );
					itemLabel.setText( "" );
					noLabel.setText( "" );
				}
				else {
					boolean hasItem = PrefDAO.getSyokuzaiAmount( mActivity, syokuzaiId ) != -1;
					if ( hasItem ) {
						int drawableId = _drawable( "syokuzai_" + String.valueOf( syokuzaiId ) );
						// Decoded bitmaps are cached in the view's list, keyed by drawable ID, so
						// a page that is visited again reuses them.
						Bitmap bm = mView.getBitmapList().get( drawableId );
				    	if ( bm == null ) {
				    		Resources res = mActivity.getResources();
				    		bm = BitmapFactory.decodeResource( res, drawableId );
				    		mView.getBitmapList().put( drawableId, bm );
				    	}
				    	v.setImageBitmap( bm );

				    	String syokuzaiName = SyokuzaiCSV.getInstance( mActivity ).getName( syokuzaiId );
				    	itemLabel.setText( syokuzaiName );
					}
					else {
						// The placeholder is only read from the list and is never decoded here.
						v.setImageBitmap( mView.getBitmapList().get( _drawable( "no_image_shokuzai" ) ) );
						itemLabel.setText( "？？？" );
					}

					// The number is shown for every ingredient that is not -1, owned or not.
					noLabel.setText( "No. " + String.valueOf( syokuzaiId ) );
				}
			}
		}

		// The wrapped value is stored, so the next prev or next step starts from a valid page.
		mCurrentPage = page;

		TextView pageLabel = (TextView) mActivity.findViewById( __( "page_label" ) );
		String message = String.valueOf( page ) + " / " + String.valueOf( mMaxPage );
		pageLabel.setText( message );
	}

}
