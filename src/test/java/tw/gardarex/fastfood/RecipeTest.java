/*
 * Checks the recipe screens: moving between stations and tabs, the ticket offer for a station not
 * yet bought, and developing an ekiben from chosen ingredients and a cooking method. It also
 * checks how choosing ingredients reserves stock and what the tweet reward gives. The helpers
 * drive development in a fixed order. startDevelopment opens it from the first recipe row, choose
 * takes a row of an ingredient tab, and cook reaches the method step, picks chouri_N and waits for
 * the result's close_button. developFirstEkiben chains these with method 3.
 */
package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import add.xnos.util.TweetView;
import com.selnovo.game.db.PrefDAO;

/** Recipes: browsing by station, developing an ekiben, and the tweet reward. */
public class RecipeTest extends GameTestBase {

	private void openRecipes() {
		startGame();
		click("tab_recipe");
		waitFor("listview_by_station");
	}

	private static String label(View row, String id) {
		return ((TextView) child(row, id)).getText().toString();
	}

	private int count(String listId) {
		return ((ListView) view(listId)).getAdapter().getCount();
	}

	private void moveStation(String button, String expected) {
		click(button);
		// The name alone is not enough: the wait also needs next_station_button visible again
		// before a further move.
		waitUntil("at " + expected, () -> expected.equals(text("station_name_label"))
				&& view("next_station_button").getVisibility() == View.VISIBLE);
	}

	/** 開発 on the first recipe row, then the ingredients, by tab and row. */
	private void startDevelopment() {
		child(row("listview_by_station", 0), "button").performClick();
		idle();
		waitFor("next_step_button");
	}

	private void choose(String tab, int n) {
		click(tab);
		// n is a row of the list after the tab switch; its button takes one of that ingredient.
		child(row("list", n), "button").performClick();
		idle();
	}

	private void cook(int method) {
		click("next_step_button");
		// The method buttons appear only after the first next step, so they are waited for before
		// the click.
		waitFor("chouri_" + method);
		click("chouri_" + method);
		click("next_step_button");
		// Cooking ends through the game's timers, so the looper runs until close_button appears.
		waitUntil("the cooking over", () -> view("close_button") != null);
	}

	@Test
	public void browseStationsAndTabs() {
		PrefDAO.setEkibenCreated(app(), 2, true);
		openRecipes();
		assertEquals("東京", text("station_name_label"));
		// The first station has three recipes; only the second shows the sumi icon, since ekiben 2
		// was marked as made.
		assertEquals(3, count("listview_by_station"));
		View first = row("listview_by_station", 0);
		assertEquals("No. 1", label(first, "number_label"));
		assertEquals("野菜と鶏肉を焼く・炒める", label(first, "recipe_label"));
		assertEquals(View.INVISIBLE, child(first, "sumi_icon").getVisibility());
		assertEquals(View.VISIBLE, child(row("listview_by_station", 1), "sumi_icon").getVisibility());

		// only the free stations are usable until the ticket is bought
		moveStation("next_station_button", "大宮");
		// Going next from 大宮 comes back to 東京, so without a ticket only these two stations are in
		// the cycle.
		moveStation("next_station_button", "東京");
		moveStation("prev_station_button", "大宮");

		click("station_list_button");
		// All three stations are listed, the ticket one included; picking row 0 closes the list
		// and stays at 東京.
		assertEquals(3, count("listview_station_list"));
		row("listview_station_list", 0).performClick();
		idle();
		assertNull(view("listview_station_list"));
		assertEquals("東京", text("station_name_label"));

		click("tab_mikaihatsu");
		// The all-available tab holds 6 recipes and the 未開発 tab 5, one fewer for ekiben 2 already
		// made.
		assertEquals(5, count("listview"));
		click("tab_all_available");
		assertEquals(6, count("listview"));
	}

	@Test
	public void stationWithoutTicketOffersTheTicketOffice() {
		openRecipes();
		click("station_list_button");
		// Row 2 is the station behind a ticket; the dialog's negative button opens the ticket
		// list, where that station's ticket is the first row.
		row("listview_station_list", 2).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("MSG_TICKET_NOT_BOUGHT"), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		View ticket = row("listview", 0);
		assertEquals("仙台ゆき切符", label(ticket, "title_label"));

		// With the ticket held, going back from 東京 now reaches 仙台 instead of 大宮.
		PrefDAO.setHasTicket(activity, 1, true);
		click("exit_button");
		assertNull(view("exit_button"));
		moveStation("prev_station_button", "仙台");
	}

	@Test
	public void developsAnEkibenWhateverTheOrderOfItsIngredients() {
		// Meat is chosen before vegetables here, the reverse of the tweet tests, and a stock of 2
		// leaves 1 of each once the dish uses one.
		developFirstEkiben(2, "tab_niku", "tab_yasai");
		assertEquals("野菜炒め弁当", text("ekiben_name_label"));
		assertEquals("東京", text("station_name_label_kaihatsu_success"));
		assertTrue(PrefDAO.isEkibenCreated(activity, 1));
		assertEquals(1, PrefDAO.getSyokuzaiAmount(activity, 101));
		assertEquals(1, PrefDAO.getSyokuzaiAmount(activity, 201));

		click("close_button");
		waitFor("listview_by_station");
		assertEquals(View.VISIBLE, child(row("listview_by_station", 0), "sumi_icon").getVisibility());
	}

