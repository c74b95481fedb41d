/*
 * Shows a detail popup for one ingredient record. The caller sets syokuzaiId before setup. setup
 * inflates the popup layout, reads the ingredient row and reads the stored owned count from
 * PrefDAO. It decodes the background, ingredient image and close button bitmaps into mBitmapList
 * and adds each image view to mImageViewList. Every element is positioned from one popup origin.
 * The close button plays a sound and animates the container closed, and destroy runs when the
 * animation ends. destroy tears down any controller and then the base view, but only while
 * mDestroyed is not set.
 */
package com.selnovo.game.view.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class SyokuzaiPopup extends ViewBase {
	private ControllerBase mController	= null;

	/**
	 * Must be set before setup. It keys the ingredient lookup, the owned count, the number label
	 * and the drawable name, e.g. 4 resolves "syokuzai_4".
	 */
	public int syokuzaiId		= 0;		// 食材のID

	@Override
	public void setup(Activity activity, IViewGroup parent, ViewGroup container) {
		mActivity	= activity;
		mParent		= parent;
		mContainer	= container;

		// 親のコンテナにレイアウトを追加 //
        View.inflate( mActivity, _layout("popup"), mContainer );

		Resources res = mActivity.getResources();

		// ベースとなる食材Info取得 //
		SyokuzaiCSV._Syokuzai data = SyokuzaiCSV.getInstance(mActivity).get( syokuzaiId );

		// Popup origin shared by all child offsets, e.g. the icon sits at (20+80, 180+140) = (100,
		// 320).
		int offsetX = 20;
		int offsetY = 180;

		// ポップアップを生成 //
		Bitmap bitmap = null;
		BitmapFactory.Options factOption = new BitmapFactory.Options();
		// Requests an ALPHA_8 bitmap for the background; the close button requests RGB_565
		// instead.
		factOption.inPreferredConfig = Bitmap.Config.ALPHA_8;
		bitmap = BitmapFactory.decodeResource( res, _drawable("popup"), factOption );
		mBitmapList.put( _drawable("popup"), bitmap );

		ImageView bg_popup = (ImageView)mActivity.findViewById( __("background_popup") );
		bg_popup.setImageBitmap( bitmap );
		mImageViewList.add( bg_popup );
		Util.setImageSize( mActivity, bg_popup, 600, 486 );
		Util.setPosition( mActivity, bg_popup, offsetX, offsetY );

		// 番号表示 //
		TextView labelPopupNumber = (TextView)mActivity.findViewById( __("popup_number_label") );
		labelPopupNumber.setText("No. " + String.valueOf(syokuzaiId) );
		Util.setImageSize( mActivity, labelPopupNumber, 150, 54 );
		Util.setPosition( mActivity, labelPopupNumber, offsetX + 51, offsetY + 32 );

		// 食材名表示 //
		TextView labelPopupName = (TextView)mActivity.findViewById( __("popup_name_label") );
		labelPopupName.setText( data.getName() );
		Util.setImageSize( mActivity, labelPopupName, 422, 54 );
		Util.setPosition( mActivity, labelPopupName, offsetX + 234, offsetY + 32 );

		// 食材画像表示 //
		int syokuzaiDrawbleId = _drawable("syokuzai_" + String.valueOf(syokuzaiId) );
		BitmapFactory.Options factOption2 = new BitmapFactory.Options();
		// No inSampleSize is set, so the image is decoded at full resolution and then shown at
		// 200x200.
		factOption2.inPreferredConfig = Bitmap.Config.ALPHA_8;

		bitmap = BitmapFactory.decodeResource( res, syokuzaiDrawbleId, factOption2 );
		mBitmapList.put( syokuzaiDrawbleId, bitmap );

		ImageView syokuzaiImage = (ImageView)mActivity.findViewById( __("popup_icon") );
		syokuzaiImage.setImageBitmap( bitmap );
		mImageViewList.add( syokuzaiImage );
		Util.setImageSize( mActivity, syokuzaiImage, 200, 200 );
		Util.setPosition( mActivity, syokuzaiImage, offsetX + 80, offsetY + 140 );

		// 説明文 //
		String description = data.getDescription();

		TextView label1 = (TextView)mActivity.findViewById( __("detail_label1") );
		label1.setText( description );
		Util.setImageSize( mActivity, label1, 225, 400 );
		Util.setPosition( mActivity, label1, offsetX + 338, offsetY + 108 );

		// 所得数 //
		int syokuzaiAmount = PrefDAO.getSyokuzaiAmount( mActivity, syokuzaiId );

		TextView label2 = (TextView)mActivity.findViewById( __("detail_label2") );
		label2.setText("所得 " + String.valueOf( syokuzaiAmount ) + " 個" );
		Util.setImageSize( mActivity, label2, 211, 45 );
		// Placed at y offset 338 with a height of 45, so it ends at 383, just above the price
		// label at 386.
		Util.setPosition( mActivity, label2, offsetX + 338, offsetY + 338 );

		// 値段 //
		int price = data.getPrice();

		TextView label3 = (TextView)mActivity.findViewById( __("detail_label3") );
		// The price is formatted by Util.toMoneyFormat and suffixed with the yen sign.
		label3.setText( Util.toMoneyFormat(price) + "円" );
		Util.setImageSize( mActivity, label3, 211, 45 );
		Util.setPosition( mActivity, label3, offsetX + 338, offsetY + 386 );

		factOption = new BitmapFactory.Options();
		factOption.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeResource( res, _drawable("btn_close_short"), factOption );
		mBitmapList.put( _drawable("btn_close_short"), bitmap );

		ImageView closeBtnImage = (ImageView)mActivity.findViewById( __("close_popup_button") );
		closeBtnImage.setImageBitmap( bitmap );
		mImageViewList.add( closeBtnImage );
		// Only the size is set; the button keeps the position given by the layout.
		Util.setImageSize( mActivity, closeBtnImage, 276, 76 );

		// 閉じるボタン押下時の処理 //
		closeBtnImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 効果音再生 //
				Sound.closeTouch.start();

				// destroy is deferred to onAnimationEnd, so the popup stays on screen until the
				// close animation has played.
				Animation anim = AnimationUtils.loadAnimation(mActivity, _resource("popup_close", "anim") );
				anim.setAnimationListener(new Animation.AnimationListener() {
		            public void onAnimationStart(Animation animation) {

		            }
		            public void onAnimationRepeat(Animation animation) {
		            }
		            public void onAnimationEnd(Animation animation) {
		                destroy();
		            }
		        });
				// Animates the whole container out, while the open animation runs only on the
				// background view.
				mContainer.startAnimation(anim);
			}
		});

		View targetBG = mActivity.findViewById( __("background_popup") );
		Animation popupAnim = AnimationUtils.loadAnimation( activity, _resource("popup_open","anim") );
		targetBG.startAnimation( popupAnim );
	}

	@Override
	public void destroy(){
		// The mDestroyed check lets a repeated call, such as the one from the close animation,
		// skip the teardown.
		if( !mDestroyed ){

			// コントローラ削除 //
			if( mController != null ){
				mController.destroy();
				mController = null;
			}

			super.destroy();
		}
	}
}
