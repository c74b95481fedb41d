/*
 * Abstract scene that a subclass builds in setup inside a host Activity and container; its
 * lifecycle and touch hooks do nothing by default. It tracks an ad web view by id and lists of
 * image views and bitmaps so they can be released. destroy runs cleanViews, which tears down the
 * web view, detaches image views and recycles bitmaps, then empties the container and drops
 * references. The resource helpers, setWebView and cleanViews all go through mActivity, so it must
 * be non-null when they run.
 */
package jp.fenvilix.lib.view;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;

public abstract class ViewBase
{
	protected Activity mActivity;
	protected ViewGroup mContainer;
	protected IViewGroup mParent;
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();

	protected boolean mDestroyed = false;

	/**
	 * Stays 0 until setWebView stores an id; cleanViews looks the web view up by this id.
	 */
	protected int mWebViewId = 0;
	protected int mAdStringId = 0;

	public abstract void setup(Activity activity, IViewGroup parent,
			ViewGroup container);

	public SparseArray<Bitmap> getBitmapList()
	{
		return mBitmapList;
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	public void destroy()
	{
		// Resets the overlay scene to -1 on every call, even one that returns early because the
		// scene is already destroyed.
		_XnosOverlayView.setScene(-1);
		if (mDestroyed) return;

		// Runs while mActivity is still set, because cleanViews finds the web view through the
		// activity.
		cleanViews();
		if (mContainer != null)
		{
			mContainer.removeAllViews();
			mContainer = null;
		}
		mActivity = null;
		mParent = null;

		mDestroyed = true;
	}


	public void setWebView(int idWebView, int idUrl, int width, int height) {
		mWebViewId = idWebView;
		mAdStringId = idUrl;

		AdWebView webView = (AdWebView)mActivity.findViewById(mWebViewId);
		// Always passes a fixed width of 640 to setupWebView; the width and height arguments only
		// size the view through setImageSize.
		Util.setupWebView(mActivity, webView, mAdStringId, 640);
		Util.setImageSize(mActivity, mWebViewId, width, height);
	}
	

	/**
	 * Looks up an "id" resource by name; the helpers below do the same for other resource types.
	 */
	public int __(String id)
	{
		return _resource(id, "id");
	}

	public int _resource(String id, String type)
	{
		return Util.getId(mActivity, id, type);
	}

	public int _string(String id)
	{
		return _resource(id, "string");
	}

	public int _integer(String id)
	{
		return _resource(id, "integer");
	}
	
	public int _layout(String id)
	{
		return _resource(id, "layout");
	}

	public int _drawable(String id)
	{
		return _resource(id, "drawable");
	}

	public int _raw(String id)
	{
		return _resource(id, "raw");
	}

	protected void cleanViews()
	{
		WebView webView = (WebView)mActivity.findViewById(mWebViewId);
		if (webView != null)
		{
			// Stops and unloads the page and detaches both clients before destroying the web view,
			// so no more callbacks reach the old clients.
			webView.stopLoading();
			webView.loadUrl(null);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
		}
		

		int i, l, key;
		
		ImageView imageView;
		// Entries are not null-checked here, unlike in AdapterBase, so every registered image view
		// must be non-null.
		for (i = 0, l = mImageViewList.size(); i < l; i++)
		{
			imageView = mImageViewList.get(i);
			imageView.setImageDrawable(null);
			imageView.setOnClickListener(null);
		}
		mImageViewList.clear();
		
		Bitmap b;
		for (i = 0, l = mBitmapList.size(); i < l; i++)
		{
			key = mBitmapList.keyAt(i);
			b = mBitmapList.get(key);
			if (b != null && ! b.isRecycled())
			{
				b.recycle();
			}
		}
		mBitmapList.clear();
	}
}
