/*
 * Web view that shows one ad page, given by a string resource id, and sends other URLs to outside
 * apps through ACTION_VIEW intents. onTouchEvent records the time of each touch and the chrome
 * client records load progress; onLoadResource reads both to treat a tap during an early load as a
 * click. init must be called before the view is used, since it sets the URL id and both clients.
 */
package jp.fenvilix.lib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.fenvilix.lib.Util;

@SuppressLint({ "SetJavaScriptEnabled" })
public class AdWebView extends WebView
{
	int url_ad;
	int progresslast = 0;
	// Starts more than a second in the past, so no touch counts as recent before the first real
	// one.
	long touchlast = System.currentTimeMillis() - 1001;

	public AdWebView(Context context)
	{
		super(context);
	}

	public AdWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AdWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void init(Activity activity, int idUrl, int width)
	{
		this.url_ad = idUrl;

		int _width = Util.getDisplayX(activity, width);

		// Scales the page as if it were made 320 px wide: a computed width of 640 gives a scale of
		// 2.0 and an initial scale of 200.
		double scale = _width / 320.0;
		setInitialScale((int) (scale * 100.0));
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setPluginsEnabled(true);

		setBackgroundColor(Color.TRANSPARENT);
		setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String load_url)
			{
				Context ctx = AdWebView.this.getContext();
				boolean f = true;
				// Only the ad page's own URL loads inside the view. Any other URL goes to an
				// ACTION_VIEW intent, a failure to start it is ignored, and returning true keeps
				// the view from loading it.
				if (load_url.equals(ctx.getString(AdWebView.this.url_ad)))
				{
					f = false;
				}
				else
				{
					try
					{
						ctx.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(load_url)));
					} catch (Exception e) {
					}
				}
				return f;
			}

			public void onLoadResource(WebView view, String url)
			{
				// A resource request made while the page is under 15% loaded and within 1000 ms of
				// a touch counts as a tap. The touch time is reset so this fires once, the ad page
				// reloads, and the URL goes to shouldOverrideUrlLoading, which opens it outside
				// unless it is the ad URL.
				if ((AdWebView.this.progresslast < 15) && (System.currentTimeMillis() - AdWebView.this.touchlast < 1000))
				{
					AdWebView.this.touchlast = (System.currentTimeMillis() - 1001);
					view.stopLoading();
					view.loadUrl(AdWebView.this.getContext().getString(AdWebView.this.url_ad));
					shouldOverrideUrlLoading(view, url);
				}
			}
		});
		setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				AdWebView.this.progresslast = progress;
			}
		});
		loadUrl(getContext().getString(this.url_ad));
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Records every touch time before the default handling, for the check in onLoadResource.
		this.touchlast = System.currentTimeMillis();
		return super.onTouchEvent(event);
	}
}
