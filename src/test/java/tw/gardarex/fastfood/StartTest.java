/*
 * Robolectric tests of app start-up. They check that the splash gives way to the shop with the
 * default money and loaded CSV data, that a failing sound player is replaced while the others are
 * released, and that the review request follows the stored boot count. Each test starts the
 * activity through a controller kept in the shared base-class fields, and preference values
 * survive the controller being destroyed within a test.
 */
package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.Sound;


public class StartTest extends GameTestBase {

	@Test
	public void splashThenStallWithDefaultMoney() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertNotNull(view("splash"));
		assertNull(view("money_label"));

		waitFor("money_label");
		assertNull(view("splash"));
		assertNotNull(view("container_home_group"));
		assertNotNull(view("container_shop"));
		assertNotNull(view("shop_top_background"));
		int money = activity.getResources().getInteger(R.integer.DEFAULT_MONEY);
		// The money shows with locale grouping, so in an English locale 10000 becomes "10,000円".
		assertEquals(String.format("%,d円", money), text("money_label"));
		assertTrue(activity.productCSV.getAll().size() > 0);
		assertTrue(activity.zakkaCSV.getAll().size() > 0);
	}

	@Test
	public void aSoundThatFailsIsMadeAgainAndTheOldPlayersReleased() {
		startGame();
		MediaPlayer failing = Sound.closeTouch.mp;
		MediaPlayer other = Sound.buttonTouch.mp;
		// Releasing first puts the player in its end state, so the next play call on it is
		// invalid.
		failing.release();
		shadowOf(failing).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // throws, as after release()
		click("main_button"); // plays closeTouch
		assertEquals(string("MSG_NO_RECIPE"), dialogMessage());
		// A player other than the failing one ends up released too, so the recovery is not limited
		// to the failing sound.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(other).getState());
		assertNotSame(failing, Sound.closeTouch.mp);
		Sound.closeTouch.start();
		assertTrue(Sound.closeTouch.mp.isPlaying());
	}

	@Test
	public void thirdBootAsksForAReviewUntilItIsGiven() {
		// With the count at 2, the next start is the third boot, the one that triggers the
		// request.
		PrefDAO.setBootCount(app(), 2);
		startGame();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(string("REVIEW_REQUEST"), shadowOf(ask).getMessage().toString());
		// Declining leaves the request pending, so the next start asks again.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 後で
		idle();
		// The activity is torn down so that the next start builds a fresh one.
		controller.pause().stop().destroy();

		startGame();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(string("REVIEW_REQUEST"), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 実行
		idle();
		Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=tw.gardarex.fastfood", store.getDataString());
		// Accepting clears the stored flag that keeps the request alive.
		assertFalse(PrefDAO.getAskReview(activity));
		controller.pause().stop().destroy();

		startGame();
		// Each start adds one to the count, so 2 plus three starts gives 5.
		assertEquals(5, PrefDAO.getBootCount(activity));
		assertNull(dialogMessage());
	}
}
