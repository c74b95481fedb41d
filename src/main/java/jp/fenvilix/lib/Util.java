package jp.fenvilix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.fenvilix.lib.view.AdWebView;

/**
 * 共通ユーティリティ
 * 
 */
public class Util {

	// 解像度の設定(NOTE:今のところ640x960のみ対応)
	public static int SUPPORTSIZEX = 640;
	/**
	 * Coordinates passed to the methods below use this 640x960 space. These fields are not final.
	 */
	public static int SUPPORTSIZEY = 960;

	// アプリケーションのコンテキスト
	public static Context APPLICATION_CONTEXT = null;

	/**
	 * View解放
	 * 
	 * @param view
	 */
	public static void cleanView(View view) {
		// This only clears the background. Children are not visited.
		view.setBackgroundDrawable(null);
	}

	/**
	 * ImageView解放
	 * 
	 * @param image
	 */
	public static void cleanImageView(ImageView image) {
		image.setImageDrawable(null);
		cleanView(image);
	}

	/**
	 * WebView解放
	 * 
	 * @param webview
	 */
	public static void cleanWebView(WebView webview) {
		webview.stopLoading();
		webview.setWebChromeClient(null);
		webview.setWebViewClient(null);
		webview.clearCache(true);
		webview.destroy();
		cleanView(webview);
	}

	/**
	 * ViewGroup解放
	 * 
	 * @param viewgroup
	 */
	public static void cleanViewGroup(ViewGroup viewgroup) {
		// Only direct children are cleaned. A nested ViewGroup gets cleanView only, so its own
		// children are left as they are.
		int length = viewgroup.getChildCount();
		for (int i = 0; i < length; i++) {
			View childView = viewgroup.getChildAt(i);
			if (childView instanceof ImageView) {
				cleanImageView((ImageView) childView);
			} else if (childView instanceof WebView) {
				cleanWebView((WebView) childView);
			} else {
				cleanView(childView);
			}
		}
		cleanView(viewgroup);
	}

