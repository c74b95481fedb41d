/*
 * Hosts one scene at a time inside the container_root layout, starting with a splash scene and
 * swapping scenes through changeToView. Lifecycle callbacks go to the current scene, alongside the
 * overlay view's create, resume, pause and destroy calls and analytics start and stop. The
 * activity sets Util's shared application context on create and clears it on destroy, where it
 * also drops the CSV table references and releases Sound. Scenes receive the activity as the
 * IViewGroup they call back to switch scenes.
 */
package tw.gardarex.fastfood;

import add.xnos._XnosOverlayView;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.selnovo.game.db.Sound;
import com.selnovo.game.db.csv.FrequencyCSV;
import com.selnovo.game.db.csv.KippuCSV;
import com.selnovo.game.db.csv.ProductCSV;
import com.selnovo.game.db.csv.StationCSV;
import com.selnovo.game.db.csv.SyokuzaiCSV;
import com.selnovo.game.db.csv.ZakkaCSV;
import com.selnovo.game.view.HomeViewGroup;
import com.selnovo.game.view.SplashView;
import com.google.analytics.tracking.android.EasyTracker;

import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.view.IViewGroup;
import jp.fenvilix.lib.view.ViewBase;

public class MainActivity extends Activity implements IViewGroup {

	/**
	 * Scene ids passed to changeToView to choose which view to build next.
	 */
	public static final int SCENE_SPLASH = 1;
	public static final int SCENE_HOME = 2;

	private ViewBase mCurrentView;

    /**
     * Public slots for CSV tables; they start null and clearMemory sets them back to null on
     * destroy.
     */
    public   StationCSV      stationCSV = null;
    public   ProductCSV      productCSV = null;
    public   KippuCSV        kippuCSV = null;
    public   SyokuzaiCSV     syokuzaiCSV = null;
    public   ZakkaCSV        zakkaCSV = null;
    public   FrequencyCSV    frequencyCSV = null;

	public MainActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any scene is built so code that goes through Util can reach the application
		// context; onDestroy sets it back to null.
		Util.APPLICATION_CONTEXT = getApplicationContext();
		setContentView(R.layout.activity_main);

		ViewGroup root = (ViewGroup)findViewById(R.id.container_root);
		// Scales the root container to Util's supported width and height before the first scene is
		// set up in that same container.
		Util.setImageSize(this, root, Util.SUPPORTSIZEX, Util.SUPPORTSIZEY);

		_XnosOverlayView.create(this);

		mCurrentView = new SplashView();
		// The activity is passed twice, once as host and once as the IViewGroup the scene calls
		// back into.
		mCurrentView.setup(this, this, getChildContainer());
	}

    @Override
    protected void onResume() {
    	super.onResume();

    	_XnosOverlayView.resume(this);

    	if(mCurrentView != null) {
            mCurrentView.onResume();
        }   
    }

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        _XnosOverlayView.pause(this);
        
        if(mCurrentView != null) {
            mCurrentView.onPause();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		_XnosOverlayView.destroy();
		
		Util.APPLICATION_CONTEXT = null;

		clearMemory();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go straight to the current scene, whose return value tells the platform whether
		// the event was handled.
		return mCurrentView.onTouchEvent(event);
	}

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(getApplicationContext()).activityStart(this);
    }

    @Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);

		if(mCurrentView != null) {
			mCurrentView.onStop();
		}
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {

		// The old scene is destroyed before its replacement is set up in the same container.
		if(mCurrentView != null) {
			mCurrentView.destroy();
		}

		switch(scene) {
			case SCENE_SPLASH:
				mCurrentView = new SplashView();
				break;
				
			case SCENE_HOME:
				mCurrentView = new HomeViewGroup();
				break;
		}

		mCurrentView.setup(this, this, getChildContainer());
	}

	@Override
	public ViewGroup getChildContainer() {
		// Looked up on each call rather than cached; it is the same root that onCreate scaled.
		return (ViewGroup)findViewById(R.id.container_root);
	}

	@Override
	public ViewGroup getFrontContainer() {
		// Always null: this host supplies only the child container.
		return null;
	}

	private void clearMemory() {

		if(mCurrentView != null) {
			mCurrentView.destroy();
		}

		productCSV 	  = null;
		frequencyCSV  = null;
		kippuCSV      = null;
		stationCSV    = null;
		syokuzaiCSV   = null;
		zakkaCSV      = null;

		// Runs after the current scene has been destroyed.
		Sound.release();
	}
}
