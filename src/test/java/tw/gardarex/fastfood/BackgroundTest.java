/*
 * Checks the game's work outside its screens. Progress is saved on pause and on destroy and read
 * back once the static caches are cleared. NotifyService is started on pause and stopped on
 * resume, and its message depends on time away and on ekiben progress. The tests also cover the
 * order of the tutorial cards, the UID file and the stats requests sent when money changes.
 * GameTestBase clears the static preference caches before every test, so each test starts from
 * preferences alone. NotifyService's static start time is set through reflection because the
 * message depends on it.
 */
package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import add.xnos.util.MyZip;
import add.xnos.util.TutorialView;
import add.xnos.util.UIDcreater;
import add.xnos.util.UpdatePrefDAO;
import com.selnovo.game.db.PrefDAO;

/** What runs beside the screens: saving, come-back notifications, tutorial marks, stats upload. */
public class BackgroundTest extends GameTestBase {

	/**
	 * In milliseconds, to match the System.currentTimeMillis values passed to create_message.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	@Test
	public void progressIsSavedAndFoundAgain() {
		startGame();
		PrefDAO.setMoney(activity, 4321);
		PrefDAO.setSyokuzaiAmount(activity, 101, 7);
		PrefDAO.setEkibenCreated(activity, 5, true);
		controller.pause();
		assertEquals(4321, PreferenceManager.getDefaultSharedPreferences(activity).getInt("Money", 0));

		// leaving the game saves too: HomeViewGroup.destroy
		PrefDAO.setMoney(activity, 5555);
		// controller is nulled so the @After teardown does not pause, stop and destroy this
		// activity a second time.
		controller.stop().destroy();
		controller = null;
		assertEquals(5555, PreferenceManager.getDefaultSharedPreferences(app()).getInt("Money", 0));

		// a new process: the caches are empty, the saved game is read back
		newGameKeepingSaves();
		startGame();
		assertEquals("5,555円", text("money_label"));
		assertEquals(7, PrefDAO.getSyokuzaiAmount(activity, 101));
		assertTrue(PrefDAO.isEkibenCreated(activity, 5));
	}

	private void newGameKeepingSaves() {
		try {
			// newGame declares Exception; wrapping it lets test methods that declare nothing call
			// this helper.
			newGame();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void pausingStartsTheComeBackServiceAndResumingStopsIt() {
		startGame();
		controller.pause();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		controller.resume();
		Intent stopped = shadowOf(activity).getNextStoppedService();
		assertEquals(NotifyService.class.getName(), stopped.getComponent().getClassName());
	}

	private void setStartTime(long time) throws Exception {
		// _startTime is a private static field, so it is set through reflection with a null owner.
		java.lang.reflect.Field f = NotifyService.class.getDeclaredField("_startTime");
		f.setAccessible(true);
		f.set(null, time);
	}

	@Test
	public void messageFollowsTheTimeAwayAndTheProgress() throws Exception {
		ServiceController<NotifyService> sc = Robolectric.buildService(NotifyService.class).create();
		NotifyService service = sc.get();
		long start = System.currentTimeMillis();
		setStartTime(start);
		// Each mark is probed one second on either side, with 0 as the second argument: 10
		// minutes, 24 hours and 48 hours move the message from 0 to 1, 2 and 3.
		long s = 1000;
		assertEquals(0, service.create_message(start + 10 * MINUTE - s, 0));
		assertEquals(1, service.create_message(start + 10 * MINUTE + s, 0));
		assertEquals(1, service.create_message(start + 24 * HOUR - s, 0));
		assertEquals(2, service.create_message(start + 24 * HOUR + s, 0));
		assertEquals(2, service.create_message(start + 48 * HOUR - s, 0));
		assertEquals(3, service.create_message(start + 48 * HOUR + s, 0));
		PrefDAO.setEkibenCreated(app(), 2, true);
		// Only ekiben 2 is marked as made, and the expected text reports 8 still to develop.
		assertEquals("まだ開発していない駅弁があと8個あります！", service.get_message(3));

		// With ids 1 to 9 all made, message 4 takes over at the 12-hour mark and stays at 48
		// hours, in place of 2 and 3.
		for (int id = 1; id <= 9; id++) {
			PrefDAO.setEkibenCreated(app(), id, true);
		}
		assertEquals(1, service.create_message(start + 12 * HOUR - s, 0));
		assertEquals(4, service.create_message(start + 12 * HOUR + s, 0));
		assertEquals(4, service.create_message(start + 48 * HOUR + s, 0));
		assertEquals(app().getString(R.string.NOTIFICATION_MESSAGE_4), service.get_message(4));
		// _startTime is static and outlives the test, so it is put back to zero.
		setStartTime(0);
	}

	@Test
	public void serviceNotifiesAndStoppingCancels() throws Exception {
		// A start 11 minutes back is just past the 10-minute mark, so the notification carries
		// message 1.
		setStartTime(System.currentTimeMillis() - 11 * MINUTE);
		ServiceController<NotifyService> sc = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification comes from the service's own timing, so the main looper is run, with
		// real time passing, until one is posted.
		waitUntil("a notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app().getString(R.string.NOTIFICATION_MESSAGE_1), n.tickerText);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// Destroying the service must also cancel the notification it posted.
		sc.destroy();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	private View tutorialCard() throws Exception {
		// The card is a private field of the overlay's TutorialView, so it is reached through
		// reflection.
		return (View) field(overlayPart("_tutorial"), TutorialView.class, "windowFrame");
	}

	@Test
	public void tutorialCardsShowInTheirOrderAndOnce() throws Exception {
		startGame();
		View card = tutorialCard();
		assertEquals(View.VISIBLE, card.getVisibility()); // step 0 on the stall
		click("tab_syokuzai");
		assertEquals(View.GONE, card.getVisibility()); // step 1 waits for step 0
		click("tab_shop");
		assertEquals(View.VISIBLE, card.getVisibility());
		card.performClick();
		assertEquals(View.GONE, card.getVisibility());
		// Clicking the card records step 0 as done; step 1 stays unset until its own card is
		// clicked.
		assertTrue(UpdatePrefDAO.getTutorialStepFlg(activity, 0));
		assertFalse(UpdatePrefDAO.getTutorialStepFlg(activity, 1));

		click("tab_syokuzai");
		assertEquals(View.VISIBLE, card.getVisibility()); // step 1 now
		card.performClick();
		assertTrue(UpdatePrefDAO.getTutorialStepFlg(activity, 1));
		click("tab_shop");
		assertEquals(View.GONE, card.getVisibility()); // step 0 is done
	}

	@Test
	public void theUidIsKeptInItsFileAndASaveThatWritesNothingSaysSo() {
		assertNotNull(UIDcreater.getUID(app()));
		// getUID keeps the id in a file under external storage, which GameTestBase marks as
		// mounted.
		File kept = new File(Environment.getExternalStorageDirectory(), "xnos/twtatsujin/XGC_USER_ID");
		assertTrue(kept.isFile());
		assertFalse(MyZip.save(kept.getParent(), "UID_1".getBytes())); // a folder can't be opened as the file
	}

	/**
	 * Picks the caught stats requests whose k equals the given money. The & on both sides keeps
	 * 4000 from matching 40000 or 14000. REQUESTS is a CopyOnWriteArrayList, so it can be iterated
	 * while the game's threads add to it.
	 */
	private List<String> statsWithMoney(int money) {
		List<String> found = new CopyOnWriteArrayList<>();
		for (String r : REQUESTS) {
			if (r.startsWith("http://api.gamecenter.example/cgi-bin/add.cgi") && r.contains("&k=" + money + "&")) {
				found.add(r);
			}
		}
		return found;
	}

