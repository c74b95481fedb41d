package tw.gardarex.fastfood;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import add.xnos._XnosOverlayView;
import add.xnos.util.CaverPreferences;
import jp.fenvilix.lib.Util;
import jp.fenvilix.lib.db.PrefBase;

/** Starts the game as MainActivity does, through the splash, and gives tests the screen to work on. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** The saved game lives in static caches that outlast a test: each test starts from a new game. */
	@Before
	public void newGame() throws Exception {
		// Every media file reports an hour long and ready at once, so sounds neither end nor wait
		// during a test.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// frames (and so animations) move only as the test lets time pass, a frame each idle()
		ShadowChoreographer.setPaused(true);
		// Mounted, so the UID file can be written to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// CaverPreferences keeps values in these static maps; clearing them makes reads go back to
		// the preferences.
		for (String name : new String[] { "mapInt", "mapBoolean", "mapLong", "mapString" }) {
			Field f = CaverPreferences.class.getDeclaredField(name);
			f.setAccessible(true);
			((Map<?, ?>) f.get(null)).clear();
		}
		// Nulled with the caches, so nothing from an earlier test's application is held here.
		for (String name : new String[] { "mSettings", "mEditor" }) {
			Field f = PrefBase.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Requests to the game's servers, caught on this machine (no server is to be had). */
	protected static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
	/** What a caught request reads, once, by its address; the others fail. */
	protected static final Map<String, InputStream> ANSWERS = new ConcurrentHashMap<>();
	private static boolean sCatching;

	protected static void catchRequests() {
		// URL.setURLStreamHandlerFactory can be set only once per JVM and throws after that, so
		// later tests reuse the first handler.
		if (sCatching) {
			return;
		}
		sCatching = true;
		// Null for other protocols leaves them to the default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) {
				REQUESTS.add(u.toString());
				// remove makes each answer one-shot: a second request to the same address fails.
				InputStream answer = ANSWERS.remove(u.toString());
				return new HttpURLConnection(u) {
					// connect always fails, so only a read that goes straight to getInputStream,
					// as URL.openStream does, gets an answer.
					@Override public void connect() throws IOException { throw new IOException("no server here"); }
					@Override public InputStream getInputStream() throws IOException {
						if (answer == null) throw new IOException("no server here");
						return answer;
					}
					@Override public void disconnect() { }
					@Override public boolean usingProxy() { return false; }
				};
			}
		});
	}

	/** A private field of the game's, for the parts that it keeps to itself (the overlay's views). */
	protected static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** One of the parts of the overlay the game lays over every screen. */
	protected static Object overlayPart(String name) throws Exception {
		// _instance is static, so it is read with a null owner.
		return field(field(null, _XnosOverlayView.class, "_instance"), _XnosOverlayView.class, name);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDownGame() {
		if (controller != null) {
			// Null when a test has already torn its activity down.
			controller.pause().stop().destroy();
		}
	}

	/** Builds MainActivity and waits until the splash has handed over to the home screen. */
	protected void startGame() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// money_label is on the home screen only, which comes after the splash.
		waitFor("money_label");
	}

	/** Runs the main looper until a view with that id is on screen (the splash waits 5 real seconds). */
	protected View waitFor(String id) {
		waitUntil("shown: " + id, () -> view(id) != null);
		return view(id);
	}

	/** Runs the main looper, with the game's real-time timers going on, until the condition holds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		// 20 seconds of real time, then the test fails naming what never came.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// A real sleep lets the game's wall-clock timers and other threads move on.
			sleep(50);
		}
		throw new AssertionError("never " + what);
	}

	protected void idle() {
		// 20 ms of looper time each round; with the choreographer paused this also steps one
		// frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

	/** Row n of a list as its adapter makes it. */
	protected View row(String listId, int n) {
		ListView list = (ListView) view(listId);
		// getView with no view to reuse builds a new row, not the one drawn in the list, but its
		// listeners act on item n.
		return list.getAdapter().getView(n, null, list);
	}

	protected static View child(View row, String id) {
		return row.findViewById(Util.getId(row.getContext(), id, "id"));
	}

	protected String string(String name) {
		return activity.getString(Util.getId(activity, name, "string"));
	}

	/** The message of the dialog on screen, which is then closed. */
	protected String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog is up, so a test can assert that none was shown.
		if (d == null || !d.isShowing()) {
			return null;
		}
		String msg = shadowOf(d).getMessage().toString();
		d.dismiss();
		idle();
		return msg;
	}
}
