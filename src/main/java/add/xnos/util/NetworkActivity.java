/*
 * Shows the web page for this device's UID full screen, with a close image along the bottom. call
 * starts the activity with new-task and clear-top flags and with transition animations looked up
 * by resource name. onCreate runs two scale animations in sequence on the root layout: 200 ms held
 * at zero width, then a 300 ms horizontal stretch from 0 to full width. Both animations pivot at
 * the horizontal centre of the display. Links tapped in the page open in an external activity
 * through ACTION_VIEW instead of inside the WebView.
 */
package add.xnos.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.fenvilix.lib.Util;

public class NetworkActivity extends Activity
{
	public static void call(final Activity activity)
	{
		Intent intent = new Intent();
		String name = activity.getPackageName();
		String path = NetworkActivity.class.getName();
		intent.setClassName(name, path);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(Util.getId(activity, "rot_in", "anim"), Util.getId(activity, "rot_out","anim"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The UID becomes the page name in the URL loaded below.
		String uid = UIDcreater.getUID(this);

		final RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.TRANSPARENT);
		final NetworkActivity activity = this;
		final Animation.AnimationListener next = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// Pivot x is half the display width and pivot y is 0, so the layout widens outward
				// from the centre while its height stays full.
				ScaleAnimation scale = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f, UtilPos.getDispalayWidth(activity) / 2, 0);
				scale.setDuration(300);
				layout.startAnimation(scale);
			}
		};

		// fromX and toX are both 0, so for 200 ms the layout has no width; this acts as a delay
		// before the stretch in the listener.
		ScaleAnimation first = new ScaleAnimation(0, 0, 1.0f, 1.0f, UtilPos.getDispalayWidth(this) / 2, 0);
		first.setDuration(200);
		first.setAnimationListener(next);

		layout.startAnimation(first);

		this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		Resources res = getResources();

		final ImageView closeButton = new ImageView(this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		closeButton.setLayoutParams(lp);

		Bitmap bm = BitmapFactory.decodeResource(res, Util.getDrawableId(this, "btn_close_long"));

		// ID 1 is what the WebView's ABOVE rule refers to, so the page sits directly over this
		// button; the two values must match.
		closeButton.setId(1);
		closeButton.setImageBitmap(Util.setBitmapSize(this, bm, 640, 80));
		closeButton.setScaleType(ImageView.ScaleType.MATRIX);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		layout.addView(closeButton);

		WebView webView = new WebView(this);

		// Scales the page relative to a 320-pixel-wide layout. For example, a 720-pixel display
		// gives 2.25, passed as setInitialScale(225) percent.
		double initialScale = UtilPos.getDispalayWidth(this) / 320.0;

		webView.setInitialScale((int) (initialScale * 100.0));

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ABOVE, 1);
		webView.setLayoutParams(lp2);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setBackgroundColor(Color.WHITE);
		webView.setWebViewClient(new CustomWebviewClient());
		webView.clearCache(true);

		String formatPath = "https://user.gamecenter.example/%s/%s.html";
		String url = String.format(formatPath, "twtatsujin", uid);

		webView.loadUrl(url);

		layout.addView(webView);

		Util.setImageSize(this, webView, 640, 880);

	}

	class CustomWebviewClient extends WebViewClient
	{
		protected String checkCustomScheme(String url)
		{
			int index = url.indexOf("android_");
			if (-1 == index)
			{
				return null;
			}
			return url.substring(index, url.length());
		}

		protected void startActivityFromUrl(String url)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			String customUrl = checkCustomScheme(url);
			if (customUrl != null)
			{
				startActivityFromUrl(customUrl);
			}
			else
			{
				startActivityFromUrl(url);
			}
			// Returning true stops the WebView from navigating itself, so every link, custom or
			// not, goes to an external activity.
			return true;
		}
	}

}
