/*
 * Tests NueNuePropsActivity against the test server: the goods grid of a category, opening and
 * buying goods through BuyingActivity, unlocking cards, and where the back buttons lead. page
 * builds the activity directly from the CommandId and back_type extras, while other tests reach it
 * through BuyingActivityTest.props with a category number. shown reads the visibility of one view
 * inside a grid tile, so the tiles must be laid out first. This is why two tests wait for more
 * than one grid child.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One category of goods: prices and owned counts, what can be bought, unlocking, and the ways back. */
@RunWith(RobolectricTestRunner.class)
public class NueNuePropsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	private static int shown(NueNuePropsActivity a, int tile, int id) {
		// getChildAt only covers the tiles laid out so far; an index past getChildCount gives null
		// and throws NullPointerException.
		return ((GridView) a.findViewById(R.id.props_grid)).getChildAt(tile).findViewById(id).getVisibility();
	}

	private static NueNuePropsActivity page(String command, String backType) {
		// CommandId picks the category as a string, and back_type picks what the back buttons do.
		Intent i = new Intent().putExtra("CommandId", command).putExtra("back_type", backType);
		return Robolectric.buildActivity(NueNuePropsActivity.class, i).setup().get();
	}

	@Test
	public void showsTheGoodsWithPricesAndCountsAndOpensOne() throws Exception {
		Host.newUser(); // owns three plain stamps
		// In category 3, the owned count 3 follows the first price. Opening tile 1 shows its name,
		// description, price and a count of 1.
		NueNuePropsActivity a = BuyingActivityTest.props(3).get();
		assertEquals("[1N, 3, 2N, 3N, 5N]", Host.visibleTexts(a).toString());
		assertEquals("[风景邮票, 印着山水的邮票。, 2N, 1]", Host.visibleTexts(BuyingActivityTest.buy(a, 1)).toString());
	}

	@Test
	public void ownedOnceGoodsAndAnEmptyGiftBoxOfferNothing() throws Exception {
		Host.newUser(); // owns the first sticker, which is sold once
		NueNuePropsActivity a = BuyingActivityTest.props(4).get();
		// The goods arrive after setup, so the test waits until the grid has more than one tile.
		Host.waitUntil(() -> ((GridView) a.findViewById(R.id.props_grid)).getChildCount() > 1, 2000);
		// Tile 0, the owned sticker that is sold once, shows propsnet_color; tile 1 does not.
		assertEquals(View.VISIBLE, shown(a, 0, R.id.propsnet_color));
		assertEquals(View.GONE, shown(a, 1, R.id.propsnet_color));
		((GridView) a.findViewById(R.id.props_grid)).performItemClick(null, 0, 0);
		((GridView) a.findViewById(R.id.props_grid)).performItemClick(null, 5, 5); // an empty cell
		// Neither the owned tile nor the empty cell at position 5 starts any activity.
		assertNull(Host.nextStarted());
		// Category 1 with no gifts shows gift_view, and the grid is not shown.
		NueNuePropsActivity gifts = BuyingActivityTest.props(1).get();
		assertTrue(gifts.findViewById(R.id.gift_view).isShown());
		assertFalse(gifts.findViewById(R.id.props_grid).isShown());
	}

	@Test
	public void anUnlockCardIsBoughtWithOneTap() throws Exception {
		Host.newUser();
		final NueNuePropsActivity a = BuyingActivityTest.props(5).get();
		Host.waitUntil(() -> ((GridView) a.findViewById(R.id.props_grid)).getChildCount() > 1, 2000);
		assertEquals(View.VISIBLE, shown(a, 1, R.id.suo)); // the next card is locked
		BuyingActivity b = BuyingActivityTest.buy(a, 0);
		assertEquals("[25卡, 一张25卡。, N50]", Host.visibleTexts(b).toString());
		// Settling finishes BuyingActivity, whose result intent is then handed to the props page
		// with result code 20 under buyIntent.
		Host.click(b, R.id.buy_settlements);
		Host.waitUntil(b::isFinishing, 5000);
		shadowOf(a).receiveResult(BuyingActivityTest.buyIntent, 20, shadowOf(b).getResultIntent());
		assertEquals("解锁成功。", Host.notice());
		// After the unlock notice the grid is reloaded, so the test waits until tile 1 loses its
		// lock.
		Host.waitUntil(() -> shown(a, 1, R.id.suo) == View.GONE, 2000);
		assertEquals(View.VISIBLE, shown(a, 0, R.id.bottom_color)); // bought: no more for sale
	}

	@Test
	public void backGoesWhereTheCallerWants() throws Exception {
		Host.newUser();
		// Each back_type leads to a different exit. stamp sets RESULT_OK and finishes.
		// StickersCamera starts StickersCameraActivity and finishes. AchievementActivity starts
		// AchievementsListActivity but leaves this page open.
		NueNuePropsActivity a = page("4", "stamp"); // from the stamp picker
		Host.click(a, R.id.props_back);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		a = page("5", "StickersCamera");
		Host.click(a, R.id.back_layout);
		Host.started(StickersCameraActivity.class);
		assertTrue(a.isFinishing());
		a = page("2", "AchievementActivity");
		Host.click(a, R.id.props_back);
		Host.started(AchievementsListActivity.class);
		assertFalse(a.isFinishing());
	}

	@Test
	public void aRefusedTokenGetsTheNotice() throws Exception {
		// A new device with a token the server refuses; opening category 1 must then show the
		// notice about a login on another device.
		Host.newDevice();
		com.quarinor.nuenue.app.MyApplication.getApp().setProperty("token", "gone");
		page("1", "shop");
		assertEquals("您的账户在其他设备登录。", Host.notice());
	}
}
