/*
 * Shows ingredients split across three tabs, each listing ingredient ids in ascending price order.
 * setup loads the tab images and reads the ingredient table. It drops entries whose stored amount
 * is -1, sorts the rest and buckets them by type, then shows the first tab and attaches a
 * controller. changeList rebuilds the adapter for a tab and carries over the listener and the list
 * type kept in mListType, so both survive tab switches. destroy releases the controller, the
 * adapter and the tab lists once.
 */
package com.selnovo.game.view.listview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnovo.game.controller.syokuzai.SyokuzaiListViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.view.listview.adapter.SyokuzaiArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class SyokuzaiListView extends ViewBase implements IListViewClickListenerSetter {
	
	/**
	 * Display modes passed to the adapter; this view only stores and forwards them.
	 */
	public static final int TYPE_KAKUNIN = 0;
	public static final int TYPE_SENTAKU = 1;
	public static final int TYPE_KOUNYUU = 2;
	
	/**
	 * Tab identifiers accepted by changeList and reported by getCurrentList.
	 */
	public static final int LIST_YASAI = 10;
	public static final int LIST_NIKU = 20;
	public static final int LIST_GYOKAI = 30;
	
	private SyokuzaiArrayAdapter mAdapter;
	private ControllerBase mController;
	/**
	 * The last tab shown by changeList; it is 0 until setup selects LIST_YASAI.
	 */
	private int mCurrentList;

	private int mListType = TYPE_KAKUNIN;
	private List<Integer> mYasaiList;
	private List<Integer> mNikuList;
	private List<Integer> mGyokaiList;
	
	public int getListType() {
		// Reads the adapter when one exists, otherwise the value stored by setListType.
		return mAdapter != null ? mAdapter.getType() : mListType;
	}

	public void setListType(int type) {
		// Stored so that changeList applies the same type to each new adapter.
		mListType = type;
		if (mAdapter != null) {
			mAdapter.setType(type);
		}
	}

	private IListViewClickListener mListener;
	
	@Override
	public void setOnListViewClickListener(IListViewClickListener listener) {
		mListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}
	}
	
	public int getCurrentList() {
		return mCurrentList;
	}

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		View.inflate(mActivity, _layout("syokuzai_list"), mContainer);
		Resources res = act.getResources();
		Bitmap bm;
		
		bm = BitmapFactory.decodeResource(res, _drawable("tab_yasai_off"));
		mBitmapList.put(_drawable("tab_yasai_off"), bm);
		
		bm = BitmapFactory.decodeResource(res, _drawable("tab_yasai_on"));
		mBitmapList.put(_drawable("tab_yasai_on"), bm);
		
		bm = BitmapFactory.decodeResource(res, _drawable("tab_niku_off"));
		mBitmapList.put(_drawable("tab_niku_off"), bm);
		
		bm = BitmapFactory.decodeResource(res, _drawable("tab_niku_on"));
		mBitmapList.put(_drawable("tab_niku_on"), bm);
		
		bm = BitmapFactory.decodeResource(res, _drawable("tab_gyokai_off"));
		mBitmapList.put(_drawable("tab_gyokai_off"), bm);
		
		bm = BitmapFactory.decodeResource(res, _drawable("tab_gyokai_on"));
		mBitmapList.put(_drawable("tab_gyokai_on"), bm);
		
		// Only the vegetable tab starts with its on image, matching the initial
		// changeList(LIST_YASAI).
		Bitmap yasaiTabBitmap = mBitmapList.get(_drawable("tab_yasai_on"));
		ImageView yasaiTab = (ImageView) act.findViewById(__("tab_yasai"));
		yasaiTab.setImageBitmap(yasaiTabBitmap);
		// Tabs are 210 wide and placed at x 3, 216 and 429, which leaves a 3-unit gap: 3 + 210 + 3
		// = 216, and 216 + 210 + 3 = 429.
		Util.setImageSize(act, yasaiTab, 210, 80);
		Util.setPosition(act, yasaiTab, 3, 0);
		
		Bitmap nikuTabBitmap = mBitmapList.get(_drawable("tab_niku_off"));
		ImageView nikuTab = (ImageView) act.findViewById(__("tab_niku"));
		nikuTab.setImageBitmap(nikuTabBitmap);
		Util.setImageSize(act, nikuTab, 210, 80);
		Util.setPosition(act, nikuTab, 216, 0);
		
		Bitmap gyokaiTabBitmap = mBitmapList.get(_drawable("tab_gyokai_off"));
		ImageView gyokaiTab = (ImageView) act.findViewById(__("tab_gyokai"));
		gyokaiTab.setImageBitmap(gyokaiTabBitmap);
		Util.setImageSize(act, gyokaiTab, 210, 80);
		Util.setPosition(act, gyokaiTab, 429, 0);
		
		SparseArray<SyokuzaiCSV._Syokuzai> map = SyokuzaiCSV.getInstance(act).getAll();
		
		int size = map.size();
		List<SyokuzaiCSV._Syokuzai> list = new ArrayList<SyokuzaiCSV._Syokuzai>();
		int key;
		for (int i = 0; i < size; i++) {
			key = map.keyAt(i);
			// The null default covers a key with no entry; null rows are skipped.
			SyokuzaiCSV._Syokuzai s = map.get(key, null);
			if (s != null) {
				list.add(s);
			}
		}
		
		Collections.sort(list, new Comparator<SyokuzaiCSV._Syokuzai>() {
			@Override
			public int compare(SyokuzaiCSV._Syokuzai left, SyokuzaiCSV._Syokuzai right) {
				// Sorts ascending by price: prices 300 and 120 give 120 first, and because the
				// buckets below keep this order, each tab lists its cheapest items first.
				return left.getPrice() - right.getPrice();
			}
		});
		
		mYasaiList = new ArrayList<Integer>();
		mNikuList = new ArrayList<Integer>();
		mGyokaiList = new ArrayList<Integer>();
		
		size = list.size();
		for (int i = 0; i < size; i++) {
			SyokuzaiCSV._Syokuzai s = list.get(i);
			// Entries whose stored amount is -1 are left out of all tabs.
			if(PrefDAO.getSyokuzaiAmount(act, s.getId())==-1){
				continue;
			}
			// group ingredient types into the three tabs
			switch (s.getType()) {
			// Type 1 goes to vegetables, types 2 to 4 to meat and type 5 to seafood; any other
			// type appears in no tab.
			case 1:
				mYasaiList.add(s.getId());
				break;
			case 2:
			case 3:
			case 4:
				mNikuList.add(s.getId());
				break;
			case 5:
				mGyokaiList.add(s.getId());
				break;
			}
		}

		changeList(LIST_YASAI);
		
		mController = new SyokuzaiListViewController();
		mController.setup(act, parent, this);
	}

	public void changeList(int list) {
		
		// Drops the previous adapter and its listener before the new one is built.
		cleanListView();
		
		List<Integer> items = null;
		
		switch (list) {
		case LIST_YASAI:
			// The adapter gets a copy, so the master tab list is not changed through it.
			items = new ArrayList<Integer>(mYasaiList);
			break;
		case LIST_NIKU:
			items = new ArrayList<Integer>(mNikuList);
			break;
		case LIST_GYOKAI:
			items = new ArrayList<Integer>(mGyokaiList);
			break;
		}
		
		mAdapter = new SyokuzaiArrayAdapter(mActivity, _layout("listview_syokuzai"), items);
		mAdapter.setType(mListType);
		ListView v = (ListView) mActivity.findViewById(__("list"));
		v.setAdapter(mAdapter);
		// Scrolls back to the top so the new tab does not keep the old scroll position.
		v.setSelectionAfterHeaderView();
		
		if (mListener != null) {
			mAdapter.setOnListViewClickListener(mListener);
		}

		// Recorded last, after the new adapter is in place.
		mCurrentList = list;
	}
	
	@Override
	public void notifyUpdate() {
		// Call only while an adapter exists, between setup and destroy.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {

		// The guard makes repeated destroy calls do nothing after the first.
		if (!mDestroyed) {

			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			
			cleanListView();
			
			if (mYasaiList != null) {
				mYasaiList.clear();
				mYasaiList = null;
			}

			if (mNikuList != null) {
				mNikuList.clear();
				mNikuList = null;
			}

			if (mGyokaiList != null) {
				mGyokaiList.clear();
				mGyokaiList = null;
			}
			
			super.destroy();
		}
	}
	
	private void cleanListView() {
		// Detached from the ListView before the adapter is destroyed, so the view no longer calls
		// into it.
		ListView v = (ListView) mActivity.findViewById(__("list"));
		if (v != null) {
			v.setAdapter(null);
		}
		if (mAdapter != null) {
			mAdapter.setOnListViewClickListener(null);
			mAdapter.destroy();
			mAdapter = null;
		}
	}
}
