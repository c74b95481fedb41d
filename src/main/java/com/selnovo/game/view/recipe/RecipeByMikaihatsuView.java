package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnovo.game.db.PrefDAO;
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

/**
 * Like RecipeAllAvailableView, but keeps only recipes not yet created. The list is empty once
 * every reachable station's three recipes are created.
 */
public final class RecipeByMikaihatsuView extends ViewBase implements IListViewClickListenerSetter
{
	private RecipeArrayAdapter mAdapter;
	private IListViewClickListener mListener = new IListViewClickListener() {
		@Override
		public void onClickListView(View view, Object obj)
		{
			RecipeByMikaihatsuView.this.onClickListView();
		}
	};
	
	@Override
	public void setOnListViewClickListener(IListViewClickListener listener)
	{
		// Stored for setup() when the adapter does not exist yet; otherwise it is applied at once.
		mListener = listener;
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
		for (int i = 0, len = sa.size(); i < len; i++) {
			StationCSV._Station rec = sa.get(sa.keyAt(i));
			if ( rec.canGo() ) {
				int sid = rec.getId();
				
				for (int j = 0; j < 3; j++) {
					// Recipe id for slot j: station 4 slot 0 is (4-1)*3 + 0 + 1 = 10. Each id is
					// checked in saved preferences.
					if ( ! PrefDAO.isEkibenCreated(mActivity, (sid-1)*3 + j + 1) ) {
						list.add((sid-1)*3 + j + 1);
					}
				}
			}
		}
		
        ListView listview = (ListView)act.findViewById(__("listview"));
        Util.setImageSize(act, listview, 640, 682);
        Util.setPosition(act, listview, 0, 0);
        mAdapter = new RecipeArrayAdapter(act, _layout("listview_recipe"), list);
        listview.setAdapter(mAdapter);
        mAdapter.setOnListViewClickListener(mListener);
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
		ListView listview = (ListView)mActivity.findViewById(__("listview"));
        if ( listview != null ) {
            // Detach before destroy so the ListView no longer points at the released adapter.
            listview.setAdapter(null);	// アダプタはdestroy()で解放される
        }
        
        if ( mAdapter != null ) {
        	// The listener is cleared before destroy, so no click reaches this view while it is
        	// being torn down.
        	mAdapter.setOnListViewClickListener(null);
        	mAdapter.destroy();
        	mAdapter = null;
        }
	}
	
	private void onClickListView()
	{
		Sound.buttonTouch.start();
		// Opens the development scene whichever row was touched.
		mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
	}
}
