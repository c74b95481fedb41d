/*
 * Robolectric tests of the encyclopaedia tab. Each test seeds preferences, starts the game and
 * opens the tab. The tests then check the share percentages, the page labels wrapping in both
 * directions, and the labels hiding entries not yet had as "？？？". They also check that only known
 * entries open a popup, and that it closes again.
 */
package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.selnovo.game.db.PrefDAO;

/** The encyclopaedia: shares collected, ekiben and ingredient pages, popups. */
public class ZukanTest extends GameTestBase {

	/**
	 * Ekiben 1, 4 and 7 are marked as developed. The share test expects both ingredients to count,
	 * so one given an amount of zero still counts as obtained.
	 */
	private void openZukan() {
		PrefDAO.setEkibenCreated(app(), 1, true);
		PrefDAO.setEkibenCreated(app(), 4, true);
		PrefDAO.setEkibenCreated(app(), 7, true);
		PrefDAO.setSyokuzaiAmount(app(), 101, 0);
		PrefDAO.setSyokuzaiAmount(app(), 201, 3);
		startGame();
		click("tab_zukan");
		waitFor("page_label");
	}

	/**
	 * Waits for the label rather than asserting right after the click, since the page change is
	 * not checked until it is shown.
	 */
	private void page(String button, String expected) {
		click(button);
		waitUntil("at page " + expected, () -> expected.equals(text("page_label")));
	}

	private void popupOpensAndCloses(String icon, String name, String detail2) {
		click(icon);
		assertEquals(name, text("popup_name_label"));
		assertEquals(detail2, text("detail_label2"));
		click("close_popup_button");
		// The popup view is gone once closed, so a later view lookup returns null.
		waitUntil("the popup closed", () -> view("popup_name_label") == null);
	}

	@Test
	public void showsTheSharesCollected() {
		openZukan();
		// 3 of 9 is 33.3 percent, shown as 33.
		assertEquals("33", text("tab_zukan_ekiben_text")); // 3 of 9 ekiben
		assertEquals("25", text("tab_zukan_syokuzai_text")); // 2 of 8 ingredients
	}

	@Test
	public void ekibenPagesShowTheDevelopedOnes() {
		openZukan();
		assertEquals("1 / 10", text("page_label"));
		assertEquals("東京", text("station_label1"));
		assertEquals("大宮", text("station_label2"));
		assertEquals("野菜炒め弁当", text("item_label_11"));
		assertEquals("？？？", text("item_label_12"));
		assertEquals("焼き魚", text("item_label_21"));
		popupOpensAndCloses("icon_11", "野菜炒め弁当", "東京");

		click("icon_12"); // not developed: no popup
		assertNull(view("popup_name_label"));

		page("next_button", "2 / 10");
		assertEquals("仙台", text("station_label1"));
		assertEquals("蒸し野菜プリン", text("item_label_11"));
		page("prev_button", "1 / 10");
		// Going back from page 1 wraps to the last page, and going forward from page 10 wraps to
		// page 1.
		page("prev_button", "10 / 10");
		page("next_button", "1 / 10");
	}

	@Test
	public void ingredientPagesShowTheObtainedOnes() {
		openZukan();
		click("tab_zukan_syokuzai");
		waitUntil("the ingredient pages", () -> "1 / 8".equals(text("page_label")));
		assertEquals("キャベツ", text("item_label_11"));
		assertEquals("？？？", text("item_label_12"));
		// The second detail line shows the stored amount, 0 for ingredient 101.
		popupOpensAndCloses("icon_11", "キャベツ", "所得 0 個");
		click("icon_12");
		assertNull(view("popup_name_label"));

		// The ingredient pages wrap over 8 pages the same way. Page 4 then holds the ingredient
		// seeded with amount 3.
		page("prev_button", "8 / 8");
		page("next_button", "1 / 8");
		page("next_button", "2 / 8");
		page("next_button", "3 / 8");
		page("next_button", "4 / 8");
		assertEquals("鶏もも肉", text("item_label_13"));
		popupOpensAndCloses("icon_13", "鶏もも肉", "所得 3 個");
	}
}
