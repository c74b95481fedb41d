/*
 * Hosts the ingredient screen: setup inflates the group layout, places a SyokuzaiTopView in the
 * child container and starts looping background music. The top view stays alive while changeToView
 * swaps at most one front view (SyukakuListView, TemochiListView or HelpView) into the parent's
 * front container. The top view stays paused until SCENE_TOP is requested again. onPause, onResume
 * and destroy pause, restart and free the single MediaPlayer, catching exceptions so audio errors
 * are not passed on.
 */
package com.selnovo.game.view.syokuzai;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.selnovo.game.view.shop.HelpView;

import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;
import jp.fenvilix.lib.view.ViewGroupBase;

public final class SyokuzaiViewGroup extends ViewGroupBase {
    /**
     * 画面：トップ
     */
    public static final int SCENE_TOP = 10;

    /**
     * 画面：収穫リスト
     */
    public static final int SCENE_SYUKAKU = 20;

    /**
     * 画面：手持ちリスト
     */
    public static final int SCENE_TEMOCHI = 30;

    /**
     * 画面：ヘルプ
     */
    public static final int SCENE_HELP = 40;

    /**
     * BGM
     */
    private MediaPlayer mBgm;

    /* (非 Javadoc)
     * @see jp.fenvilix.lib.view.ViewGroupBase#setup(
     * 	android.app.Activity,
     * 	jp.fenvilix.lib.view.IViewGroup,
     * 	android.view.ViewGroup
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
        View.inflate(activity, _layout("syokuzai_group"), containerInParent);

        // getChildContainer looks the container up through mActivity, so the assignments above
        // must come first or the top view would be given null.
        mCurrentView = new SyokuzaiTopView();
        mCurrentView.setup(activity, this, getChildContainer());

        // MediaPlayer.create returns null if the resource cannot be loaded, hence the check; a
        // player from create is already prepared, so start can follow directly.
        mBgm = MediaPlayer.create(activity, _raw("sound_syokuzai_bgm"));
        try {
            if (mBgm != null) {
                mBgm.setLooping(true);
                mBgm.start();
            }
        }
        catch (Exception e) {
        }

        // XnosOverlay
        _XnosOverlayView.setScene(1);
    }


    /* (非 Javadoc)
     * @see jp.fenvilix.lib.view.ViewGroupBase#changeToView(int, jp.fenvilix.lib.view.ViewBase)
     */
    @Override
    public void changeToView(int scene, ViewBase sender) {
        // The old front view is destroyed before any switch, so asking for the same scene twice
        // rebuilds it instead of stacking a second one.
        if (mFrontView != null) {
            mFrontView.destroy();
            mFrontView = null;
        }

        // The cast holds because setup only stores a SyokuzaiTopView here. The top view is paused
        // for every scene and unpaused only by SCENE_TOP, so an unknown scene number leaves it
        // paused with no front view.
        if (mCurrentView != null) {
            ((SyokuzaiTopView)mCurrentView).isPause = true;
        }

        switch (scene) {
        case SCENE_TOP:
            if (mCurrentView != null) {
                ((SyokuzaiTopView)mCurrentView).isPause = false;
        		// Restores overlay scene 1, as set in setup; each of the three front scenes sets
        		// -1 instead.
        		_XnosOverlayView.setScene(1);
            }
            break;

        case SCENE_SYUKAKU:
            // XnosOverlay
            _XnosOverlayView.setScene(-1);

            mFrontView = new SyukakuListView();
            break;

        case SCENE_TEMOCHI:
            // XnosOverlay
            _XnosOverlayView.setScene(-1);

            mFrontView = new TemochiListView();
            break;

        case SCENE_HELP:
            // XnosOverlay
            _XnosOverlayView.setScene(-1);

            mFrontView = new HelpView();
            break;

        default:
            break;
        }

        // Front views go into the parent's front container, not this group's layout. SCENE_TOP and
        // unknown scenes leave mFrontView null and skip this step.
        if (mFrontView != null) {
            mFrontView.setup(mActivity, this, getFrontContainer());
        }
    }


    /* (非 Javadoc)
     * @see jp.fenvilix.lib.view.ViewGroupBase#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mBgm != null) {
                // A prepare failure is ignored in its own try so start is still attempted; the
                // outer catch covers a failing start.
                try { mBgm.prepare(); } catch (Exception e) { }
                mBgm.start();
            }
        }
        catch (Exception e) {
        }
    }

    /* (非 Javadoc)
     * @see jp.fenvilix.lib.view.ViewGroupBase#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (mBgm != null) {
                mBgm.pause();
            }
        }
        catch (Exception e) {
        }
    }


    /* (非 Javadoc)
     * @see jp.fenvilix.lib.view.ViewBase#destroy()
     */
    @Override
    public void destroy() {
		try {
			if (mBgm != null) {
				// The player is reset and released before the base teardown, then nulled so a
				// later onResume or onPause skips audio entirely.
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		}
		catch (Exception e) {
		}

		super.destroy();
    }


    /* (非 Javadoc)
     * @see jp.fenvilix.lib.view.ViewGroupBase#getChildContainer()
     */
    @Override
    public ViewGroup getChildContainer() {
		return (mActivity == null
    			? null
    			: (ViewGroup)mActivity.findViewById(__("container_syokuzai"))
		);
    }

    @Override
    public ViewGroup getFrontContainer() {
        return (mParent == null
        		? null
        		: mParent.getFrontContainer()
		);
    }
}
