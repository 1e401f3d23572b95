/*
 * Checks the stamp picker opened from a letter, built through helpers of
 * LetterUsersListActivityTest and LetterSliddingActivityTest. The tile row holds a spacer, one
 * tile per owned stamp and a shop tile, so its child count follows what the user owns: four with
 * the stamp from an order, three without it. Tapping a stamp fills its name, price and remaining
 * count, and stamp_change returns its id and price. The shop tile starts the props page with
 * CommandId "4" and back_type "stamp", and a result from that page reloads the row or, with no
 * stamps at all, closes the picker.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** Choosing one of my stamps for a letter, and the way to the shop. */
@RunWith(RobolectricTestRunner.class)
public class StampSelectActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Returns the container whose children are the tiles, in display order.
	 */
	static ViewGroup tiles(StampSelectActivity picker) {
		return (ViewGroup) picker.findViewById(R.id.stamp_list_layout);
	}

	/**
	 * Each tile is a group whose first child takes the click, so the tap goes to child 0 of tile i
	 * rather than to the tile itself.
	 */
	static void tapTile(StampSelectActivity picker, int i) {
		((ViewGroup) tiles(picker).getChildAt(i)).getChildAt(0).performClick();
	}

	@Test
	public void choosesOneOfMyStamps() throws Exception {
		String[] b = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		// Buys one of good 9 with me's token before the picker opens, which adds the second stamp
		// tile.
		Host.post(Content.ORDER, 0, "token", me[0], "order_sequence", "9:1;"); // 风景邮票
		StampSelectActivity picker = LetterSliddingActivityTest
				.openPicker(LetterSliddingActivityTest.openLetter(me, b));
		assertEquals(4, tiles(picker).getChildCount()); // spacer, two stamps, shop
		// Before any tap, the details show the first stamp with 2 remaining.
		assertEquals("普通邮票", Host.text(picker, R.id.stamp_name));
		assertEquals("2", Host.text(picker, R.id.stamp_remain));
		// Index 2 is the second stamp because index 0 is the spacer; its details replace the first
		// stamp's.
		tapTile(picker, 2);
		assertEquals("风景邮票", Host.text(picker, R.id.stamp_name));
		assertEquals("2N", Host.text(picker, R.id.stamp_price));
		assertEquals("1", Host.text(picker, R.id.stamp_remain));
		Host.click(picker, R.id.stamp_change);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result extras are strings: id "50002" and price "2", the same price the tile shows
		// as "2N".
		assertEquals("50002", result.getStringExtra("stamp_id"));
		assertEquals("2", result.getStringExtra("price"));
	}

	@Test
	public void theShopTileOpensTheStampShopAndTheListReloads() throws Exception {
		String[] b = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		StampSelectActivity picker = LetterSliddingActivityTest
				.openPicker(LetterSliddingActivityTest.openLetter(me, b));
		// Without the order only the spacer, the one default stamp and the shop tile stand, so
		// index 2 here is the shop tile.
		assertEquals(3, tiles(picker).getChildCount());
		tapTile(picker, 2);
		Intent shop = Host.started(NueNuePropsActivity.class);
		assertEquals("4", shop.getStringExtra("CommandId"));
		assertEquals("stamp", shop.getStringExtra("back_type"));
		Host.post(Content.ORDER, 0, "token", me[0], "order_sequence", "10:1;"); // 猩猩邮票
		// Handing the picker a result from the shop makes it load the tiles again, and the order
		// posted just before grows the row to four.
		shadowOf(picker).receiveResult(shop, Activity.RESULT_OK, new Intent());
		Host.waitUntil(() -> tiles(picker).getChildCount() == 4, 5000);
		Host.click(picker, R.id.back);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void withoutStampsTheShopOpensAndAnEmptyReturnCloses() throws Exception {
		String[] b = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		LetterSliddingActivity letter = LetterSliddingActivityTest.openLetter(me, b);
		// Two letters, each sent with stamp 50001, use up the 2 default stamps, so opening the
		// picker starts the shop at once.
		LetterUsersListActivityTest.send(me, b, "用掉", 50001);
		LetterUsersListActivityTest.send(me, b, "用光", 50001);
		StampSelectActivity picker = LetterSliddingActivityTest.openPicker(letter);
		Intent shop = Host.started(NueNuePropsActivity.class);
		assertEquals("4", shop.getStringExtra("CommandId"));
		assertEquals("进入虐虐商城 \n 用虐币购买私信邮票。", Host.text(picker, R.id.stamp_introduce));
		Host.click(picker, R.id.stamp_change); // no stamp to take
		assertFalse(picker.isFinishing());
		// With still no stamps, the shop's result closes the picker instead of reloading it.
		shadowOf(picker).receiveResult(shop, Activity.RESULT_OK, new Intent());
		Host.waitUntil(picker::isFinishing, 5000);
	}
}
