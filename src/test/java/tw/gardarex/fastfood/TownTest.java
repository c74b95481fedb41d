package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import add.xnos.util.NetworkActivity;
import add.xnos.util.UIDcreater;
import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.StationCSV;

/** The town: tickets, the market, equipment and the records page. */
public class TownTest extends GameTestBase {

	/**
	 * Icons: 1 tickets, 2 market, 3 equipment, 4 records page. The shop appears after a delay,
	 * hence the wait for its exit button.
	 */
	private void openShop(int icon) {
		startGame();
		click("tab_machi");
		click("shop_icon_" + icon);
		click("enter_button");
		waitFor("exit_button");
	}

	/** Taps 購入 on a row; returns the question asked, if any. */
	private String buy(String listId, int n) {
		child(row(listId, n), "button").performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog, or only an earlier one already closed, means the tap asked nothing.
		if (d == null || !d.isShowing()) {
			return null;
		}
		String msg = shadowOf(d).getMessage().toString();
		// The confirming button sits in the negative slot.
		View yes = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		// A dialog without it is only a notice, so it is closed.
		if (yes != null && yes.getVisibility() == View.VISIBLE) {
			yes.performClick();
		} else {
			d.dismiss();
		}
		idle();
		return msg;
	}

	@Test
	public void townTopEntrancesAndShops() {
		startGame();
		click("tab_machi");
		assertEquals("3,000円", text("money_label"));
		click("shop_icon_1");
		assertEquals(string("MSG_KIPPU_URIBA_DESC"), text("shop_label"));
		click("back_button");
		assertNull(view("shop_label"));
		click("shop_icon_3");
		assertEquals(string("MSG_ZAKKA_DESC"), text("shop_label"));
		click("enter_button");
		assertEquals(8, ((android.widget.ListView) view("listview")).getAdapter().getCount());
		click("exit_button");
		assertNull(view("exit_button"));
		assertNotNull(view("shop_icon_2"));
	}

	@Test
	public void buyingATicketOpensItsStation() {
		openShop(1);
		// Ticket 1 opens station 3; 3000 - 1000 leaves 2000.
		assertFalse(StationCSV.getInstance(activity).get(3).canGo());
		assertEquals("「仙台ゆき切符」を1,000円で買いますか？", buy("listview", 0));
		assertTrue(PrefDAO.hasTicket(activity, 1));
		assertEquals(2000, PrefDAO.getMoney(activity));
		assertEquals("2,000円", text("money_label_shop"));
		assertTrue(StationCSV.getInstance(activity).get(3).canGo());
		assertNull(buy("listview", 0)); // bought: the row takes no more taps
		assertEquals(2000, PrefDAO.getMoney(activity));
	}

	@Test
	public void notEnoughMoneyIsRefused() {
		// One yen short of the 1,000円 ticket.
		PrefDAO.setMoney(app(), 999);
		openShop(1);
		buy("listview", 0);
		// The refusal follows the question that buy answered.
		assertEquals(string("MSG_MONEY_NOT_ENOUGH"), dialogMessage());
		assertFalse(PrefDAO.hasTicket(activity, 1));
		assertEquals(999, PrefDAO.getMoney(activity));
	}

	@Test
	public void marketSellsKnownIngredientsUpToTheCap() {
		// An amount of 0 still counts as known, so 101 is listed.
		PrefDAO.setSyokuzaiAmount(app(), 101, 0);
		int max = app().getResources().getInteger(R.integer.PICKED_ITEM_MAX);
		PrefDAO.setSyokuzaiAmount(app(), 501, max);
		openShop(2);
		assertEquals(1, ((android.widget.ListView) view("list")).getAdapter().getCount());
		// The market buys without asking, at 50円 a piece.
		assertNull(buy("list", 0));
		assertEquals(1, PrefDAO.getSyokuzaiAmount(activity, 101));
		assertEquals(3000 - 50, PrefDAO.getMoney(activity));

		click("tab_gyokai");
		// At the cap the purchase is refused and no money is taken.
		assertEquals("食材は" + max + "個までしか持てません。", buy("list", 0));
		assertEquals(max, PrefDAO.getSyokuzaiAmount(activity, 501));
		assertEquals(3000 - 50, PrefDAO.getMoney(activity));
	}

	@Test
	public void equipmentNeedsItsFirstGradeAndShowsOnStallAndFarm() {
		PrefDAO.setMoney(app(), 5000);
		openShop(3);
		// Row 1 needs row 0 bought first.
		assertEquals("先に「屋台の棚」を買ってください。", buy("listview", 1));
		assertFalse(PrefDAO.hasZakka(activity, 2));
		assertEquals("「屋台の棚」を1,500円で買いますか？", buy("listview", 0));
		assertTrue(PrefDAO.hasZakka(activity, 1));
		buy("listview", 6); // 網: a second net
		assertTrue(PrefDAO.hasZakka(activity, 7));
		assertEquals(5000 - 1500 - 800, PrefDAO.getMoney(activity));

		// With a recipe developed, the main button opens the stall instead of the no-recipe
		// notice.
		PrefDAO.setEkibenCreated(activity, 1, true);
		click("exit_button");
		click("tab_shop");
		click("main_button");
		assertEquals("21", text("capacity_label")); // 7 slots a counter
		click("exit_button_shop");
		click("tab_syokuzai");
		// The second net shows on the farm tab as ami_2.
		waitFor("ami_2");
		assertEquals(2, PrefDAO.getSyokuzaiStatus(activity, 502));
	}

	@Test
	public void recordsPageShowsThePlayersPage() {
		startGame();
		click("tab_machi");
		click("shop_icon_4");
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(NetworkActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<NetworkActivity> page = Robolectric.buildActivity(NetworkActivity.class, intent).setup();
		// Id 1 is the close button; its parent holds the WebView as the second child.
		ViewGroup layout = (ViewGroup) page.get().findViewById(1).getParent();
		WebView web = (WebView) layout.getChildAt(1);
		String uid = UIDcreater.getUID(activity);
		assertNotNull(uid);
		assertEquals("https://user.gamecenter.example/twtatsujin/" + uid + ".html", shadowOf(web).getLastLoadedUrl());
		page.get().findViewById(1).performClick();
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void recordsPageOpensWhenEveryEkibenIsDeveloped() {
		for (int id = 1; id <= 8; id++) {
			PrefDAO.setEkibenCreated(app(), id, true);
		}
		startGame();
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		// Developing the ninth alone starts the records page, with no tap.
		PrefDAO.setEkibenCreated(activity, 9, true);
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(NetworkActivity.class.getName(), intent.getComponent().getClassName());
	}
}
