/*
 * Shows a picture book of ekiben as ten pages of six icons. setup attaches click listeners to the
 * icons and to the next and prev buttons, then renders page 1. Rendering writes each icon's ekiben
 * id into its tag, and the icon click handler reads that tag back. So icon clicks depend on
 * setupCurrentPage having run. The page buttons fade the parent's child container out, render the
 * neighbouring page with wrap-around, then fade it back in. mCurrentPage carries the page between
 * these calls.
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
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.popup.EkibenPopup;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

/**
 * 駅弁図鑑クラス
 */
public final class ZukanEkibenViewController extends ControllerBase {

	// ---------------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------------
	
	/** 現在のページ */
	private int mCurrentPage;
	
	/** 駅弁ページの最大値 */
	private final int mMaxPage = 10;
	
	// ---------------------------------------------------------------------------------
	// Methods of ControllerBase
	// ---------------------------------------------------------------------------------

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		// setupCurrentPage(1) runs after the icon listeners are attached. onClickIcon reads tags
		// that only setupCurrentPage writes, so page 1 must be rendered before any tap.
		mActivity = act;
		mParent = parent;
		mView = view;

		// リスナーをセットアップ
		setupEkibenIconsListener();
		setupNextButton();
		setupPrevButton();
		
		// ページをセットアップ
		setupCurrentPage(1);
	}
	
	@Override
	public void destroy() {
		// リスナーを解除
		releaseEkibenIconsListener();
		releaseNextButton();
		releasePrevButton();
		
		super.destroy();
	}

	// ---------------------------------------------------------------------------------
	// Utility For Controller
	// ---------------------------------------------------------------------------------

	/*
	 * 駅弁アイコンにリスナーをセットアップする
	 */
	private void setupEkibenIconsListener() {
		for(int i=0; i<3; i++) {
			for(int j=0; j<2; j++) {
				// Icon ids follow the layout names: row j=0 gives 11, 12 and 13, and row j=1 gives
				// 21, 22 and 23. For example, i=2 and j=1 gives 20+2+1=23, which becomes
				// "icon_23".
				final int id = ((j+1) * 10) + i + 1;
				String name = "icon_" + String.valueOf(id);
				int resId = this.__(name);
				View v = mActivity.findViewById(resId);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickIcon(v);
					}
				});
			}
		}
	}

	/*
	 * 駅弁アイコンのリスナーを解除する
	 */
	private void releaseEkibenIconsListener() {
		for(int i=0; i<3; i++) {
			for(int j=0; j<2; j++) {
				final int id = ((j+1) * 10) + i + 1;
				String name = "icon_" + String.valueOf(id);
				int resId = this.__(name);
				View v = mActivity.findViewById(resId);
				// Icons missing from the layout are skipped, and exceptions are ignored, so
				// destroy still reaches the page buttons and super.destroy.
				if(v != null) {
					try {
						v.setOnClickListener(null);
					} catch(Exception e) {}
				}
			}
		}
	}

	/*
	 * 駅弁アイコンタッチ時（作られていない駅弁をタッチ時は何もしない）
	 */
	private void onClickIcon(View v) {
		// The tag holds the ekiben id written by setupCurrentPage, not the icon's layout number.
		// It must be an Integer.
		int ekibenId = ((Integer)v.getTag()).intValue();
		boolean created = PrefDAO.isEkibenCreated(mActivity, ekibenId);
		// Icons for ekiben that are not created stay tappable but do nothing. This is the same
		// check setupCurrentPage uses to pick their image.
		if(created) {
			Sound.buttonTouch.start();

			// ポップアップを表示
			RelativeLayout container = (RelativeLayout)mActivity.findViewById(__("container_popup"));
			EkibenPopup popup = new EkibenPopup();
			// ekibenId is assigned before setup, so it is already in place when the popup sets
			// itself up inside container_popup.
			popup.ekibenId = ekibenId;
			popup.setup(mActivity, mParent, container);
		}
	}
	
	/*
	 * 「>」ボタンタッチ時
	 */
	private void setupNextButton() {
		View v = mActivity.findViewById(__("next_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				
				// フェードアウトを開始
				Animation animOut = AnimationUtils.loadAnimation(mActivity, _resource("fade_out", "anim"));
				// The page changes only in onAnimationEnd. The new content is put in place while
				// the container is faded out, and then fades in.
				animOut.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					
					// フェードアウト終了時
					@Override
					public void onAnimationEnd(Animation animation) {
						// ページの更新とフェードインを開始
						setupCurrentPage(mCurrentPage + 1);
						Animation animIn = AnimationUtils.loadAnimation(mActivity, _resource("fade_in", "anim"));
						mParent.getChildContainer().startAnimation(animIn);
					}
				});
				// The fade-out runs on the whole child container from the parent, not on single
				// icons.
				mParent.getChildContainer().startAnimation(animOut);
			}
		});
	}
	private void releaseNextButton() {
		View v = mActivity.findViewById(__("next_button"));
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {
				// 例外は無視する
			}
		}
	}

	/*
	 * 「<」ボタンタッチ時
	 */
	private void setupPrevButton() {
		View v = mActivity.findViewById(__("prev_button"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.buttonTouch.start();
				
				// フェードアウトを開始
				Animation animOut = AnimationUtils.loadAnimation(mActivity, _resource("fade_out", "anim"));
				// This is the same sequence as the next button, but it steps back one page. From
				// page 1 this gives 0, which setupCurrentPage wraps to 10.
				animOut.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					
					// フェードアウト終了時
					@Override
					public void onAnimationEnd(Animation animation) {
						// ページの更新とフェードインを開始
						setupCurrentPage(mCurrentPage - 1);
						Animation animIn = AnimationUtils.loadAnimation(mActivity, _resource("fade_in", "anim"));
						mParent.getChildContainer().startAnimation(animIn);
					}
				});
				mParent.getChildContainer().startAnimation(animOut);
			}
		});
	}
	private void releasePrevButton() {
		View v = mActivity.findViewById(__("prev_button"));
		if(v != null) {
			try {
				v.setOnClickListener(null);
			} catch(Exception e) {
				// 例外は無視する
			}
		}
	}
	
	/*
	 * ページのセットアップを行う
	 * @param page ページ
	 */
	private void setupCurrentPage(int page) {
		// ページ値を切り替え
		if(page < 1) page = mMaxPage;
		else if(page > mMaxPage) page = 1;
		
		// 駅弁アイコンのセットアップ
		int count = 0;
		// At this point, page has been wrapped into 1..10 (0 becomes 10, 11 becomes 1). Rows are
		// the outer loop here, so count runs 1..6 across icon_11, 12, 13, then 21, 22, 23.
		for(int j=0; j<2; j++) {
			for(int i=0; i<3; i++) {
				count++;
				
				// アイコンのID(tag ≠ 駅弁ID)
				int id = ((j+1) * 10) + i + 1;
				String name = "icon_" + String.valueOf(id);
				int resId = this.__(name);

				ImageView iconView = (ImageView)mActivity.findViewById(resId);
				
				// 駅弁ID
				int ekibenId = (page - 1) * 6 + count;
				// ekibenId = (page-1)*6 + count. On page 3, icon_11 gets 13 and icon_23 gets 18.
				// Page 10 covers ids 55 to 60.
				iconView.setTag(ekibenId);

				// アイコン名ラベル取得
				int itemLabelId = __("item_label_" + String.valueOf(id));
				TextView itemLabel = (TextView)mActivity.findViewById(itemLabelId);

				// No.ラベル取得
				int noLabelId = __("number_label_" + String.valueOf(id));
				TextView noLabel = (TextView)mActivity.findViewById(noLabelId);
				
				boolean created = PrefDAO.isEkibenCreated(mActivity, ekibenId);
				// A created ekiben shows its own image and name. Any other shows the
				// no_image_ekiben bitmap and a placeholder label.
				if(created) {
					// 作られたアイコンのセットアップ
					int imgId = _drawable("ekiben_" + String.valueOf(ekibenId));
					Bitmap bm = mView.getBitmapList().get(imgId, null);
					// A missing bitmap is decoded with inSampleSize 2, which halves the width and
					// height. It is then stored in the view's bitmap list, so later visits to the
					// page reuse it.
					if(bm == null) {
						// メモリ節約のため縮小して読み込む
						Resources res = mActivity.getResources();
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 2;
						bm = BitmapFactory.decodeResource(res, imgId, opt);
						
						mView.getBitmapList().put(imgId, bm);
					}
					// What is shown is the result of Util.setBitmapSize with 150 and 109, not the
					// cached bitmap itself.
					iconView.setImageBitmap(Util.setBitmapSize(mActivity, bm, 150, 109));

					// ラベルを作られた駅弁の名前にする
					String ekibenName = ProductCSV.getInstance(mActivity).getName(ekibenId);
					itemLabel.setText(ekibenName);
				} else {
					// つくられていないアイコンのセットアップ
					iconView.setImageBitmap(mView.getBitmapList().get(_drawable("no_image_ekiben")));

					// The no-image bitmap must already be in the view's bitmap list, since no
					// decode fallback exists for it.
					itemLabel.setText("？？？");
				}

				// No.ラベルは両者とも変わらないので順番に設定する
				noLabel.setText("No. " + String.format("%02d", ekibenId));
			}
		}
		
		// 駅名ラベル
		String stationName = StationCSV.getInstance(mActivity).getName(page * 2 - 1);
		// Each page covers two stations: page p uses stations 2p-1 and 2p, so page 3 shows
		// stations 5 and 6.
		TextView station = (TextView)mActivity.findViewById(__("station_label1"));
		station.setText(stationName);

		stationName = StationCSV.getInstance(mActivity).getName(page * 2);
		station = (TextView)mActivity.findViewById(__("station_label2"));
		station.setText(stationName);
		
		// ページラベル
		TextView pageLabel = (TextView)mActivity.findViewById(__("page_label"));
		// This prints, for example, "3 / 10". mCurrentPage is stored only after every label is
		// set, and it holds the wrapped value, so the next step starts from 1..10.
		pageLabel.setText(String.valueOf(page) + " / " + String.valueOf(mMaxPage));

		// 現在のページを保持
		mCurrentPage = page;
	}
}
