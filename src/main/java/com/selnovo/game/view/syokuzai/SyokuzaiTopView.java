/*
 * Runs the harvest screen: it lays out yasai, tori, buta, ushi and ami slots, grows one slot at a
 * time on a one-second timer and turns taps on ready slots into floating item icons and stored
 * counts. Each slot has an id of the form type times 100 plus index (1xx yasai, 2xx tori, 3xx
 * buta, 4xx ushi, 5xx ami), and its status in PrefDAO moves from 0 to 1 to 2 and back to 0 when
 * harvested. setup must run first: it decodes bitmaps, catches up on growth missed while away,
 * fills mIdMap and only then starts the timer that drives onTick. destroy stops the timer and
 * stores the exit time that the next setupAvailableMap measures from.
 */
package com.selnovo.game.view.syokuzai;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selnovo.game.controller.syokuzai.SyokuzaiTopViewController;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.controller.ControllerBase;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public final class SyokuzaiTopView extends ViewBase {

    /**
     * Static, so it is shared by every instance and keeps counting harvests for the life of the
     * process; onTouchEvent compares it against 10.
     */
    public static int					sSyokuzaiAmount			= 0;
    /**
     * Bound to the looper of the thread that builds this view; timer ticks and view removals are
     * posted through it so they run there.
     */
    private Handler						mHandler				= new Handler();
    /**
     * Null until setupTimer runs and again after releaseTimer.
     */
    private Timer						mTimer;
    private ControllerBase				mController;
    /**
     * Id of the slot now growing, or 0 when none is; checkEvo keeps at most one slot growing at a
     * time.
     */
    private int							mEvoId					= 0;
    /**
     * Slot ids that checkEvo may choose to grow, filled only for slots unlocked by
     * setupAvailableMap.
     */
    private List<Integer>				mIdMap					= new ArrayList<Integer>();
    public boolean						isPause					= false;
    /**
     * Lazy cache from type digit (1 to 5) to every available id of that type, built on first use
     * by getList.
     */
    private SparseArray<List<Integer>>	_list					= null;
    /**
     * Lazy cache from type digit to a weighted draw list, built on first use by getFreq.
     */
    private SparseArray<List<Integer>>	_freq					= null;

    /**
     * Inflates the layout, decodes and places the images, then runs setupAvailableMap, attaches
     * the controller and starts the timer, in that order.
     */
    @Override
    public void setup(Activity act, IViewGroup parent, ViewGroup container) {

        mActivity = act;
        mParent = parent;
        mContainer = container;
        View.inflate(act, _layout("syokuzai_top"), container);
        Resources res = act.getResources();
        {
            // Bitmaps are stored in mBitmapList under their drawable resource id, so later code
            // finds them again with the same _drawable name.
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_ami_2"));
            mBitmapList.put(_drawable("touch_ami_2"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_buta_1"));
            mBitmapList.put(_drawable("touch_buta_1"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_buta_2"));
            mBitmapList.put(_drawable("touch_buta_2"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_tori_1"));
            mBitmapList.put(_drawable("touch_tori_1"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_tori_2"));
            mBitmapList.put(_drawable("touch_tori_2"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_ushi_1"));
            mBitmapList.put(_drawable("touch_ushi_1"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_ushi_2"));
            mBitmapList.put(_drawable("touch_ushi_2"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_yasai_1"));
            mBitmapList.put(_drawable("touch_yasai_1"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("touch_yasai_2"));
            mBitmapList.put(_drawable("touch_yasai_2"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("btn_syukakubutsu_new"));
            mBitmapList.put(_drawable("btn_syukakubutsu_new"), bm);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("btn_help"));
            mBitmapList.put(_drawable("btn_help"), bm);
        }
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores no alpha and uses two bytes per pixel, which halves memory for the
            // large opaque backgrounds.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg"), opt);
            mBitmapList.put(_drawable("syokuzai_bg"), bm);
            ImageView bgView = (ImageView)act.findViewById(__("background_syokuzai_top"));
            // Sizes and positions passed to Util throughout this class are in the same units as
            // this 640 by 960 background.
            bgView.setImageBitmap(Util.setBitmapSize(act, bm, 640, 960));
            mImageViewList.add(bgView);
        }
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("syokuzai_bg2"), opt);
            mBitmapList.put(_drawable("syokuzai_bg2"), bm);
            ImageView bgView = (ImageView)act.findViewById(__("background_syokuzai_top2"));
            bgView.setImageBitmap(Util.setBitmapSize(act, bm, 640, 133));
            Util.setPosition(act, bgView, 0, 90);
            mImageViewList.add(bgView);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("btn_syukakubutsu"));
            mBitmapList.put(_drawable("btn_syukakubutsu"), bm);
            ImageView btn = (ImageView)act.findViewById(__("syukaku_button"));
            btn.setImageBitmap(bm);
            mImageViewList.add(btn);
            Util.setImageSize(act, btn, 280, 80);
            Util.setPosition(act, btn, 30, 680);
        }
        {
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("btn_kakunin"));
            mBitmapList.put(_drawable("btn_kakunin"), bm);
            ImageView btn = (ImageView)act.findViewById(__("kakunin_button"));
            btn.setImageBitmap(bm);
            mImageViewList.add(btn);
            Util.setImageSize(act, btn, 280, 80);
            Util.setPosition(act, btn, 330, 680);
        }
        // Five tori views step right by 55 and alternate height: i = 0 goes to (10, 320), i = 1 to
        // (65, 310), i = 2 to (120, 320).
        for (int i = 0; i < 5; i++) {
            int resId = __("tori_" + String.valueOf(i + 1));
            View v = act.findViewById(resId);
            int _x = 10 + i * 55;
            int _y = 320 + (i % 2) * -10;
            Util.setImageSize(act, v, 120, 110);
            Util.setPosition(act, v, _x, _y);
        }
        for (int i = 0; i < 5; i++) {
            int resId = __("buta_" + String.valueOf(i + 1));
            View v = act.findViewById(resId);
            int _x = 0 + i * 50;
            // Odd-numbered buta views sit 20 units higher than even ones.
            int _y = 200 + (i % 2) * -20;
            Util.setImageSize(act, v, 200, 150);
            Util.setPosition(act, v, _x, _y);
        }
        for (int i = 0; i < 5; i++) {
            int resId = __("ushi_" + String.valueOf(i + 1));
            View v = act.findViewById(resId);
            int _x = 260 + i * 50;
            // The ushi views begin at x 260 and zigzag by 80 units, so i = 1 lands at (310, 200)
            // and i = 2 at (360, 280).
            int _y = 280 + (i % 2) * -80;
            Util.setImageSize(act, v, 200, 150);
            Util.setPosition(act, v, _x, _y);
        }
        // Fifteen yasai views form three rows of five: i / 5 picks the row and i % 5 the column,
        // 120 units apart. For i = 7, row 1 and column 2 give (250, 430); row 0 is also shifted 10
        // units left.
        for (int i = 0; i < 15; i++) {
            int resId = __("yasai_" + String.valueOf(i + 1));
            View v = act.findViewById(resId);
            int _x = 10 + (i % 5) * 120;
            if ((i / 5) == 0) {
                _x -= 10;
            }
            int _y = 0;
            if ((i / 5) == 0) {
                _y = 485;
            }
            else if ((i / 5) == 1) {
                _y = 430;
            }
            else {
                _y = 540;
            }
            Util.setImageSize(act, v, 155, 110);
            Util.setPosition(act, v, _x, _y);

        }
        {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // This decode of btn_help replaces the map entry put earlier under the same resource
            // id.
            Bitmap bm = BitmapFactory.decodeResource(res, _drawable("btn_help"), opt);
            mBitmapList.put(_drawable("btn_help"), bm);
            ImageView btn = (ImageView)act.findViewById(__("help_button"));
            btn.setImageBitmap(bm);
            mImageViewList.add(btn);
            Util.setImageSize(act, btn, 192, 52);
            Util.setPosition(act, btn, 430, 10);
        }

        // Must run before setupTimer, because the first tick calls checkEvo, which draws a random
        // index from mIdMap.
        this.setupAvailableMap();

        mController = new SyokuzaiTopViewController();
        mController.setup(act, parent, this);

        this.setupTimer();
    }

    /**
     * Acts only while mDestroyed is false; it stops the controller and timer before storing the
     * exit time and releasing the base view.
     */
    @Override
    public void destroy() {

        if (!mDestroyed) {
            if (mController != null) {
                mController.destroy();
                mController = null;
            }
            this.releaseTimer();
            if (mActivity != null) {
                // Saving the current time here lets the next setupAvailableMap count how many
                // growth periods passed while this screen was closed.
                long now = new Date().getTime();
                PrefDAO.setLastEvoStartTime(mActivity, now);
            }
            super.destroy();
        }
    }

    /**
     * Picks one row by the touch's vertical position relative to the container, then harvests
     * every ready view in that row whose screen rectangle holds the touch. Every event action
     * reaches this code; a repeat on the same slot does nothing because syukaku sets its status to
     * 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int[] location = new int[2];

        mContainer.getLocationOnScreen(location);
        int x = (int)event.getX();
        int y = (int)event.getY();

        // hit tests use the raw coordinates; only the row selection uses layout coordinates
        int areaY = Util.getY(mActivity, y) - Util.getY(mActivity, location[1]);
        // The row ranges overlap, and the first match wins: areaY 190 goes to the ami branch and
        // areaY 430 to the livestock branch.
        if ((0 < areaY) && (areaY < 200)) // fishing nets
        {
            for (int i = 0; i < 3; i++) {

                // Only slots with status 2 or more can be harvested, so empty and growing slots
                // ignore taps.
                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 501) >= 2) {

                    int resId = Util.getId(mActivity, "ami_" + String.valueOf(i + 1), "id");
                    ImageView v = (ImageView)mActivity.findViewById(resId);
                    if (isHit(v, x, y)) {
                    	Sound.sakanaPicked.start();
                        // Several overlapping ready views may all be harvested by a single touch,
                        // since the loop does not stop after a hit.
                        syukaku(i + 501, v);
                    }
                }
            }
        }
        else if ((180 < areaY) && (areaY < 450)) // livestock
        {
            for (int i = 0; i < 5; i++) {
                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 201) >= 2) {
                    int resId = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
                    ImageView v = (ImageView)mActivity.findViewById(resId);
                    if (isHit(v, x, y)) {
                    	Sound.toriPicked.start();
                        syukaku(i + 201, v);
                    }
                }
                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 301) >= 2) {
                    int resId = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
                    ImageView v = (ImageView)mActivity.findViewById(resId);
                    if (isHit(v, x, y)) {
                    	Sound.butaPicked.start();
                        syukaku(i + 301, v);
                    }
                }
                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 401) >= 2) {
                    int resId = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
                    ImageView v = (ImageView)mActivity.findViewById(resId);
                    if (isHit(v, x, y)) {
                    	Sound.ushiPicked.start();
                        syukaku(i + 401, v);
                    }
                }
            }
        }
        else if ((420 < areaY) && (areaY < 700)) // vegetable field
        {
            for (int i = 0; i < 15; i++) {
                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 101) >= 2) {
                    int resId = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
                    ImageView v = (ImageView)mActivity.findViewById(resId);

                    if (isHit(v, x, y)) {
                    	Sound.yasaiPicked.start();
                        syukaku(i + 101, v);
                    }
                }
            }
        }
        // Once more than ten harvests have been counted, every later touch calls setScene(2)
        // again.
        if(sSyokuzaiAmount > 10)
		{
        	_XnosOverlayView.setScene(2);
		}

        return super.onTouchEvent(event);
    }

    /**
     * Runs once a second on the handler's thread; the mDestroyed check drops ticks that were
     * already posted when destroy ran.
     */
    public void onTick() {

        if (!mDestroyed) {
            amiFishOnAnimation();
            // Three calls give three separate one-in-three chances per tick to animate a tori,
            // buta or ushi view.
            nikuAnimation();
            nikuAnimation();
            nikuAnimation();
            checkEvo();
        }
    }

    /**
     * java.util.Timer fires on its own background thread, starting one second after setup and then
     * every second.
     */
    private void setupTimer() {

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posting to mHandler moves onTick, and with it every view change, onto the
                // handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTick();
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks; clearing the field keeps a second
     * call from acting.
     */
    private void releaseTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Turns ready the slots that would have finished while the screen was closed, then builds
     * mIdMap and sets each view's bitmap from its stored status. The catch-up must come first so
     * the image pass sees the new statuses.
     */
    private void setupAvailableMap() {

        int evoCount = 0;
        {
            long lastEvoStart = PrefDAO.getLastEvoStartTime(mActivity);
            // A stored value of -1 means no time has been saved, and then no catch-up is granted.
            if (lastEvoStart != -1) {
                long now = new Date().getTime();
                long diffTime = now - lastEvoStart;
                long evoSpeed = mActivity.getResources().getInteger(_integer("SYUUKAKU_EVOLVE_TIME")) * 1000;
                // Counts whole growth periods elapsed: with SYUUKAKU_EVOLVE_TIME of 60 seconds and
                // 200000 ms since the stored time, tmpCount is 3 and three slots become ready.
                long tmpCount = (diffTime) / evoSpeed;
                if (tmpCount > Integer.MAX_VALUE) {
                    evoCount = Integer.MAX_VALUE;
                }
                else {
                    evoCount = (int)tmpCount;
                }
                // Resetting the stored time keeps the same absence from being counted again on the
                // next setup.
                PrefDAO.setLastEvoStartTime(mActivity, now);
            }
        }
        {
            List<Integer> notEvo = new ArrayList<Integer>();

            int zakka = 0;
            if (PrefDAO.hasZakka(mActivity, 7)) {
                zakka++;
            }
            if (PrefDAO.hasZakka(mActivity, 8)) {
                zakka++;
            }
            // The loop runs while zakka is at least i, so owning neither of zakka 7 and 8 unlocks
            // only 501, owning one unlocks 501 and 502, and owning both unlocks all three.
            for (int i = 0; (i < 3) && (zakka >= i); i++) {
                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 501) < 2) {
                    notEvo.add(i + 501);
                }
            }
            {
                zakka = 0;
                int max = 0;
                if (PrefDAO.hasZakka(mActivity, 5)) {
                    zakka++;
                }
                if (PrefDAO.hasZakka(mActivity, 6)) {
                    zakka++;
                }
                // Zakka 5 and 6 unlock livestock columns: 3 of each kind with neither, 4 with one
                // and 5 with both.
                if (zakka == 2) {
                    max = 5;
                }
                else if (zakka == 1) {
                    max = 4;
                }
                else {
                    max = 3;
                }
                for (int i = 0; i < max; i++) {

                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 201) < 2) {
                        notEvo.add(i + 201);
                    }
                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 301) < 2) {
                        notEvo.add(i + 301);
                    }
                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 401) < 2) {
                        notEvo.add(i + 401);
                    }
                }
            }
            {
                zakka = 0;
                int max = 0;
                if (PrefDAO.hasZakka(mActivity, 3)) {
                    zakka++;
                }
                if (PrefDAO.hasZakka(mActivity, 4)) {
                    zakka++;
                }
                // Zakka 3 and 4 unlock yasai slots in steps of five: 5, 10 or 15.
                if (zakka == 2) {
                    max = 15;
                }
                else if (zakka == 1) {
                    max = 10;
                }
                else {
                    max = 5;
                }
                for (int i = 0; i < max; i++) {
                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 101) < 2) {
                        notEvo.add(i + 101);
                    }
                }
            }
            // Each pass picks a random unready slot, removes it from the list so it cannot be
            // chosen twice, marks it ready and rolls its items. With evoCount 2 and notEvo holding
            // 101, 102 and 201, two of those three become ready.
            while (notEvo.size() > 0 && evoCount > 0) {
                Random r = new Random();
                int size = notEvo.size();
                int index = r.nextInt(size);

                int id = notEvo.get(index).intValue();
                int type = id / 100;
                notEvo.remove(index);
                evoCount--;
                PrefDAO.setSyokuzaiStatus(mActivity, id, 2);
                // Items are rolled when a slot becomes ready and stored in PrefDAO, so syukaku
                // only reads them back; each slot gets 1 to 3 items.
                List<Integer> list = getItems(type, r.nextInt(3) + 1);
                PrefDAO.setSyukakuItems(mActivity, id, list);
            }
        }
        {
        	int max=0;
            int zakka = 0;
            if (PrefDAO.hasZakka(mActivity, 7)) {
                zakka++;
            }
            if (PrefDAO.hasZakka(mActivity, 8)) {
                zakka++;
            }
            // Unlocked ami views all show touch_ami_2 whatever their status; readiness for ami is
            // shown by the fish animation instead.
            Bitmap bm = mBitmapList.get(_drawable("touch_ami_2"));
            for (int i = 0; (i < 3) && (zakka >= i); i++) {
                int resId = __("ami_" + String.valueOf(i + 1));
                ImageView v = (ImageView)mActivity.findViewById(resId);
                v.setImageBitmap(bm);
                int _x = 0 + i * 195;
                int _y = 45;
                Util.setImageSize(mActivity, v, 250, 130);
                Util.setPosition(mActivity, v, _x, _y);
                mImageViewList.add(v);

                // The unlocked ami id is added to mIdMap in the same pass that places its view, so
                // locked nets can never be chosen to grow.
                mIdMap.add(Integer.valueOf(i + 501));
            }
            {
                zakka = 0;
                max = 0;
                if (PrefDAO.hasZakka(mActivity, 5)) {
                    zakka++;
                }
                if (PrefDAO.hasZakka(mActivity, 6)) {
                    zakka++;
                }
                if (zakka == 2) {
                    max = 5;
                }
                else if (zakka == 1) {
                    max = 4;
                }
                else {
                    max = 3;
                }
                // Each pass adds one tori, one buta and one ushi id, so mIdMap gets 9, 12 or 15
                // livestock entries.
                for (int i = 0; i < max; i++) {
                    mIdMap.add(Integer.valueOf(i + 201));
                    mIdMap.add(Integer.valueOf(i + 301));
                    mIdMap.add(Integer.valueOf(i + 401));
                    int resId = Util.getId(mActivity, "tori_" + String.valueOf(i + 1), "id");
                    ImageView v = (ImageView)mActivity.findViewById(resId);

                    // Status 1 shows the _1 bitmap and status 2 or more the _2 bitmap; status 0
                    // leaves the view's layout image untouched.
                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 201) == 1) {
                        bm = mBitmapList.get(_drawable("touch_tori_1"));
                        v.setImageBitmap(bm);
                    }
                    else if (PrefDAO.getSyokuzaiStatus(mActivity, i + 201) >= 2) {
                        bm = mBitmapList.get(_drawable("touch_tori_2"));
                        v.setImageBitmap(bm);
                    }

                    resId = Util.getId(mActivity, "buta_" + String.valueOf(i + 1), "id");
                    v = (ImageView)mActivity.findViewById(resId);
                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 301) == 1) {
                        bm = mBitmapList.get(_drawable("touch_buta_1"));
                        v.setImageBitmap(bm);
                    }
                    else if (PrefDAO.getSyokuzaiStatus(mActivity, i + 301) >= 2) {
                        bm = mBitmapList.get(_drawable("touch_buta_2"));
                        v.setImageBitmap(bm);
                    }

                    resId = Util.getId(mActivity, "ushi_" + String.valueOf(i + 1), "id");
                    v = (ImageView)mActivity.findViewById(resId);
                    if (PrefDAO.getSyokuzaiStatus(mActivity, i + 401) == 1) {
                        bm = mBitmapList.get(_drawable("touch_ushi_1"));
                        v.setImageBitmap(bm);
                    }
                    else if (PrefDAO.getSyokuzaiStatus(mActivity, i + 401) >= 2) {
                        bm = mBitmapList.get(_drawable("touch_ushi_2"));
                        v.setImageBitmap(bm);
                    }
                }
            }
            zakka = 0;
            max = 0;
            if (PrefDAO.hasZakka(mActivity, 3)) {
                zakka++;
            }
            if (PrefDAO.hasZakka(mActivity, 4)) {
                zakka++;
            }
            if (zakka == 2) {
                max = 15;
            }
            else if (zakka == 1) {
                max = 10;
            }
            else {
                max = 5;
            }
            for (int i = 0; i < max; i++) {
                mIdMap.add(Integer.valueOf(i + 101));
                mIdMap.add(Integer.valueOf(i + 101));
                int resId = Util.getId(mActivity, "yasai_" + String.valueOf(i + 1), "id");
                ImageView v = (ImageView)mActivity.findViewById(resId);

                if (PrefDAO.getSyokuzaiStatus(mActivity, i + 101) == 1) {
                    bm = mBitmapList.get(_drawable("touch_yasai_1"));
                    v.setImageBitmap(bm);
                }
                else if (PrefDAO.getSyokuzaiStatus(mActivity, i + 101) >= 2) {
                    bm = mBitmapList.get(_drawable("touch_yasai_2"));
                    v.setImageBitmap(bm);
                }
            }
        }
    }

    /**
     * Chooses one of the three ami ids at random each tick and plays ami_fish_on on it only if
     * that slot is ready, so a given ready net animates about one tick in three.
     */
    private void amiFishOnAnimation() {

        int id = new Random().nextInt(3) + 501;
        if (PrefDAO.getSyokuzaiStatus(mActivity, id) >= 2) {
            int resId = Util.getId(mActivity, "ami_" + String.valueOf(id - 500), "id");
            View v = mActivity.findViewById(resId);
            Animation anim = AnimationUtils.loadAnimation(mActivity, _resource("ami_fish_on", "anim"));
            v.startAnimation(anim);
        }
    }

    /**
     * Picks a random tori, buta or ushi index 1 to 5 and animates it when its status is above 0,
     * meaning growing or ready.
     */
    private void nikuAnimation() {

        Random r = new Random();
        if (r.nextInt(3) == 1) {
            int type = r.nextInt(3) + 2;
            int _id = r.nextInt(5) + 1;
            int id = type * 100 + _id;
            int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
            if (status > 0) {
                int resId = 0;
                switch (type) {
                    case 2:
                        resId = Util.getId(mActivity, "tori_" + String.valueOf(_id), "id");
                        break;
                    case 3:
                        resId = Util.getId(mActivity, "buta_" + String.valueOf(_id), "id");
                        break;
                    case 4:
                        resId = Util.getId(mActivity, "ushi_" + String.valueOf(_id), "id");
                        break;
                    default:
                        break;
                }
                View v = mActivity.findViewById(resId);
                // Tori get a vertical shake of 2 units lasting 200 ms; a repeat count of 2 plays
                // it three times, and fillAfter false returns the view to its place.
                if (type == 2) {
                    TranslateAnimation t = new TranslateAnimation(Animation.ABSOLUTE,
                                                                  0.0f,
                                                                  Animation.ABSOLUTE,
                                                                  0.0f,
                                                                  Animation.ABSOLUTE,
                                                                  -2.0f,
                                                                  Animation.ABSOLUTE,
                                                                  0.0f);
                    t.setDuration(200);
                    t.setRepeatCount(2);
                    t.setFillAfter(false);
                    v.startAnimation(t);
                }
                else {
                    Animation anim = AnimationUtils.loadAnimation(mActivity, _resource("niku_scale", "anim"));
                    v.startAnimation(anim);
                }
            }
        }
    }

    /**
     * When nothing is growing, walks mIdMap in a circle from a random start to the first slot not
     * ready and begins growing it; then, for the growing slot, finishes it once
     * SYUUKAKU_EVOLVE_TIME seconds have passed since its start time.
     */
    private void checkEvo() {

        Random r = new Random();
        if (mEvoId == 0) {
            // If every slot in mIdMap is ready, the walk ends without a match and mEvoId stays 0
            // until something is harvested. mIdMap always holds at least 501 here, so size is
            // never 0.
            int size = mIdMap.size();
            int cursor = r.nextInt(size);
            for (int i = 0; i < size; i++) {
                int id = mIdMap.get(cursor).intValue();
                int status = PrefDAO.getSyokuzaiStatus(mActivity, id);
                if (status >= 2) {
                    if (++cursor >= size) {
                        cursor = 0;
                    }
                }
                else {
                    // A slot already at status 1 skips evoStep1 but still gets a fresh start time,
                    // so its growth period starts over.
                    if (status <= 0) {
                        evoStep1(id);
                    }
                    mEvoId = id;
                    PrefDAO.setSyokuzaiStartTime(mActivity, id, new Date().getTime());

                    int type = id / 100;
                    // The harvest items are rolled at growth start, each slot again getting 1 to 3
                    // of them.
                    int amount = r.nextInt(3) + 1;
                    List<Integer> items = getItems(type, amount);
                    PrefDAO.setSyukakuItems(mActivity, id, items);
                    // Updating the last evo time on every new growth keeps the catch-up in
                    // setupAvailableMap measuring from the latest growth start.
                    PrefDAO.setLastEvoStartTime(mActivity, new Date().getTime());

                    break;
                }
            }
        }

        if (mEvoId != 0) {
            int evoTime = mActivity.getResources().getInteger(_integer("SYUUKAKU_EVOLVE_TIME"));
            long startTime = PrefDAO.getSyokuzaiStartTime(mActivity, mEvoId);
            long diffTime = new Date().getTime() - startTime;
            // With an evoTime of 60, growth finishes on the first tick more than 60000 ms after
            // the start time; mEvoId is cleared so the next tick can choose another slot.
            if ((int)diffTime > evoTime * 1000) {
                evoStep2(mEvoId);
                mEvoId = 0;
            }
        }
    }

    /**
     * Moves a slot to status 1, showing the _1 bitmap and a sprouting or growth animation for
     * yasai and the livestock types.
     */
    private void evoStep1(int id) {

        ImageView v;
        int _id = id % 100;
        int type = id / 100;
        int resId = 0;
        switch (type) {
            case 1: {
                resId = Util.getId(mActivity, "yasai_" + String.valueOf(_id), "id");
                break;
            }
            case 2:
                resId = Util.getId(mActivity, "tori_" + String.valueOf(_id), "id");
                break;
            case 3: {
                resId = Util.getId(mActivity, "buta_" + String.valueOf(_id), "id");
                break;
            }
            case 4: {
                resId = Util.getId(mActivity, "ushi_" + String.valueOf(_id), "id");
                break;
            }
            case 5: {
                resId = Util.getId(mActivity, "ami_" + String.valueOf(_id), "id");
                break;
            }
            default:
                break;
        }
        v = (ImageView)mActivity.findViewById(resId);
        Bitmap bm;
        Animation anim;
        // Type 5 has no case here, so an ami slot only gets its status changed.
        switch (type) {
            case 1: {
                bm = mBitmapList.get(_drawable("touch_yasai_1"));
                v.setImageBitmap(bm);
                anim = AnimationUtils.loadAnimation(mActivity, _resource("yasai_hatsuga", "anim"));
                v.startAnimation(anim);
                break;
            }
            case 2: {
                bm = mBitmapList.get(_drawable("touch_tori_1"));
                v.setImageBitmap(bm);
                anim = AnimationUtils.loadAnimation(mActivity, _resource("syukakubutsu_seityou_after", "anim"));
                v.startAnimation(anim);
                break;
            }
            case 3: {
                bm = mBitmapList.get(_drawable("touch_buta_1"));
                v.setImageBitmap(bm);
                anim = AnimationUtils.loadAnimation(mActivity, _resource("syukakubutsu_seityou_after", "anim"));
                v.startAnimation(anim);
                break;
            }
            case 4: {
                bm = mBitmapList.get(_drawable("touch_ushi_1"));
                v.setImageBitmap(bm);
                anim = AnimationUtils.loadAnimation(mActivity, _resource("syukakubutsu_seityou_after", "anim"));
                v.startAnimation(anim);
                break;
            }
            default:
                break;
        }
        PrefDAO.setSyokuzaiStatus(mActivity, id, 1);
    }

    /**
     * Moves a slot to status 2. For yasai and livestock a before animation plays first, and only
     * when it ends is the _2 bitmap shown and the status stored, so taps during it find status 1
     * and are ignored. Ami slots are marked ready at once.
     */
    private void evoStep2(int id) {

        int _id = id % 100;
        int type = id / 100;
        int resId;
        switch (type) {
            case 1:
                resId = Util.getId(mActivity, "yasai_" + String.valueOf(_id), "id");
                break;
            case 2:
                resId = Util.getId(mActivity, "tori_" + String.valueOf(_id), "id");
                break;
            case 3:
                resId = Util.getId(mActivity, "buta_" + String.valueOf(_id), "id");
                break;
            case 4:
                resId = Util.getId(mActivity, "ushi_" + String.valueOf(_id), "id");
                break;
            default:
                resId = Util.getId(mActivity, "ami_" + String.valueOf(_id), "id");
                break;
        }

        ImageView v = (ImageView)mActivity.findViewById(resId);
        if (type != 5) {
            Animation anim = AnimationUtils.loadAnimation(mActivity,
                                                          _resource("syukakubutsu_seityou_before", "anim"));
            final int viewId = resId;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    ImageView targetView;
                    targetView = (ImageView)mActivity.findViewById(viewId);
                    Bitmap bm;
                    // This switch runs only for types other than 5, so its default serves type 4.
                    switch (type) {
                        case 1:
                            bm = mBitmapList.get(_drawable("touch_yasai_2"));
                            break;
                        case 2:
                            bm = mBitmapList.get(_drawable("touch_tori_2"));
                            break;
                        case 3:
                            bm = mBitmapList.get(_drawable("touch_buta_2"));
                            break;
                        default:
                            bm = mBitmapList.get(_drawable("touch_ushi_2"));
                            break;
                    }
                    targetView.setImageBitmap(bm);
                    Animation anim = AnimationUtils.loadAnimation(mActivity,
                                                                  _resource("syukakubutsu_seityou_after", "anim"));
                    targetView.startAnimation(anim);
                    // Rebuilds the id from type and _id, which the listener captures because id
                    // itself is not final.
                    PrefDAO.setSyokuzaiStatus(mActivity, type * 100 + _id, 2);
                }
            });
            v.startAnimation(anim);
        }
        else {
            PrefDAO.setSyokuzaiStatus(mActivity, id, 2);
        }
    }

    /**
     * Compares the touch point with the view's rectangle in screen coordinates; Rect.contains
     * counts the left and top edges as inside but not the right and bottom ones.
     */
    private boolean isHit(View v, int x, int y) {

        int pos[] = new int[2];
        v.getLocationOnScreen(pos);
        Rect r = new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());

        return r.contains(x, y);
    }

    /**
     * Draws amount ids with replacement from the weighted list of the given type, so the same id
     * can come out more than once.
     */
    private List<Integer> getItems(int type, int amount) {

        List<Integer> item = new ArrayList<Integer>();
        List<Integer> freq = getFreq(type);
        Random r = new Random();
        for (int i = 0; i < amount; i++) {
            int size = freq.size();
            // Random.nextInt rejects 0, so this needs a non-empty weighted list for the type.
            int rnd = r.nextInt(size);
            item.add(freq.get(rnd));
        }

        return item;
    }

    /**
     * Splits every available id from SyokuzaiCSV by its hundreds digit on first call and caches
     * the five lists.
     */
    private List<Integer> getList(int type) {

        if (_list == null) {
            _list = new SparseArray<List<Integer>>(5);
            List<Integer> all = SyokuzaiCSV.getInstance(mActivity).getAllAvailableId(mActivity);

            List<Integer> yasai = new ArrayList<Integer>();
            List<Integer> tori = new ArrayList<Integer>();
            List<Integer> buta = new ArrayList<Integer>();
            List<Integer> ushi = new ArrayList<Integer>();
            List<Integer> ami = new ArrayList<Integer>();

            int size = all.size();
            for (int i = 0; i < size; i++) {
                int sid = all.get(i).intValue();
                // Ids whose hundreds digit is outside 1 to 5 are left out of every list.
                switch (sid / 100) {
                    case 1:
                        yasai.add(sid);
                        break;
                    case 2:
                        tori.add(sid);
                        break;
                    case 3:
                        buta.add(sid);
                        break;
                    case 4:
                        ushi.add(sid);
                        break;
                    case 5:
                        ami.add(sid);
                        break;
                    default:
                        break;
                }

            }

            _list.put(1, yasai);
            _list.put(2, tori);
            _list.put(3, buta);
            _list.put(4, ushi);
            _list.put(5, ami);
        }

        // An unknown type gets a new empty list that is not stored in the cache.
        return _list.get(type, new ArrayList<Integer>());
    }

    /**
     * Builds, once, a weighted list per type in which each id appears as many times as the
     * FrequencyCSV value for its getKakuritsu entry.
     */
    private List<Integer> getFreq(int type) {

        if (_freq == null) {
            _freq = new SparseArray<List<Integer>>(5);
            FrequencyCSV csv = FrequencyCSV.getInstance(mActivity);
            for (int i = 1; i <= 5; i++) {
                List<Integer> list = getList(i);
                List<Integer> _flist = new ArrayList<Integer>();
                for (int j = 0; j < list.size(); j++) {
                    int id = list.get(j);

                    SyokuzaiCSV._Syokuzai s = SyokuzaiCSV.getInstance(mActivity).get(id);
                    // With ids 101 at weight 3 and 102 at weight 1, the list becomes 101, 101,
                    // 101, 102, so getItems picks 101 three times in four; a weight of 0 leaves
                    // the id out entirely.
                    int f = csv.get(s.getKakuritsu());
                    for (int k = 0; k < f; k++) {
                        _flist.add(id);
                    }
                }
                _freq.put(i, _flist);
            }
        }

        return _freq.get(type, new ArrayList<Integer>());
    }

    /**
     * Decodes each item icon once, keyed by its drawable id in mBitmapList, and returns the cached
     * bitmap on later harvests.
     */
    private Bitmap getSyokuzaiBitmap(int id) {

        int resId = Util.getDrawableId(mActivity, "syokuzai_" + String.valueOf(id));
        Bitmap bm = mBitmapList.get(resId, null);
        if (bm == null) {
            Resources res = mActivity.getResources();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Subsampling shrinks the decoded icon to save memory, since it is only shown at 70 by
            // 70.
            opts.inSampleSize = 3;
            bm = BitmapFactory.decodeResource(res, resId, opts);
            mBitmapList.put(resId, bm);
        }

        return bm;
    }

    /**
     * Harvests a ready slot: resets it to empty, plays a removal animation, floats one icon per
     * stored item away from the slot and adds one to each item's stored count.
     */
    private void syukaku(int syokuzaiId, final ImageView v) {

    	sSyokuzaiAmount++;
        int type = syokuzaiId / 100;
        // Status 0 removes the slot from hit testing at once and makes it a candidate for checkEvo
        // again.
        PrefDAO.setSyokuzaiStartTime(mActivity, syokuzaiId, 0);
        PrefDAO.setSyokuzaiStatus(mActivity, syokuzaiId, 0);

        int animId = 0;
        switch (type) {
            case 1:
                animId = _resource("yasai_syukaku", "anim");
                break;
            case 2:
            case 3:
            case 4:
                animId = _resource("niku_syukaku", "anim");
                break;
            default:
                break;
        }
        // Ami slots keep their image; yasai and livestock views are cleared when their harvest
        // animation ends.
        if (type != 5) {
            Animation anim = AnimationUtils.loadAnimation(mActivity, animId);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    v.setImageDrawable(null);
                }
            });
            v.startAnimation(anim);
        }

        int pos[] = new int[2];
        v.getLocationOnScreen(pos);

        // These are the items rolled when the slot began growing or was made ready during
        // catch-up.
        List<Integer> items = PrefDAO.getSyukakuItems(mActivity, syokuzaiId);
        final int size = items.size();

        int[] xpos = new int[size];
        int location[] = new int[2];
        mContainer.getLocationOnScreen(location);

        // Icons are spread over the view's free width, which is its width minus one icon. With
        // width 250 and icon 70 that is 180, giving offsets 90 for one item, 36 and 144 for two,
        // and 36, 90 and 144 for three. Callers only store 1 to 3 items.
        switch (size) {
            case 1:
                xpos[0] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 2;
                break;
            case 2:
                xpos[0] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 1;
                xpos[1] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 4;
                break;
            case 3:
                xpos[0] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 1;
                xpos[1] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 2;
                xpos[2] = pos[0] + (v.getWidth() - Util.getDisplayX(mActivity, 70)) / 5 * 4;
                break;
            default:
                break;
        }

        for (int i = 0; i < size; i++) {
            int id = items.get(i).intValue();
            // A stored amount of -1 marks an item never obtained before, and it switches the
            // syukaku button to its new-item image; this check must precede the count update
            // below.
            if (PrefDAO.getSyokuzaiAmount(mActivity, id) == -1) {
                Bitmap bm = mBitmapList.get(_drawable("btn_syukakubutsu_new"));
                ImageView syukakuButton = (ImageView)mActivity.findViewById(__("syukaku_button"));
                syukakuButton.setImageBitmap(bm);
            }
        }
        PrefDAO.addLatestSyukakuList(mActivity, items);

        for (int i = 0; i < size; i++) {
            int id = items.get(i).intValue();
            // The tag joins the current time and the loop index, so the removal runnable finds
            // exactly this icon even when several share the container.
            final String tag = "syukakubutsu" + String.valueOf(new Date().getTime()) + String.valueOf(i);
            Bitmap bm = getSyokuzaiBitmap(id);

            ImageView syukakubutsu = new ImageView(mActivity);
            syukakubutsu.setTag(tag);
            mContainer.addView(syukakubutsu);

            syukakubutsu.setImageBitmap(bm);

            int x = Util.getX(mActivity, xpos[i]);
            int y;
            // The middle of three icons sits 30 units above the others, forming an arc.
            if ((size == 3) && (i == 1)) {
                y = Util.getY(mActivity, pos[1] - location[1] - 10);
            }
            else {
                y = Util.getY(mActivity, pos[1] - location[1] + 20);
            }
            Util.setImageSize(mActivity, syukakubutsu, 70, 70);
            Util.setPosition(mActivity, syukakubutsu, x, y);
            // Icons drift 40 units down for ami and 40 up for every other type over 800 ms.
            Animation moveAnim = new TranslateAnimation(Animation.ABSOLUTE,
                                                        0.0f,
                                                        Animation.ABSOLUTE,
                                                        0.0f,
                                                        Animation.ABSOLUTE,
                                                        0.0f,
                                                        Animation.ABSOLUTE,
                                                        type == 5 ? 40 : -40);
            moveAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Removal is posted to run after the animation callback returns; it clears the
                    // drawable before removing the view and ignores any exception.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (mContainer != null) {
                                    ImageView v = (ImageView)mContainer.findViewWithTag(tag);
                                    if (v != null) {
                                        v.setImageDrawable(null);
                                        mContainer.removeView(v);
                                    }
                                }
                            }
                            catch (Exception e) {
                            }
                        }
                    });
                }
            });
            moveAnim.setDuration(800);
            syukakubutsu.startAnimation(moveAnim);

            int amount = PrefDAO.getSyokuzaiAmount(mActivity, id);
            PrefDAO.setSyokuzaiAmount(mActivity, id, amount + 1);
        }
    }
}
