/*
 * Shows the splash image and plays a short sound while a background thread loads the game data,
 * then switches to the home scene. setup starts two independent paths: a worker thread that runs
 * init and sets mInitialized, and a timer that sets mTimePast after five seconds. Each path calls
 * checkFinish. checkFinish proceeds only once both flags are set and the view is not destroyed,
 * and then posts the scene change to the handler's thread. Before switching, askReview counts
 * launches and may show a review prompt.
 */
package com.selnovo.game.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;

import java.util.Timer;
import java.util.TimerTask;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.img.ImageCache;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

import tw.gardarex.fastfood.MainActivity;

public class SplashView extends ViewBase {

	private MediaPlayer mBgm;
	
	private boolean mInitialized = false;
	/**
	 * Set by the timer once the minimum display time has passed; together with mInitialized it
	 * gates checkFinish.
	 */
	private boolean mTimePast = false;
	/**
	 * Created during construction, so posted runnables run on the thread that built the view,
	 * where the dialog and the scene change happen.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer = new Timer();

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		
		mActivity = act;
		mParent = parent;
		mContainer = container;
		
		View.inflate(mActivity, _layout("splash"), mContainer);
		
		Resources res = mActivity.getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory of the
		// full-screen splash image but drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap bm = BitmapFactory.decodeResource(res, _drawable("splash"), opt);
		mBitmapList.put(_drawable("splash"), bm);
		
		ImageView v = (ImageView) act.findViewById(__("splash"));
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setImageSize(act, v, Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);
		
		// Loading runs off the calling thread so the splash image and sound appear while the data
		// loads.
		new Thread(new Runnable() {
			public void run() {
				init();
			}
		}).start();
		
		try {
			// Sound failure is not fatal: if create returns null or throws, the splash continues
			// silently.
			mBgm = MediaPlayer.create(mActivity, _resource("sound_splash", "raw"));
			if (mBgm != null)
				mBgm.start();
		} catch (Exception ignore) {
		}
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mTimePast = true;
				checkFinish();
			}
		};
		// The first tick comes after 5000 ms and then one every 1000 ms until destroy cancels the
		// timer, so checkFinish is retried each second.
		mTimer.schedule(task, 5000, 1000);
	}
	
	@Override
	public void destroy() {
		// Cancelled first so no timer tick can reach checkFinish while the player is being
		// released.
		mTimer.cancel();
		try {
			if (mBgm != null) {
				mBgm.reset();
				mBgm.release();
				mBgm = null;
			}
		} catch (Exception ignore) {
		}
		
		super.destroy();
	}
	
	private void init() {
		loadCSV();
		Sound.init(mActivity);
		
		try {
			// A failure while clearing the image cache is ignored and does not block the
			// transition.
			ImageCache.deleteAll(mActivity.getCacheDir());
		} catch (Exception ignore) {
		}
		
		mInitialized = true;
		checkFinish();
	}
	
	private void loadCSV() {
		// The cast requires the hosting activity to be MainActivity; the loaded tables are stored
		// on it for later scenes.
		MainActivity act = (MainActivity) mActivity;
		act.productCSV = ProductCSV.getInstance(act);
		act.frequencyCSV = FrequencyCSV.getInstance(act);
		act.kippuCSV = KippuCSV.getInstance(act);
		act.stationCSV = StationCSV.getInstance(act);
		act.syokuzaiCSV = SyokuzaiCSV.getInstance(act);
		act.zakkaCSV = ZakkaCSV.getInstance(act);
	}
	
	private void checkFinish() {
		if (!mDestroyed && mInitialized && mTimePast) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the handler thread because the view may be destroyed
					// between posting and running.
					if (mDestroyed) return;
					try {
						// askReview only shows a dialog and does not wait for an answer, so the
						// scene change follows at once.
						askReview();
						mParent.changeToView(MainActivity.SCENE_HOME, SplashView.this);
					} catch (Exception ignore) {
					}
				}
			});
		}
	}
	
	private void askReview() {
		
		final Context act = mActivity;
		
		// The boot count grows by one on each call. With stored 1, boot is 2 and there is no
		// prompt; with stored 2, boot is 3 and the prompt appears if it is still enabled.
		int boot = PrefDAO.getBootCount(act) + 1;
		PrefDAO.setBootCount(act, boot);
		
		if (boot < 3 || !PrefDAO.getAskReview(act)) {
			return;
		}
		
		try {

			final AlertDialog.Builder builder = new AlertDialog.Builder(act);

			builder.setMessage(_string("REVIEW_REQUEST"));
			
			// Dismisses without changing preferences, so the prompt can return on a later launch.
			builder.setNegativeButton("後で", null);
			
			builder.setNeutralButton("以後表示しない", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						PrefDAO.setAskReview(act, false);
					} catch (Exception ignore) {
					}
				}
			});
			
			builder.setPositiveButton("実行", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Opens the link held in a string resource; the prompt is disabled only if
						// starting the activity did not throw.
						Uri uri = Uri.parse(act.getString(Util.getId(act, "GOOGLE_PLAY_LINK", "string")));
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						act.startActivity(i);
						PrefDAO.setAskReview(act, false);
					} catch (Exception ignore) {
					}
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		
		} catch (Exception ignore) {
		}
	}
}
