/*
 * Shows the recipes of every station whose canGo is true in a ListView through a
 * RecipeArrayAdapter, three recipe ids per station. By default a tap plays the button sound and
 * asks the parent to switch to RecipeViewGroup.SCENE_KAIHATSU. setOnListViewClickListener replaces
 * that handler and works before or after setup. destroy detaches and destroys the adapter before
 * the base cleanup runs.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.RecipeArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class RecipeAllAvailableView extends ViewBase implements IListViewClickListenerSetter
{
	private RecipeArrayAdapter mAdapter;
	/**
	 * This default handler is used unless another listener is supplied. It ignores the tapped view
	 * and object.
	 */
	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View view, Object obj)
		{
			 RecipeAllAvailableView.this.onClickListView();
		}	
	};
	
	@Override
	public void setOnListViewClickListener(IListViewClickListener listener)
	{
		mListener = listener;
		// Before setup there is no adapter yet, so the listener is only stored here and handed
		// over when setup builds the adapter.
		if ( mAdapter != null ) {
			mAdapter.setOnListViewClickListener(mListener);
		}
	}
	
	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container)
	{
		mActivity 	= act;
		mParent 	= parent;
		mContainer	= container;
		
		View.inflate(act, _layout("recipe_common"), mContainer);
		
		List<Integer> list = new ArrayList<Integer>();
		SparseArray<StationCSV._Station> sa = StationCSV.getInstance(mActivity).getAll(); 
		// SparseArray keeps its keys in ascending order, so the list follows the order of station
		// keys.
		for (int i = 0, len = sa.size(); i < len; i++) {
			StationCSV._Station rec = sa.get(sa.keyAt(i));
			if ( rec.canGo() ) {
				int sid = rec.getId();
				
				for (int j = 0; j < 3; j++) {
					// Each station owns three consecutive ids: station 1 gives 1, 2, 3 and station
					// 4 gives 10, 11, 12.
					list.add((sid-1)*3 + j + 1);
				}
			}
		}
		
        ListView lv = (ListView)act.findViewById(__("listview"));
        Util.setImageSize(act, lv, 640, 682);
        Util.setPosition(act, lv, 0, 0);
        mAdapter = new RecipeArrayAdapter(act, _layout("listview_recipe"), list);
        mAdapter.setOnListViewClickListener(mListener);
        lv.setAdapter(mAdapter);
	}
	
	@Override
	public void notifyUpdate()
	{
		if ( mAdapter != null ) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void destroy()
	{
		if ( mDestroyed ) {
			return;
		}
		
		cleanListView();
		
		super.destroy();
	}

	private void cleanListView()
	{
		// The ListView is detached from the adapter first. Only then does the adapter lose its
		// listener and get destroyed.
		ListView lv = (ListView)mActivity.findViewById(__("listview"));
        if ( lv != null ) {
            lv.setAdapter(null);	// アダプタはdestroy()で解放される
        }
        
        if ( mAdapter != null ) {
        	mAdapter.setOnListViewClickListener(null);
        	mAdapter.destroy();
        	mAdapter = null;
        }
	}

	private void onClickListView()
	{
		Sound.buttonTouch.start();
		mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
	}
}
