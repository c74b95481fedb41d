/*
 * Lists every miscellaneous-goods entry from its table in a store-style ListView and passes item
 * clicks to a listener supplied by the owner. The listener is kept in mListener, so it can be set
 * before or after setup and is applied to whatever adapter exists. destroy tears down the adapter,
 * and the mDestroyed guard makes it run once.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.listview.adapter.ZakkaArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class ZakkaListView extends ViewBase implements IListViewClickListenerSetter {
	
	private ZakkaArrayAdapter mAdapter;
	private ControllerBase mController;

	private IListViewClickListener mListener;
	
	@Override
	public void setOnListViewClickListener(IListViewClickListener listener) {
		// Kept so that setup can attach it to the adapter it creates.
		mListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		View.inflate(mActivity, _layout("machi_list"), mContainer);
		
		SparseArray<ZakkaCSV._Zakka> list = ZakkaCSV.getInstance(act).getAll();
		int size = list.size();
		List<Integer> items = new ArrayList<Integer>();
		// Keys are visited in ascending order, and each entry's own id is added rather than the
		// key.
		for (int i = 0; i < size; i++) {
			int key = list.keyAt(i);
			items.add(list.get(key).getId());
		}
		
		mAdapter = new ZakkaArrayAdapter(act, _layout("listview_store"), items);
		mAdapter.setOnListViewClickListener(mListener);
		ListView v = (ListView) act.findViewById(__("listview"));
		v.setAdapter(mAdapter);

	}

	@Override
	public void notifyUpdate() {
		// Requires setup to have run and destroy not yet, since mAdapter is null otherwise.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {

		if (!mDestroyed) {

			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			
			cleanListView();
			
			super.destroy();
		}
	}
	
	private void cleanListView() {
		ListView v = (ListView) mActivity.findViewById(__("listview"));
		if (v != null) {
			// The adapter is removed from the ListView first so the view stops using it before it
			// is destroyed.
			v.setAdapter(null);
		}
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}
}
