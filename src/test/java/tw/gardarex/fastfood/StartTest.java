package tw.gardarex.fastfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;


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
		assertEquals(String.format("%,d円", money), text("money_label"));
		assertTrue(activity.productCSV.getAll().size() > 0);
		assertTrue(activity.zakkaCSV.getAll().size() > 0);
	}
}
