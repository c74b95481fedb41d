/*
 * Places two pairs of icon ad views on the overlay, positioned by scaling a 640-pixel-wide design
 * layout to the display width. Each pair lives in its own FrameLayout group, and both groups start
 * hidden. changeAd shows at most one group and brings it to the front, and destroy empties both
 * groups.
 */
package add.xnos;

import add.xnos.util.UtilPos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad_stir.ad.AdErrorCode;
import com.ad_stir.ad.AdListener;
import com.ad_stir.ad.BaseAdView;
import com.ad_stir.icon.IconView;

public class ViewImobileIcon {

	private FrameLayout _group1 = null;
	private FrameLayout _group2 = null;

	public ViewImobileIcon(FrameLayout parent_layout, final Activity act) {
		// === 座標の設定
		float support_to_xscale = 1.0f * UtilPos.getDispalayWidth(act)
				/ XnosValue.SUPPORTSIZEX; // 640px
		int base_height = (int) (support_to_xscale * XnosValue.SUPPORTSIZEY);
		int base_y = UtilPos.getDispalayHeight(act) - 40 - base_height;
		int raw_count = 2; // 横に並べるアイコン数
		int iconsize = (int) (70 * support_to_xscale);// アイコン70ピクセル
		// Each position is one icon size up and to the left of the scaled design point. With the
		// numbers above, the first group's left container lands at x = -118 + 118.125 ≈ 0.1 and y
		// = 142 + 1209.9 ≈ 1352.
		int wid = -iconsize;
		int height = base_y - iconsize;

		// ---------- 通常の左右タイプ
		{
			_group1 = new FrameLayout(act);
			_group1.setVisibility(View.GONE); // 一回消しておく
			parent_layout.addView(_group1);
			// --- 左のicon
			{
				FrameLayout iconLayout = new FrameLayout(act);
				// The container is a square raw_count icons wide and tall, and raw_count is also
				// passed to the IconView inside it.
				iconLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
						        iconsize * raw_count, iconsize * raw_count));
				_group1.addView(iconLayout);
				iconLayout.setTranslationX((wid + (70 * support_to_xscale))); // 左のアイコン座標
				iconLayout.setTranslationY((height + (717 * support_to_xscale)));// 左はY
				IconView icon = new IconView(act, XnosValue.XGC_ADSTIR_ID,
				        raw_count, 1);
				icon.setInterval(60); // 更新時間を設定
				icon.setCenter(true); // 中央寄せを設定
				icon.setListener(new AdListener() {

					@Override
					public void onReceived(BaseAdView adView) {
					}

					@Override
					public void onFailed(BaseAdView adView) {
					}

					@Override
					public void onError(BaseAdView bav, AdErrorCode ec) {
					}

				});
				iconLayout.addView(icon);
			}
			// --- 右のicon
			{
				FrameLayout iconLayout = new FrameLayout(act);
				iconLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
						        iconsize * raw_count, iconsize * raw_count));
				_group1.addView(iconLayout);
				iconLayout.setTranslationX((wid + (570 * support_to_xscale)));// 右のアイコン座標
				iconLayout.setTranslationY((height + (717 * support_to_xscale)));// 右はY
				IconView icon = new IconView(act, XnosValue.XGC_ADSTIR_ID,
				        raw_count, 1);
				icon.setInterval(60); // 更新時間を設定
				icon.setCenter(true); // 中央寄せを設定
				icon.setListener(new AdListener() {

					@Override
					public void onReceived(BaseAdView adView) {
					}

					@Override
					public void onFailed(BaseAdView adView) {
					}

					@Override
					public void onError(BaseAdView bav, AdErrorCode ec) {
					}

				});
				iconLayout.addView(icon);
			}

		}
		// ---------- 表示専用の背景絵タイプ
		{
			// The second group uses the same icon size but design points x=440 and x=570 at y=703,
			// while the first group uses x=70 and x=570 at y=717.
			_group2 = new FrameLayout(act);
			_group2.setVisibility(View.GONE); // 一回消しておく
			parent_layout.addView(_group2);
			// --- 左のicon
			{
				FrameLayout iconLayout = new FrameLayout(act);
				iconLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
						        iconsize * raw_count, iconsize * raw_count));
				_group2.addView(iconLayout);
				iconLayout.setTranslationX((wid + (440 * support_to_xscale))); // 左のアイコン座標
				iconLayout.setTranslationY((height + (703 * support_to_xscale)));// 左はY
				IconView icon = new IconView(act, XnosValue.XGC_ADSTIR_ID,
				        raw_count, 1);
				icon.setInterval(60); // 更新時間を設定
				icon.setCenter(true); // 中央寄せを設定
				icon.setListener(new AdListener() {

					@Override
					public void onReceived(BaseAdView adView) {
					}

					@Override
					public void onFailed(BaseAdView adView) {
					}

					@Override
					public void onError(BaseAdView bav, AdErrorCode ec) {
					}

				});
				iconLayout.addView(icon);
			}
			// --- 右のicon
			{
				FrameLayout iconLayout = new FrameLayout(act);
				iconLayout
						.setLayoutParams(new ViewGroup.LayoutParams(
						        iconsize * raw_count, iconsize * raw_count));
				_group2.addView(iconLayout);
				iconLayout.setTranslationX((wid + (570 * support_to_xscale)));// 右のアイコン座標
				iconLayout.setTranslationY((height + (703 * support_to_xscale)));// 右はY
				IconView icon = new IconView(act, XnosValue.XGC_ADSTIR_ID,
				        raw_count, 1);
				icon.setInterval(60); // 更新時間を設定
				icon.setCenter(true); // 中央寄せを設定
				icon.setListener(new AdListener() {

					@Override
					public void onReceived(BaseAdView adView) {
					}

					@Override
					public void onFailed(BaseAdView adView) {
					}

					@Override
					public void onError(BaseAdView bav, AdErrorCode ec) {
					}

				});
				iconLayout.addView(icon);
			}

		}
	}

	public void changeAd(int type) {
		// Type 0 hides both groups, 1 shows only the first and 2 shows only the second. Any other
		// value, such as the overlay's initial -1, changes nothing. bringToFront lifts the shown
		// group above overlay children added after it.
		if (type == 0) {
			_group1.setVisibility(View.GONE);
			_group2.setVisibility(View.GONE);
		} else if (1 == type) {
			_group1.bringToFront();
			_group1.setVisibility(View.VISIBLE);
			_group2.setVisibility(View.GONE);
		} else if (2 == type) {
			_group1.setVisibility(View.GONE);
			_group2.setVisibility(View.VISIBLE);
			_group2.bringToFront();
		}
	}
	/**
	 * Empties and drops both groups, but the groups stay attached to the parent layout. changeAd
	 * must not be called afterwards, because it dereferences them.
	 */
	public void destroy() {
		if (_group1 != null) {
			_group1.removeAllViews();
			_group1 = null;
		}
		if (_group2 != null) {
			_group2.removeAllViews();
			_group2 = null;
		}
	}
}
