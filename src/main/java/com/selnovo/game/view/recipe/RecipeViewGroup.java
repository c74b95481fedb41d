/*
 * Hosts the recipe screen: a background, three tab images, a content area holding one base scene
 * view, and an optional front view placed in the parent's front container. Scene codes below 100
 * are base scenes that replace mCurrentView; codes from 100 to 199 are front scenes, and only 110
 * exists. setup lays out the images, opens the station scene and then creates the controller. When
 * the front view opens, changeToView records the base scene in mLastBaseScene. When the front view
 * closes, it restores that scene and refreshes the surviving base view instead of rebuilding it.
 */
package com.selnovo.game.view.recipe;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.controller.recipe.RecipeViewGroupController;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IListViewClickListenerSetter;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class RecipeViewGroup extends ViewGroupBase {
    public static final int SCENE_RECIPE_BY_STATION         = 10;
    public static final int SCENE_RECIPE_BY_MIKAIHATSU      = 20;
    public static final int SCENE_RECIPE_ALL_AVAILABLE      = 30;
    /**
     * 110 / 100 == 1 marks this as a front scene, while 10, 20 and 30 divide to 0.
     */
    public static final int SCENE_KAIHATSU                  = 110;

    private ControllerBase mController;
    
    /**
     * The base scene that was active when the front view opened; it becomes mCurrentScene again
     * when that view closes.
     */
    private int mLastBaseScene;

    @Override
    public void setup(Activity activity, IViewGroup parent, ViewGroup root) {
        mActivity = activity;
        mParent   = parent  ;
        mContainer    = root      ;

        View.inflate(mActivity, _layout("recipe_group"), mContainer);
        Resources resources = activity.getResources();
        BitmapFactory.Options options;
        Bitmap bitmap;
        
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap  = BitmapFactory.decodeResource(resources, _drawable("syokuzai_bg"), options);
        mBitmapList.put(_drawable("syokuzai_bg"), bitmap);
        ImageView background_recipe = (ImageView)activity.findViewById(__("background_recipe"));
        background_recipe.setImageBitmap(Util.setBitmapSize(mActivity, bitmap, 640, 960));
        mImageViewList.add(background_recipe);
        Util.setPosition(activity, background_recipe, 0, 0);

        // Both states of each tab are decoded and kept, but the view shows whichever bitmap was
        // decoded second. That is "on" for the station tab and "off" for the other two, matching
        // the first scene opened below.
        bitmap = BitmapFactory.decodeResource(resources, _drawable("tab_recipelist_eki_off"));
        mBitmapList.put(_drawable("tab_recipelist_eki_off"), bitmap);
        bitmap = BitmapFactory.decodeResource(resources, _drawable("tab_recipelist_eki_on"));
        mBitmapList.put(_drawable("tab_recipelist_eki_on"), bitmap);
        ImageView tab_station = (ImageView)activity.findViewById(__("tab_station"));
        tab_station.setImageBitmap(bitmap);
        mImageViewList.add(tab_station);
        Util.setImageSize(activity, tab_station, 210, 80);
        Util.setPosition(activity, tab_station, 3, 0);
        
        bitmap = BitmapFactory.decodeResource(resources, _drawable("tab_recipelist_mikaihatsu_on"));
        mBitmapList.put(_drawable("tab_recipelist_mikaihatsu_on"), bitmap);
        bitmap = BitmapFactory.decodeResource(resources, _drawable("tab_recipelist_mikaihatsu_off"));
        mBitmapList.put(_drawable("tab_recipelist_mikaihatsu_off"), bitmap);
        ImageView tab_mikaihatsu = (ImageView)activity.findViewById(__("tab_mikaihatsu"));
        tab_mikaihatsu.setImageBitmap(bitmap);
        mImageViewList.add(tab_mikaihatsu);
        Util.setImageSize(activity, tab_mikaihatsu, 210, 80);
        Util.setPosition(activity, tab_mikaihatsu, 216, 0);
        
        bitmap = BitmapFactory.decodeResource(resources, _drawable("tab_recipelist_ichiran_on"));
        mBitmapList.put(_drawable("tab_recipelist_ichiran_on"), bitmap);
        bitmap = BitmapFactory.decodeResource(resources, _drawable("tab_recipelist_ichiran_off"));
        mBitmapList.put(_drawable("tab_recipelist_ichiran_off"), bitmap);
        ImageView tab_all_available = (ImageView)activity.findViewById(__("tab_all_available"));
        tab_all_available.setImageBitmap(bitmap);
        mImageViewList.add(tab_all_available);
        Util.setImageSize(activity, tab_all_available, 210, 80);
        Util.setPosition(activity, tab_all_available, 429, 0);
        
        View container_recipe_contents = activity.findViewById(__("container_recipe_contents"));
        Util.setImageSize(activity, container_recipe_contents, 640, 680);
        // The content area starts just under the 80-high tabs and runs from 80 to 760.
        Util.setPosition (activity, container_recipe_contents,   0,  80);
        
        // The first scene is opened before the controller exists, so the controller is set up
        // against a group that already holds its station view.
        changeToView(SCENE_RECIPE_BY_STATION, null);

        mController = new RecipeViewGroupController();
        mController.setup(activity, parent, this);
    }

    @Override
    public void changeToView(int scene, ViewBase from) {
        // Computed before any field changes, so it describes the scene being left: 110 gives true,
        // 10 gives false.
        final boolean bFrontVisible = mCurrentScene / 100 == 1;
        if (mFrontView != null) {
            mFrontView.destroy();
            mFrontView = null;
            // Closing the front view to return to a base scene restores mLastBaseScene and
            // refreshes the kept base view, then returns. The requested code is ignored: asking
            // for 20 while the development view is open returns to whichever base scene was
            // showing.
            if (bFrontVisible
            &&  scene / 100 == 0) {
                mCurrentScene = mLastBaseScene;
                ((IListViewClickListenerSetter)mCurrentView).notifyUpdate();
                return;
            }
        } else {
            // Only a switch from one base scene to another destroys the old base view; opening
            // scene 110 keeps it alive beneath the front view.
            if (mCurrentScene / 100 == 0
            &&  scene / 100 == 0
            &&  mCurrentView != null) {
                mCurrentView.destroy();
                mCurrentView = null;
            }
        }

        switch (scene) {
        case SCENE_RECIPE_BY_STATION    :
            _XnosOverlayView.setScene(3);
            mCurrentView = new RecipeByStationView();
            mCurrentView.setup(mActivity, this, this.getChildContainer());
            break;
        case SCENE_RECIPE_BY_MIKAIHATSU :
            _XnosOverlayView.setScene(3);
            mCurrentView = new RecipeByMikaihatsuView();
            mCurrentView.setup(mActivity, this, this.getChildContainer());
            break;
        case SCENE_RECIPE_ALL_AVAILABLE :
            _XnosOverlayView.setScene(3);
            mCurrentView = new RecipeAllAvailableView();
            mCurrentView.setup(mActivity, this, this.getChildContainer());
            break;
        case SCENE_KAIHATSU             :
            _XnosOverlayView.setScene(3);
            mFrontView = new KaihatsuViewGroup();
            mFrontView.setup(mActivity, this, this.getFrontContainer());
            // Recorded before mCurrentScene becomes 110, so it captures the base scene being
            // covered.
            mLastBaseScene = mCurrentScene;
            break;
        }

        // Stored even when no case matched.
        mCurrentScene = scene;
    }
    
    @Override
    public void destroy() {
        // Only the controller is released here; the views are left to super.destroy.
        if (!mDestroyed) {
            if (mController != null) {
                mController.destroy();
                mController = null;
            }
            super.destroy();
        }
    }

    @Override
    public ViewGroup getChildContainer() {
        return (mActivity == null) ? null : (ViewGroup)mActivity.findViewById(__("container_recipe_contents"));
    }
    @Override
    public ViewGroup getFrontContainer() {
        return (mParent == null) ? null : mParent.getFrontContainer();
    }
}
