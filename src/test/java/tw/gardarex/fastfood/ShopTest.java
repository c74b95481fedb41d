/*
 * Checks the stall. A customer's order appears as a bubble at a counter and is served from stock.
 * The sale ends after EKIBEN_SOLD_TIME and pays out. The cook list chooses which ekiben is ordered
 * and refuses orders it cannot take. Another test covers an ad icon download whose read fails. A
 * sale slot is a long holding a millisecond time times 1000 plus the ekiben id, so a test can age
 * a sale by rewriting only the time part.
 */
package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import com.selnovo.game.db.PrefDAO;

/** The stall: orders, serving, sales, and the 調理 list. */
public class ShopTest extends GameTestBase {

	/** Ekiben 1 (野菜炒め弁当: 101+201, 500円, main counter) developed, with its ingredients in stock. */
	private void developFirstEkiben(int stock) {
		PrefDAO.setEkibenCreated(app(), 1, true);
		PrefDAO.setSyokuzaiAmount(app(), 101, stock);
		PrefDAO.setSyokuzaiAmount(app(), 201, stock);
	}

	private boolean bubbleShown(String counter) {
		return view("fukidashi_container_" + counter).getVisibility() == View.VISIBLE;
	}

	@Test
	public void customerOrdersIsServedAndPays() {
		developFirstEkiben(3);
		startGame();
		waitUntil("an order at the main counter", () -> bubbleShown("main"));
		assertEquals("やさいいため", text("fukidashi_label_main"));

		click("fukidashi_main");
		assertEquals(View.INVISIBLE, view("fukidashi_container_main").getVisibility());
		assertEquals(2, PrefDAO.getSyokuzaiAmount(activity, 101));
		assertEquals(2, PrefDAO.getSyokuzaiAmount(activity, 201));
		long slot = PrefDAO.getSalingMain(activity, 0);
		// The last three digits of the slot hold the ekiben id, 1 here.
		assertEquals(1, slot % 1000);

		// the sale time (EKIBEN_SOLD_TIME) has passed since it was served
		int soldTime = activity.getResources().getInteger(R.integer.EKIBEN_SOLD_TIME);
		// The time part is moved back by soldTime seconds plus one second, so the sale is already
		// due. For example, with a sold time of 60 it moves back 61000 ms and keeps id 1.
		PrefDAO.setSalingMain(activity, 0, (slot / 1000 - soldTime * 1000L - 1000) * 1000 + 1);
		waitUntil("sold", () -> PrefDAO.getSalingMain(activity, 0) == -1L);
		// A new game holds 3000, so one sale of the 500円 ekiben makes 3500.
		assertEquals(3000 + 500, PrefDAO.getMoney(activity));
		assertEquals("3,500円", text("money_label"));
	}

	@Test
	public void cookListOrdersTheChosenEkiben() {
		developFirstEkiben(3);
		PrefDAO.setEkibenCreated(app(), 4, true);
		startGame();
		click("main_button");
		assertNotNull(view("listview_shop_make"));
		assertEquals("東京", text("station_name_label"));
		// Each counter tab shows its station: main is 東京 and sub is 大宮 (ekiben 4). The dessert tab
		// has no developed recipe and raises MSG_NO_RECIPE.
		click("tab_sub");
		assertEquals("大宮", text("station_name_label"));
		click("tab_dessert");
		assertEquals(string("MSG_NO_RECIPE"), dialogMessage());
		click("tab_main");
		assertEquals("東京", text("station_name_label"));
		View first = row("listview_shop_make", 0);
		assertEquals("野菜炒め弁当", ((TextView) child(first, "ekiben_label")).getText().toString());
		assertEquals("12", text("capacity_label"));

		child(first, "button").performClick();
		idle();
		// No dialog means the order was taken; once the list closes, the bubble shows it.
		assertNull(dialogMessage());
		click("exit_button_shop");
		assertNull(view("listview_shop_make"));
		waitUntil("the chosen order", () -> bubbleShown("main"));
		assertEquals("やさいいため", text("fukidashi_label_main"));
	}

	@Test
	public void anAdIconWhoseReadDropsIsClosed() {
		catchRequests();
		AtomicBoolean closed = new AtomicBoolean();
		// The handler answers the ad icon address with a stream that gives ten zero bytes and then
		// fails; the test ends only once something closes that stream.
		ANSWERS.put(app().getString(R.string.ad_icon_img_base) + "1.png", new InputStream() {
			private int sent;

			@Override
			public int read() throws IOException {
				if (sent++ < 10) return 0;
				throw new IOException("connection dropped");
			}

			@Override
			public void close() {
				closed.set(true);
			}
		});
		startGame();
		waitUntil("the dropped read closed", closed::get);
	}

	@Test
	public void cookListRefusals() {
		// no developed ekiben: the counters do not open
		startGame();
		click("main_button");
		assertEquals(string("MSG_NO_RECIPE"), dialogMessage());
		assertNull(view("listview_shop_make"));
		click("sub_button");
		assertEquals(string("MSG_NO_RECIPE"), dialogMessage());
		// Each part tears its game down by hand before the next part begins.
		controller.pause().stop().destroy();

		// developed, but an ingredient is out of stock
		newGameKeepingNothing();
		developFirstEkiben(3);
		// With 201 at 0 the ekiben is still listed but is refused when ordered.
		PrefDAO.setSyokuzaiAmount(app(), 201, 0);
		startGame();
		click("main_button");
		child(row("listview_shop_make", 0), "button").performClick();
		idle();
		assertEquals(string("MSG_SYOKUZAI_NOT_ENOUGH"), dialogMessage());
		controller.pause().stop().destroy();

		// every sale slot of the counter is taken
		newGameKeepingNothing();
		developFirstEkiben(3);
		long now = System.currentTimeMillis();
		// All four main slots hold sales of id 1 served just now, so none is due and the counter
		// is full.
		for (int i = 0; i < 4; i++) {
			PrefDAO.setSalingMain(app(), i, now * 1000 + 1);
		}
		startGame();
		click("main_button");
		child(row("listview_shop_make", 0), "button").performClick();
		idle();
		assertEquals(string("MSG_PRODUCT_SELLING_MAX_TEPPAN"), dialogMessage());
		// The refusal leaves the last slot as it was.
		assertNotEquals(-1L, PrefDAO.getSalingMain(activity, 3));
		// ekiben 2 (とんかつ弁当) is of the same station, so of the same full counter
		PrefDAO.setEkibenCreated(app(), 2, true);
		PrefDAO.setSyokuzaiAmount(app(), 301, 3);
		click("exit_button_shop");
		click("main_button");
		View second = row("listview_shop_make", 1);
		assertEquals("とんかつ弁当", ((TextView) child(second, "ekiben_label")).getText().toString());
		child(second, "button").performClick();
		idle();
		assertEquals(string("MSG_PRODUCT_SELLING_MAX_TEPPAN"), dialogMessage());
		// capacity_label reads 8 with the four slots taken, against 12 when none are in use.
		assertEquals("8", text("capacity_label"));
	}

	private void newGameKeepingNothing() {
		// The game was already destroyed by hand, so controller is nulled first and @After does
		// not tear it down again.
		controller = null;
		try {
			newGame();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
