/*
 * Shows a recipe page organised by station: a header with previous and next arrows around a
 * station name plate, a list of that station's three recipes, and a button to the station list.
 * setup lays out the images, opens the first station whose canGo() is true through changeList,
 * registers a row-click listener, and only then creates the controller. changeList swaps in a
 * fresh adapter and updates the name label and currentStationId. changeToView opens a station list
 * or a shop as an overlay in the parent's front container. A tap on any recipe row asks the parent
 * group to open its development scene.
 */
package com.selnovo.game.view.recipe;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovo.game.controller.recipe.RecipeByStationViewController;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.view.listview.adapter.RecipeArrayAdapter;
import com.selnovo.game.view.machi.MachiShopView;
import com.selnovo.game.view.machi.MachiViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListener;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class RecipeByStationView extends ViewBase implements IViewGroup, IListViewClickListenerSetter {
    /**
     * Scene codes for changeToView. Only 20 and 30 create an overlay; passing 10 just closes
     * whatever overlay is open, which is how StationListView returns here.
     */
    public static final int SCENE_RECIPE_BY_STATION        = 10;
    public static final int SCENE_STATION_LIST             = 20;
    public static final int SCENE_SHOP                     = 30;

    /**
     * Holds the last code passed to changeToView. It is read before being overwritten, so
     * changeToView can tell when the shop (30) is being left.
     */
    public int                  currentScene            ;
    private ViewBase            mCurrentView            ;
    /**
     * The overlay currently shown in the parent's front container. There is at most one, because
     * changeToView destroys the old one before creating another.
     */
    private ViewBase            mFrontView              ;
    private ControllerBase      mController             ;
    private RecipeArrayAdapter  mAdapter                ;
    /**
     * Kept so that each adapter built later by changeList gets the same listener, not only the one
     * that exists when the listener is set.
     */
    private IListViewClickListener    mListener         ;

    /**
     * Id of the station whose recipes are listed. It stays 0 until changeList runs, and is copied
     * into StationListView before that overlay's setup.
     */
    public int  currentStationId;
    
    public RecipeByStationView() {
        currentStationId = 0;
    }
    
    public void setOnListViewClickListener(IListViewClickListener onListViewClickListener) {
        mListener = onListViewClickListener;
        // If no adapter exists yet, the listener is applied when changeList creates one.
        if (mAdapter != null) mAdapter.setOnListViewClickListener(mListener);
    }

    @Override
    public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
        mActivity = activity;
        mParent   = parent  ;
        mContainer    = root      ;

        // The layout must be inflated first, because every findViewById below looks up views from
        // it through the activity.
        View.inflate(mActivity, _layout("recipe_by_station"), mContainer);
        Resources resources = activity.getResources();
        BitmapFactory.Options options ;
        Bitmap  bitmap;
        
        // 路線図背景
        bitmap = BitmapFactory.decodeResource(resources, _drawable("icon_trainline"));
        // Each decoded bitmap is stored by drawable id in mBitmapList, and each image view is
        // added to mImageViewList, both inherited from ViewBase.
        mBitmapList.put(_drawable("icon_trainline"), bitmap);
        ImageView background_train_line = (ImageView)activity.findViewById(__("background_recipe_train_line"));
        background_train_line.setImageBitmap(bitmap);
        mImageViewList.add(background_train_line);
        Util.setImageSize(activity, background_train_line, 640,  20);
        Util.setPosition (activity, background_train_line,   0,  62);

        // 左右矢印
        bitmap = BitmapFactory.decodeResource(resources, _drawable("btn_ekiback"));
        mBitmapList.put(_drawable("btn_ekiback"), bitmap);
        ImageView prev_station_button = (ImageView)activity.findViewById(__("prev_station_button"));
        prev_station_button.setImageBitmap(bitmap);
        mImageViewList.add(prev_station_button);
        Util.setImageSize(activity, prev_station_button,  80,  80);
        // The arrows are mirrored about the centre: the left one spans 40 to 120 and the right one
        // 520 to 600 across the 640 width.
        Util.setPosition (activity, prev_station_button,  40,  33);
        
        bitmap = BitmapFactory.decodeResource(resources, _drawable("btn_ekinext"));
        mBitmapList.put(_drawable("btn_ekinext"), bitmap);
        ImageView next_station_button = (ImageView)activity.findViewById(__("next_station_button"));
        next_station_button.setImageBitmap(bitmap);
        mImageViewList.add(next_station_button);
        Util.setImageSize(activity, next_station_button,  80,  80);
        Util.setPosition (activity, next_station_button, 520,  33);

        // 駅名背景
        bitmap = BitmapFactory.decodeResource(resources, _drawable("icon_ekiname"));
        mBitmapList.put(_drawable("icon_ekiname"), bitmap);
        ImageView station_name_background = (ImageView)activity.findViewById(__("station_name_background"));
        station_name_background.setImageBitmap(bitmap);
        mImageViewList.add(station_name_background);
        Util.setImageSize(activity, station_name_background, 340, 120);
        Util.setPosition (activity, station_name_background, 150,  15);
        final View station_name_label = activity.findViewById(__("station_name_label"));
        // The label gets the plate's exact size and position so the station name is drawn on top
        // of it; 150 + 340 leaves a 150 margin on each side of 640.
        Util.setImageSize(activity, station_name_label, 340, 120);
        Util.setPosition (activity, station_name_label, 150,  15);
        
        // リスト
        final ListView list_view = (ListView)mActivity.findViewById(__("listview_by_station"));
        Util.setImageSize(activity, list_view, 640, 456);
        Util.setPosition (activity, list_view,   0, 150);
        // Stations are scanned in the SparseArray's key order, and the first one with canGo() true
        // is shown. If none can be visited, changeList never runs: the list has no adapter, the
        // label keeps its layout text and currentStationId stays 0.
        SparseArray<StationCSV._Station> array = StationCSV.getInstance(mActivity).getAll();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            final int stationId = array.keyAt(i);
            final StationCSV._Station station = array.get(stationId);
            if (station.canGo()) {
                this.changeList(station.getId());
                break;
            }
        }
        
        // 駅一覧へボタン
        options = new BitmapFactory.Options();
        // RGB_565 stores no alpha and uses two bytes per pixel, which suits this opaque full-width
        // button.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(resources, _drawable("btn_ekiichiran"), options);
        mBitmapList.put(_drawable("btn_ekiichiran"), bitmap);
        ImageView station_list_button = (ImageView)activity.findViewById(__("station_list_button"));
        station_list_button.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 86));
        mImageViewList.add(station_list_button);
        Util.setPosition (activity, station_list_button,   0, 603);
        // Registering here, after changeList, passes the listener straight to the existing
        // adapter. The clicked view and item are ignored, so every row leads to the same scene.
        this.setOnListViewClickListener(new IListViewClickListener() {
            public void onClickListView(View view, Object clickedItem) {
                RecipeByStationView.this.onClickListView();
            }
        });

        // The controller is created last, after every view it might look up has been laid out.
        mController = new RecipeByStationViewController();
        mController.setup(activity, parent, this);
    }

    /**
     * RecipeViewGroup calls this through IListViewClickListenerSetter when its front view closes,
     * so the rows redraw instead of being rebuilt.
     */
    public void notifyUpdate() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroy() {
        // Teardown order is: the controller, then the adapter, then any overlay, then the inflated
        // layout, and finally the base class.
        if (!mDestroyed) {
            if (mController != null) {
                mController.destroy();
                mController = null;
            }
            cleanListView();
            if (mFrontView != null) {
                mFrontView.destroy();
                mFrontView = null;
            }
            if (mCurrentView != null) {
                mCurrentView.destroy();
                mCurrentView = null;
            }
            ViewGroup childContainer = this.getChildContainer();
            // getChildContainer finds the same container this view was inflated into, so this
            // removes the layout added in setup.
            if (childContainer != null) childContainer.removeAllViews();
            super.destroy();
        }
    }

    @Override
    public void changeToView(int scene, ViewBase from) {
        // An open overlay is always closed first, so a request for scene 10 just leaves the page
        // visible.
        if (mFrontView != null) {
            mFrontView.destroy();
            mFrontView = null;
        }
        if (this.currentScene == SCENE_SHOP) {
            ((RecipeByStationViewController)mController).notifyDataChanged();
        }

        switch(scene) {
        case SCENE_STATION_LIST:
            mFrontView = new StationListView();
            ((StationListView)mFrontView).currentStationId = this.currentStationId;
            mFrontView.setup(mActivity, this, this.getFrontContainer());
            break;
        case SCENE_SHOP:
            mFrontView = new MachiShopView();
            ((MachiShopView)mFrontView).setShopType(MachiViewGroup.SHOP_TYPE_KIPPU);
            mFrontView.setup(mActivity, this, this.getFrontContainer());
            break;
        }

        // The code is stored even when no case matched, such as 10.
        this.currentScene = scene;
    }

    public void changeList(int stationId) {
        // Only the previous adapter is destroyed here; the listener on it is not cleared, unlike
        // in cleanListView.
        if (mAdapter != null) mAdapter.destroy();
        List<Integer> list = new ArrayList<Integer>();
        // Each station owns three consecutive recipe ids: station 1 gives 1, 2, 3 and station 4
        // gives 10, 11, 12.
        final int startId = (stationId - 1) * 3 + 1;
        list.add(startId);
        list.add(startId + 1);
        list.add(startId + 2);
        mAdapter = new RecipeArrayAdapter(mActivity, _layout("listview_recipe"), list);

        ListView list_view = (ListView)mActivity.findViewById(__("listview_by_station"));
        list_view.setAdapter(mAdapter);
        // Each adapter is new, so the stored listener must be set on it again.
        if (mListener != null) mAdapter.setOnListViewClickListener(mListener);
        
        String stationName = StationCSV.getInstance(mActivity).getName(stationId);
        TextView station_name_label = (TextView)mActivity.findViewById(__("station_name_label"));
        station_name_label.setText(stationName);
        
        // Set last, so the field matches the station whose list and name are now showing.
        this.currentStationId = stationId;
    }
    @Override
    public ViewGroup getChildContainer() {
        return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(__("container_recipe_contents"));
    }
    @Override
    public ViewGroup getFrontContainer() {
        return (mParent == null) ? null : mParent.getFrontContainer();
    }
    
    private void cleanListView() {
        ListView list_view = (ListView)mActivity.findViewById(__("listview_by_station"));
        // The list view is detached from the adapter before the adapter is destroyed, and the
        // adapter's listener is cleared as well.
        list_view.setAdapter(null);
        if (mAdapter != null) {
            mAdapter.setOnListViewClickListener(null);
            mAdapter.destroy();
            mAdapter = null;
        }
    }
    private void onClickListView() {
        // mParent is the recipe group, whose SCENE_KAIHATSU opens a front view over this page
        // without destroying it.
        Sound.buttonTouch.start();
        mParent.changeToView(RecipeViewGroup.SCENE_KAIHATSU, this);
    }
}
