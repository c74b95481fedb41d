/*
 * Shows a full-screen list of every station as an overlay above the station recipe page. setup
 * builds a header, a list of all station ids with the current one passed to the adapter, a close
 * button and a web view, and then creates the controller. Tapping a station whose canGo() is true
 * switches the parent's recipe list to that station and asks the parent to close this overlay.
 * Tapping any other station shows a dialog that either just closes or opens the parent's shop
 * scene. The parent must be a RecipeByStationView for the first path to work.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnovo.game.controller.recipe.StationListViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.StationArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class StationListView extends ViewBase {
    private ControllerBase mController;
    private StationArrayAdapter mAdapter;
    /**
     * Must be set before setup, which copies it into the adapter; RecipeByStationView does this.
     */
    public int  currentStationId;

    public StationListView() {
        currentStationId = 0;
    }
    
    @Override
    public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
        mActivity = activity;
        mParent   = parent  ;
        mContainer    = root      ;
        
        View.inflate(mActivity, _layout("recipe_station_list"), root);
        BitmapFactory.Options options;
        Bitmap  bitmap;
        Resources resources = mActivity.getResources();
        int drawableId;
        
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        drawableId = _drawable("header_ekilist");
        bitmap = BitmapFactory.decodeResource(resources, drawableId, options);
        mBitmapList.put(drawableId, bitmap);
        ImageView title_bar_station_list = (ImageView)activity.findViewById(__("title_bar_station_list"));
        title_bar_station_list.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 86));
        mImageViewList.add(title_bar_station_list);

        // Every station is listed in key order whether or not it can be visited; canGo() is
        // checked only when a station is tapped.
        SparseArray<StationCSV._Station> array = StationCSV.getInstance(activity).getAll();
        int size = array.size();
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            int stationId = array.keyAt(i);
            StationCSV._Station station = array.get(stationId);
            list.add(station.getId()) ;
        }
        mAdapter = new StationArrayAdapter(mActivity, _layout("listview_station_list"), list);
        mAdapter.currentStationId = this.currentStationId;
        mAdapter.setOnListViewClickListener(new IListViewClickListener() {
            @Override
            public void onClickListView(View view, Object clickedItem) {
                // The clicked item is cast to Integer and unboxed, so the adapter must report
                // station ids as Integer values.
                StationListView.this.onClickListView(view, (Integer)clickedItem);
            }
        });
        final ListView listview = (ListView)activity.findViewById(__("listview_station_list"));
        listview.setAdapter(mAdapter);
        // The bands stack down a 960 height: header 0 to 86, list 86 to 792, close button 790 to
        // 862, web view 860 to 960.
        Util.setImageSize(activity, listview, 640, 706);
        Util.setPosition (activity, listview,   0,  86);

        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        drawableId = _drawable("btn_close_long");
        bitmap = BitmapFactory.decodeResource(resources, drawableId, options);
        mBitmapList.put(drawableId, bitmap);
        ImageView close_button = (ImageView)activity.findViewById(__("close_button"));
        close_button.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 72));
        mImageViewList.add(close_button);
        Util.setPosition (activity, close_button, 0, 790);

        this.setWebView(__("webview_station_list"),  _string("ad04"), 640, 100);
        final WebView webView = (WebView)activity.findViewById(__("webview_station_list"));
        Util.setPosition(activity, webView, 0, 860);
        
        mController = new StationListViewController();
        mController.setup(activity, parent, this);
    }

    @Override
    public void destroy() {
        if (!mDestroyed) {
            if (mController != null) {
                mController.destroy();
                mController = null;
            }
            // The controller is released before the list, so it is gone before the adapter is
            // destroyed.
            this.cleanListView();
            super.destroy();
        }
    }

    private void cleanListView() {
        ListView list_view = (ListView)mActivity.findViewById(__("listview_station_list"));
        // The null check and the swallowed exceptions let cleanup finish even if the layout is
        // already removed or the adapter throws.
        if (list_view != null) {
            try {list_view.setAdapter(null);} catch (Exception e) {}
        }
        try {
            if (mAdapter != null) {
                mAdapter.setOnListViewClickListener(null);
                mAdapter.destroy();
                mAdapter = null;
            }
        } catch (Exception e) {}
    }

    private void onClickListView(
        View view,
        final int itemId
    ) {
        Sound.buttonTouch.start();
        
        StationCSV._Station station = StationCSV.getInstance(mActivity).get(itemId);
        if (station.canGo()) {
            try {
                if (mParent != null) {
                    ((RecipeByStationView)mParent).changeList(itemId);
                    mParent.changeToView(RecipeViewGroup.SCENE_RECIPE_BY_STATION, this);
                }
            } catch (Exception e) {
                // Do nothing.
            }
        } else {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(mActivity.getString(_string("MSG_TICKET_NOT_BOUGHT")));
                // A null listener means this button only dismisses the dialog.
                builder.setPositiveButton("とじる", null);
                builder.setNegativeButton("書店へ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Sound.shopEnter.start();
                            if (mParent != null) {
                                // The parent destroys this overlay and opens the shop. When the
                                // shop is later left, the parent has its controller call
                                // notifyDataChanged.
                                mParent.changeToView(RecipeByStationView.SCENE_SHOP, StationListView.this);
                            }
                        } catch (Exception e) {
                            // Do nothing.
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                // Do nothing.
            }
        }
    }
}
