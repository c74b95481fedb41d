package tw.gardarex.fastfood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.fenvilix.lib.Util;

/** Starts the game as MainActivity does, through the splash, and gives tests the screen to work on. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void setUpMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDownGame() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Builds MainActivity and waits until the splash has handed over to the home screen. */
	protected void startGame() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor("money_label");
	}

	/** Runs the main looper until a view with that id is on screen (the splash waits 5 real seconds). */
	protected View waitFor(String id) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			View v = view(id);
			if (v != null) {
				return v;
			}
			sleep(100);
		}
		throw new AssertionError("never shown: " + id);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected View view(String id) {
		return activity.findViewById(Util.getId(activity, id, "id"));
	}

	protected String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(String id) {
		view(id).performClick();
		idle();
	}
}