	@Test
	public void moneyChangeSendsTheStatsAtMostOnceASecond() {
		// catchRequests must come first, so that http addresses reach the recording handler
		// instead of the network.
		catchRequests();
		PrefDAO.setSyokuzaiAmount(app(), 101, 0);
		startGame();
		String uid = UIDcreater.getUID(activity);
		assertNotNull(uid);
		// A second call must return the same id, read back from where the first call stored it.
		assertEquals(uid, UIDcreater.getUID(activity));
		// Waiting over a second lets the once-a-second limit lapse, so the next money change sends
		// the full stats as well as the tally.
		sleep(1100);

		PrefDAO.setMoney(activity, 4000);
		// the tally of every change, and the stats with the shares
		waitUntil("the stats sent", () -> statsWithMoney(4000).size() == 2);
		// The full request fills m and s, while the tally leaves them empty, as the 4100 check
		// below shows.
		String full = "?u=" + uid + "&a=fastfood&m=12&s=0&t=twtatsujin&k=4000&d=0&o=android";
		assertTrue(statsWithMoney(4000).toString(), statsWithMoney(4000).contains("http://api.gamecenter.example/cgi-bin/add.cgi" + full));

		PrefDAO.setMoney(activity, 4100); // within the second: the tally only
		waitUntil("the tally sent", () -> statsWithMoney(4100).size() == 1);
		// A further 300 ms shows that no later full request for 4100 arrives.
		sleep(300);
		assertEquals(1, statsWithMoney(4100).size());
		assertTrue(statsWithMoney(4100).get(0).contains("&m=&s=&"));
	}
}
