/*
 * List adapter base that holds the item list, an inflater, a click listener, and lists of image
 * views and bitmaps that subclasses fill so they can be released together. destroy drops these
 * references, clears the item list and runs cleanViews. The mDestroyed flag makes any later call a
 * no-op.
 */
package jp.fenvilix.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<T> extends ArrayAdapter<T>
{
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mItems;
	protected IListViewClickListener mListener;
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();

	protected boolean mDestroyed = false;

	public AdapterBase(final Context context, final int resourceId,
			final List<T> objects)
	{
		super(context, resourceId, objects);
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// This is the same list handed to ArrayAdapter, so clearing it in destroy also empties the
		// adapter's data and the caller's list.
		mItems = objects;
		// Replaces the collections the field initialisers already built, leaving both empty.
		mImageViewList = new ArrayList<ImageView>();
		mBitmapList = new SparseArray<Bitmap>();
	}

	public void setOnListViewClickListener(IListViewClickListener listener)
	{
		mListener = listener;
	}

	public void destroy()
	{
		if (mDestroyed) return;

		mInflater = null;
		mItems.clear();
		mItems = null;
		mListener = null;

		cleanViews();

		mDestroyed = true;
	}

	protected void cleanViews()
	{
		int i, l, key;
		ImageView imageView;
		Bitmap b;

		for (i = 0, l = mImageViewList.size(); i < l; i++)
		{
			imageView = mImageViewList.get(i);
			if (imageView != null)
			{
				imageView.setImageDrawable(null);
				imageView.setOnClickListener(null);
			}
		}
		mImageViewList.clear();

		// SparseArray keys may have gaps, so it walks by index and fetches by key. Each bitmap
		// that is not already recycled gets recycled.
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