	/**
	 * 低解像度の座標を実デバイスのｘの座標に変換
	 * 
	 * @param context
	 * @param x
	 * @return 画面の座標
	 */
	public static int getDisplayX(Context context, int x) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// 拡縮率
		float scale = disp.getWidth() / (float) SUPPORTSIZEX;
		// ｘの座標
		int ret = (int) (x * scale);
		// The value is truncated toward zero. On a 720-wide display, 320 becomes 360.
		return ret;
	}

	/**
	 * 実デバイスの座標を低解像度ｘの座標に変換
	 * 
	 * @param context
	 * @param x
	 * @return 画面の座標
	 */
	public static int getX(Context context, int x) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// 拡縮率
		float scale = disp.getWidth() / (float) SUPPORTSIZEX;
		// x座標
		int ret = (int) (x / scale);
		// This is the inverse of getDisplayX. Truncation in each direction can lose a pixel on a
		// round trip.
		return ret;
	}

	/**
	 * 低解像度の座標を実デバイスのｙの座標に変換
	 * 
	 * @param context
	 * @param y
	 * @return 画面の座標
	 */
	public static int getDisplayY(Context context, int y) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// 拡縮率(横幅基準)
		float scale = disp.getWidth() / (float) SUPPORTSIZEX;
		// ｙの座標
		int ret = (int) (y * scale);
		// Y is scaled by the width ratio, so the aspect ratio is kept. On a 1080-wide display, 960
		// becomes 1620 whatever the real height is.
		return ret;
	}

	/**
	 * 実デバイスの座標を低解像度ｙの座標に変換
	 * 
	 * @param context
	 * @param y
	 * @return 画面の座標
	 */
	public static int getY(Context context, int y) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// 拡縮率(横幅基準)
		float scale = disp.getWidth() / (float) SUPPORTSIZEX;
		// ｙの座標
		int ret = (int) (y / scale);
		return ret;
	}

	/**
	 * 画面の幅を取得
	 * 
	 * @param context
	 * @return 画面の幅
	 */
	public static int getDispalayWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getWidth();
	}

	/**
	 * 画面の高さを取得
	 * 
	 * @param context
	 * @return 画面の高さ
	 */
	public static int getDispalayHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return disp.getHeight();
	}

	/**
	 * ImageViewのサイズ設定
	 * 
	 * @param activity
	 * @param resourceId
	 *            ImageViewのリソースID
	 * @param x_size
	 *            サイズX
	 * @param y_size
	 *            サイズY
	 */
	public static void setImageSize(Activity activity, int resourceId,
			int x_size, int y_size) {
		View view = activity.findViewById(resourceId);
		try {
			setImageSize(activity, view, x_size, y_size);
		} catch (Exception e) {
			// Any failure, including an ID with no matching view, is ignored without notice.
			return;
		}
	}

	/**
	 * Viewのサイズ設定
	 * 
	 * @param activity
	 * @param view
	 *            設定対象のView
	 * @param x_size
	 *            サイズX(-1なら変更しない)
	 * @param y_size
	 *            サイズY(-1なら変更しない)
	 */
	public static void setImageSize(Activity activity, View view, int x_size,
			int y_size) {
		// Also used for TextViews. The view must already have layout params.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (x_size != -1) {
			params.width = Util.getDisplayX(activity, x_size);
		}
		if (y_size != -1) {
			params.height = Util.getDisplayY(activity, y_size);
		}
		view.setLayoutParams(params);
	}

	/**
	 * ビットマップのサイズ変更
	 * @param activity
	 * @param src 元ビットマップ
	 * @param x_size
	 * @param y_size
	 * @return 拡縮したビットマップ、失敗時はnull
	 */
	public static Bitmap setBitmapSize(Activity activity, Bitmap src,
			int x_size, int y_size) {
		Bitmap bitmap = null;
		int x = getDisplayX(activity, x_size);
		int y = getDisplayY(activity, y_size);
		try {
			bitmap = Bitmap.createScaledBitmap(src, x, y, true);
		} catch (Exception e) {
			// createScaledBitmap rejects sizes of 0 or less. For example, x_size 1 on a 320-wide
			// display scales to 0 and ends up here.
			return null;
		}
		return bitmap;
	}

	/**
	 * ImageViewの設置位置
	 * 
	 * @param activity
	 * @param resourceId
	 *            設定対象リソースID
	 * @param to_x
	 *            ｘの移動先
	 * @param to_y
	 *            ｙの移動先
	 */
	public static void setPosition(Activity activity, int resourceId, int to_x,
			int to_y) {
		View view = activity.findViewById(resourceId);
		setPosition(activity, view, to_x, to_y);
	}

	/**
	 * Viewの設置位置
	 * 
	 * @param activity
	 * @param view
	 *            設定対象のView
	 * @param to_x
	 *            ｘの移動先
	 * @param to_y
	 *            ｙの移動先
	 */
	public static void setPosition(Activity activity, View view, int to_x,
			int to_y) {

		// The view's parent must be a RelativeLayout, or this cast throws. The position is applied
		// as margins from the top-left corner.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		params.leftMargin = Util.getDisplayX(activity, to_x);
		params.topMargin = Util.getDisplayY(activity, to_y);
		view.setLayoutParams(params);
	}

	/**
	 * ピクセル→dp
	 * 
	 * @param context
	 * @param px
	 * @return dp値
	 */
	public static int pixelToDp(Context context, int px) {
		float density = context.getResources().getDisplayMetrics().density;
		// Truncated toward zero.
		int ret = (int) (px / density);
		return ret;
	}

	/**
	 * dp→ピクセル
	 * 
	 * @param context
	 * @param dp
	 * @return ピクセル値
	 */
	public static int dpToPixel(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		int ret = (int) (dp * density);
		return ret;
	}

	/**
	 * リソースID取得
	 * @param ctx 
	 * @param name リソース名
	 * @param type リソースタイプ(id, drawable等)
	 * @return 対象のリソースIDが無い場合、0を返す
	 */
	public static int getId(Context ctx, String name, String type) {
		int resId = 0;
		Resources res = ctx.getResources();
		resId = res.getIdentifier(name, type, ctx.getPackageName());
		if (resId == 0) {
			// getIdentifier returns 0 for unknown names. The resource type is used as the log tag.
			Log.e(type, "Resource \"" + name + "\" not found.");
		}
		return resId;
	}
	
	/**
	 * drawableのID取得
	 * 
	 * @param name 解決するdrawableのリソース名
	 */
	public static int getDrawableId(Context ctx, String name) {
		return getId(ctx, name, "drawable");
	}
	
	/**
	 * rawのID取得
	 * 
	 * @param name 解決するrawのリソース名
	 */
	public static int getRawId(Context ctx, String name) {
		return getId(ctx, name, "raw");
	}

	/**
	 * WebViewの準備
	 * 
	 * @param activity
	 * @param adWebView
	 *            初期化するAdWebView
	 * @param stringId
	 *            文字列リソースID
	 * @param width
	 *            幅
	 */
	public static void setupWebView(Activity activity, AdWebView adWebView,
			int stringId, int width) {

		adWebView.init(activity, stringId, width);
	}

	/**
	 * 金額の表示形式に変換
	 * 
	 * @param value
	 *            表示に回す値
	 * @return String カンマ付きの数値
	 */
	public static String toMoneyFormat(int value) {
		// The grouping separator follows the default locale. In English locales, 1234567 becomes
		// "1,234,567".
		return String.format("%,d", value);
	}
}
