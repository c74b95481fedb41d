/*
 * Checks the farm screen. A first visit finds ripe plots, and a touch at a plot's centre harvests
 * it. The harvest log lists the newest entry first with its new mark, and the held ingredients are
 * listed by tab with a detail popup. The tests also cover help, ripening by time away and the caps
 * on stock and on the log. Touches are given to MainActivity.onTouchEvent as screen coordinates
 * rather than to the plot views, so openFarm waits until the plots are laid out with a width
 * before any touch.
 */
package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import add.xnos.util.UpdatePrefDAO;
import com.selnovo.game.db.PrefDAO;

/** The farm: growing, harvesting, the harvest log, held ingredients and help. */
public class FarmTest extends GameTestBase {

	private void openFarm() {
		startGame();
		click("tab_syokuzai");
		waitUntil("the farm laid out", () -> view("yasai_1") != null && view("yasai_1").getWidth() > 0);
	}

	/** A finger on the middle of a view, as the screen hands it to MainActivity. */
	private void touch(String id) {
		View v = view(id);
		int[] pos = new int[2];
		v.getLocationOnScreen(pos);
		long t = SystemClock.uptimeMillis();
		// The whole gesture is a single ACTION_DOWN at the view's centre, in screen coordinates.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
				pos[0] + v.getWidth() / 2f, pos[1] + v.getHeight() / 2f, 0);
		activity.onTouchEvent(e);
		idle();
	}

	private static String label(View row, String id) {
		return ((TextView) child(row, id)).getText().toString();
	}

	@Test
	public void firstVisitFindsRipeFarmAndTouchHarvests() {
		openFarm();
		// Status 2 is the ripe state: on a first visit plots 101, 201 and 501 all start at 2.
		assertEquals(2, PrefDAO.getSyokuzaiStatus(activity, 101));
		assertEquals(2, PrefDAO.getSyokuzaiStatus(activity, 201));
		assertEquals(2, PrefDAO.getSyokuzaiStatus(activity, 501));
		// Every item ready in plot 101 is id 101, and there are one to three of them.
		List<Integer> items = PrefDAO.getSyukakuItems(activity, 101);
		int n = Collections.frequency(items, 101);
		assertEquals(items.size(), n);
		assertTrue(n >= 1 && n <= 3);

		touch("yasai_1");
		assertEquals(0, PrefDAO.getSyokuzaiStatus(activity, 101));
		assertEquals(n, PrefDAO.getSyokuzaiAmount(activity, 101));
		// A log entry packs id, new mark and count as id * 100 + 10 + count, so three items from
		// plot 101 give 10113, with 10 as the new mark.
		assertEquals(Collections.singletonList(101 * 100 + 10 + n), PrefDAO.getLatestSyukakuList(activity));

		// the nets and the pens are other rows of the same screen
		int fish = PrefDAO.getSyukakuItems(activity, 501).size();
		touch("ami_1");
		assertEquals(fish, PrefDAO.getSyokuzaiAmount(activity, 501));
		int chicken = PrefDAO.getSyukakuItems(activity, 201).size();
		touch("tori_1");
		assertEquals(0, PrefDAO.getSyokuzaiStatus(activity, 201));
		assertTrue(PrefDAO.getSyokuzaiAmount(activity, 201) >= chicken); // the pen's birds stand close together
	}

	@Test
	public void harvestLogShowsNewestFirstWithNewMark() {
		// The seeded 201 entry gives the log an older second row to compare with the fresh
		// harvest.
		PrefDAO.setSyokuzaiAmount(app(), 201, 0);
		PrefDAO.addLatestSyukakuList(app(), 201);
		openFarm();
		int n = PrefDAO.getSyukakuItems(activity, 101).size();
		touch("yasai_1");

		click("syukaku_button");
		assertNotNull(view("listview_syukaku"));
		View newest = row("listview_syukaku", 0);
		assertEquals("キャベツ", label(newest, "syokuzai_name_label"));
		assertEquals("x " + n, label(newest, "amount_label"));
		assertEquals(View.VISIBLE, child(newest, "new_icon").getVisibility());
		View older = row("listview_syukaku", 1);
		assertEquals("鶏もも肉", label(older, "syokuzai_name_label"));
		assertEquals(View.GONE, child(older, "new_icon").getVisibility());

		click("close_button");
		assertNull(view("listview_syukaku"));
	}

	@Test
	public void heldIngredientsByTabWithDetailPopup() {
		PrefDAO.setSyokuzaiAmount(app(), 101, 4);
		PrefDAO.setSyokuzaiAmount(app(), 301, 2);
		PrefDAO.setSyokuzaiAmount(app(), 501, 0);
		openFarm();
		click("kakunin_button");
		assertEquals(1, ((android.widget.ListView) view("list")).getAdapter().getCount());
		View cabbage = row("list", 0);
		assertEquals("キャベツ", label(cabbage, "syokuzai_name_label"));
		assertEquals("4", label(cabbage, "amount_label"));

		child(cabbage, "button").performClick();
		idle();
		assertEquals("キャベツ", text("popup_name_label"));
		assertEquals("畑でとれる葉野菜。", text("detail_label1"));
		assertEquals("所得 4 個", text("detail_label2"));
		click("close_popup_button");
		// The popup closes over several frames, so the looper runs until its label is gone.
		waitUntil("the popup closed", () -> view("popup_name_label") == null);

		click("tab_niku");
		assertEquals("豚ロース", label(row("list", 0), "syokuzai_name_label"));
		click("tab_gyokai");
		assertEquals("サバ", label(row("list", 0), "syokuzai_name_label"));
		// The fish tab lists 501 even with none held, showing 0.
		assertEquals("0", label(row("list", 0), "amount_label"));

		click("close_button");
		assertNull(view("list"));
		assertNotNull(view("yasai_1"));
	}

	@Test
	public void helpOpensAndCloses() {
		openFarm();
		click("help_button");
		assertNotNull(view("container_help"));
		assertNotNull(view("help_image"));
		click("close_help_button");
		waitUntil("help closed", () -> view("container_help") == null);
	}

	@Test
	public void timeAwayRipensOnePlotPerGrowthTime() {
		// a returning player: nothing ripe, away for three growth times
		UpdatePrefDAO.setInitFlg(app());
		int evolve = app().getResources().getInteger(R.integer.SYUUKAKU_EVOLVE_TIME);
		// 3500L * evolve milliseconds is 3.5 times evolve seconds, so a growth time counted in
		// seconds has passed three whole times, and the half left over must not ripen a fourth
		// plot.
		PrefDAO.setLastEvoStartTime(app(), System.currentTimeMillis() - 3500L * evolve);
		openFarm();
		int ripe = 0;
		// All fifteen plots are checked, so ripe counts every plot at status 2, and each ripe plot
		// must hold items.
		int[] plots = { 101, 102, 103, 104, 105, 201, 202, 203, 301, 302, 303, 401, 402, 403, 501 };
		for (int plot : plots) {
			if (PrefDAO.getSyokuzaiStatus(activity, plot) == 2) {
				ripe++;
				assertFalse(PrefDAO.getSyukakuItems(activity, plot).isEmpty());
			}
		}
		assertEquals(3, ripe);
	}

	@Test
	public void harvestStopsAtTheStockCap() {
		int max = app().getResources().getInteger(R.integer.PICKED_ITEM_MAX);
		// A value above PICKED_ITEM_MAX is clamped: max + 5 reads back as max, and a harvest
		// leaves it there while still emptying the plot.
		PrefDAO.setSyokuzaiAmount(app(), 101, max + 5);
		assertEquals(max, PrefDAO.getSyokuzaiAmount(app(), 101));
		openFarm();
		touch("yasai_1");
		assertEquals(0, PrefDAO.getSyokuzaiStatus(activity, 101));
		assertEquals(max, PrefDAO.getSyokuzaiAmount(activity, 101));
	}

	@Test
	public void harvestLogKeepsTheLatestAndMarksOnlyTheFirstFind() {
		int max = app().getResources().getInteger(R.integer.LATEST_SYOKUZAI_ITEM_MAX);
		// An array is one entry counting its ids: two 101s give 10112, marked new.
		PrefDAO.addLatestSyukakuList(app(), new int[] { 101, 101 });
		assertEquals(101 * 100 + 10 + 2, (int) PrefDAO.getLatestSyukakuList(app()).get(0));
		// Adding max more entries pushes the 101 entry out and keeps max of them. The newest,
		// 20111, carries the new mark 10, while the oldest kept, 20101, does not.
		for (int i = 0; i < max; i++) {
			PrefDAO.addLatestSyukakuList(app(), 201);
		}
		List<Integer> log = PrefDAO.getLatestSyukakuList(app());
		assertEquals(max, log.size());
		assertEquals(201 * 100 + 10 + 1, (int) log.get(0));
		assertEquals(201 * 100 + 1, (int) log.get(max - 1));
	}
}