	@Test
	public void wrongMethodFailsAndUsesUpTheIngredients() {
		PrefDAO.setSyokuzaiAmount(app(), 101, 2);
		openRecipes();
		startDevelopment();
		choose("tab_yasai", 0);
		// With only 101 chosen, method 3 matches no recipe and the dish fails, yet one 101 is
		// used, leaving 1, and no ekiben from 1 to 9 is marked made.
		cook(3);
		assertNotNull(view("failed_text"));
		assertNull(view("ekiben_name_label"));
		assertEquals(1, PrefDAO.getSyokuzaiAmount(activity, 101));
		for (int id = 1; id <= 9; id++) {
			assertFalse(PrefDAO.isEkibenCreated(activity, id));
		}
	}

	@Test
	public void choosingIngredientsReservesThemUntilBackOrCancel() {
		PrefDAO.setSyokuzaiAmount(app(), 101, 3);
		PrefDAO.setSyokuzaiAmount(app(), 201, 0);
		openRecipes();
		startDevelopment();
		click("next_step_button");
		// dialogMessage also dismisses the dialog, so each check clears the screen for the next
		// step.
		assertEquals(string("MSG_SYOKUZAI_NOT_SELECTED"), dialogMessage());
		choose("tab_niku", 0);
		// Choosing from the meat tab with 201 at 0 is refused.
		assertEquals(string("MSG_SYOKUZAI_NOT_ENOUGH"), dialogMessage());

		choose("tab_yasai", 0);
		choose("tab_yasai", 0);
		choose("tab_yasai", 0);
		// Each choice takes one from stock at once: three picks bring 3 down to 0.
		assertEquals(0, PrefDAO.getSyokuzaiAmount(activity, 101));
		click("cancel_button_2");
		// cancel_button_2 returns one reserved item, so 0 becomes 1 and two picks stay held.
		assertEquals(1, PrefDAO.getSyokuzaiAmount(activity, 101));
		// With stock set to 5 and two picks held, a third pick goes through (4 left) and a fourth
		// is refused as over the limit.
		PrefDAO.setSyokuzaiAmount(activity, 101, 5);
		choose("tab_yasai", 0);
		choose("tab_yasai", 0);
		assertEquals(string("MSG_MAX_SELECT_SYOKUZAI"), dialogMessage());
		assertEquals(4, PrefDAO.getSyokuzaiAmount(activity, 101));

		click("next_step_button");
		// The second next step tries the method step with no method chosen.
		click("next_step_button");
		assertEquals(string("MSG_COOK_WAY_NOT_SELECTED"), dialogMessage());
		click("quit_button");
		waitFor("listview_by_station");
		// Quitting returns the three held picks to stock: 4 + 3 = 7.
		assertEquals(7, PrefDAO.getSyokuzaiAmount(activity, 101));
	}

	private View tweetButton() throws Exception {
		return (View) field(overlayPart("_tweet"), TweetView.class, "_button");
	}

	/** 野菜炒め弁当: cabbage and chicken (chosen from those tabs, in that order), stir-fried. */
	private void developFirstEkiben(int stock, String firstTab, String secondTab) {
		PrefDAO.setSyokuzaiAmount(app(), 101, stock);
		PrefDAO.setSyokuzaiAmount(app(), 201, stock);
		openRecipes();
		startDevelopment();
		choose(firstTab, 0);
		choose(secondTab, 0);
		cook(3);
	}

	@Test
	public void tweetGivesTheRewardAndSharesToTheWeb() throws Exception {
		developFirstEkiben(1, "tab_yasai", "tab_niku");
		View button = tweetButton();
		assertTrue(button.isShown());
		int money = PrefDAO.getMoney(activity);
		button.performClick();
		idle();
		assertEquals(money + 2000, PrefDAO.getMoney(activity));
		// The reward also sets the last growth start time to 100, which as a currentTimeMillis
		// value lies far in the past.
		assertEquals(100L, PrefDAO.getLastEvoStartTime(activity));
		// No app is registered for sending image/png here, so the share leaves as an ACTION_VIEW
		// of a web address with the encoded ekiben name in it.
		Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		String url = sent.getData().toString();
		assertTrue(url, url.startsWith("http://twitter.com/intent/tweet?text="));
		assertTrue(url, url.contains(java.net.URLEncoder.encode("野菜炒め弁当")));
		assertFalse(button.isShown());
	}

	@Test
	public void tweetGoesToATwitterAppWhenOneIsInstalled() throws Exception {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.twitter.android";
		app.activityInfo.name = "com.twitter.composer.twitterComposeActivity";
		app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.twitter.android";
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
		// Registering an activity for ACTION_SEND of image/png makes the share go to that
		// component, with the ekiben name in EXTRA_TEXT.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, app);
		developFirstEkiben(1, "tab_yasai", "tab_niku");
		tweetButton().performClick();
		idle();
		Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.composer.twitterComposeActivity", sent.getComponent().getClassName());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("野菜炒め弁当"));
	}
}
