/*
 * Builds the SyukakuListView screen: inflates its layout, decodes and places the background, title
 * bar and close button, fills a ListView from the ids PrefDAO returns, adds an ad WebView, and
 * finally hands itself to a SyukakuListViewController. The parts stack down a 640-wide column over
 * a 640×960 background: title 0–86, list 86–788, close button 788–860, ad 860–960. destroy tears
 * down the controller, the adapter and the list binding, guarded by mDestroyed.
 */
package com.selnovo.game.view.syokuzai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnovo.game.controller.syokuzai.SyukakuListViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.view.listview.adapter.SyukakubutsuArrayAdapter;

import java.util.Collections;
import java.util.List;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class SyukakuListView extends ViewBase {
	private ControllerBase mController;

	/**
	 * 収穫物リストビューアダプタ
	 */
	private SyukakubutsuArrayAdapter mAdapter;


	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewBase#setup(
	 *  android.app.Activity,
	 *  jp.fenvilix.lib.view.IViewGroup,
	 *  android.view.ViewGroup
	 * )
	 */
	@Override
	public void setup(
			Activity activity,
			IViewGroup parentViewGroup,
			ViewGroup containerInParent
	) {
	    // 親を保存
	    mActivity = activity;
	    mParent = parentViewGroup;
	    mContainer = containerInParent;

	    // 子ビューをセットアップ
	    View.inflate(activity, _layout("syokuzai_syukaku_list"), containerInParent);


        ImageView   imageView;

	    /** 背景画像 **/
	    Resources resources = activity.getResources();

		BitmapFactory.Options opts;

        // --背景
        opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel with no alpha, half the memory of the default ARGB_8888;
        // any transparency in the image is dropped.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap  bitmapBackground  = BitmapFactory.decodeResource(
        		resources, _drawable("bg_store"), opts);
        // Each decoded bitmap is kept in the inherited mBitmapList under its drawable id, and each
        // ImageView in mImageViewList, so both stay reachable from the base class after setup
        // returns.
        mBitmapList.put(_drawable("bg_store"), bitmapBackground);

        imageView   = (ImageView)activity.findViewById(__("background_syukaku_list"));
        imageView.setImageBitmap(Util.setBitmapSize(activity, bitmapBackground, 640, 960));
        mImageViewList.add(imageView);
	    Util.setPosition(activity, imageView, 0, 0);


        // --タイトルバー
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap  bitmapTitle = BitmapFactory.decodeResource(
        		resources, _drawable("header_syukakubutsu"), opts);
        mBitmapList.put(_drawable("header_syukakubutsu"), bitmapTitle);

        imageView   = (ImageView)activity.findViewById(__("title_bar_syukaku_list"));
        imageView.setImageBitmap(Util.setBitmapSize(activity, bitmapTitle, 640, 86));
        mImageViewList.add(imageView);
	    Util.setPosition(activity, imageView, 0, 0);


		/**
		 * 収穫リスト
		 */
		ListView listView = (ListView)activity.findViewById(__("listview_syukaku"));
		// Height 702 starts right under the 86-high title bar and ends at 788, where the close
		// button begins.
		Util.setImageSize(activity, listView, 640, 702);
	    Util.setPosition(activity, listView, 0, 86);

		List<Integer> syukakuIdList = PrefDAO.getLatestSyukakuList(activity);
		// Collections.reverse flips the returned list in place before the adapter gets it, so ids
		// [a, b, c] are shown as c, b, a.
		Collections.reverse(syukakuIdList);
		mAdapter = new SyukakubutsuArrayAdapter(
				activity,
				_layout("listview_syukakubutsu"),
				syukakuIdList
		);

		listView.setAdapter(mAdapter);

	    // --閉じるボタン
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap  bitmapClose  = BitmapFactory.decodeResource(
        		resources, _drawable("btn_close_long"), opts);
        mBitmapList.put(_drawable("btn_close_long"), bitmapClose);

        imageView   = (ImageView)activity.findViewById(__("close_button"));
        imageView.setImageBitmap(Util.setBitmapSize(activity, bitmapClose, 640, 72));
        mImageViewList.add(imageView);
	    Util.setPosition(activity, imageView, 0, 788);


        /** 広告View **/
        setWebView(
                __("webview_syukaku"),
                _string("ad01"),
                640,
                100
        );

        WebView wv = (WebView)activity.findViewById(__("webview_syukaku"));
        Util.setPosition(activity, wv, 0, 860);


	    /** コントローラ **/
	    mController = new SyukakuListViewController();
	    // The controller is set up last, once layout, list and ad view are in place, and is given
	    // the parent group together with this view.
	    mController.setup(activity, parentViewGroup, this);
	}


	/* (非 Javadoc)
	 * @see jp.fenvilix.lib.view.ViewBase#destroy()
	 */
	@Override
	public void destroy() {
	    // Teardown runs only while mDestroyed is false.
	    if (mDestroyed == false) {
	        if (mController != null) {
	            mController.destroy();
	            mController = null;
	        }

			if (mAdapter != null) {
				mAdapter.destroy();
				mAdapter = null;
			}

			// The ListView is detached from the adapter after that adapter has been destroyed; the
			// null check covers a layout no longer present in the activity.
			ListView v = (ListView)mActivity.findViewById(__("listview_syukaku"));
			if(v!=null){
				v.setAdapter(null);
			}

	        super.destroy();
	    }
	}
}
