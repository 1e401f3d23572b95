/*
 * Checks that tapping the stamp on a received letter starts the stamp viewer with that stamp's
 * property id. It also checks that the viewer loads and shows the stamp's name, introduction and
 * price before its back button finishes it. User a buys good 9 and sends two letters to me, the
 * second one with stamp 50002, and me then opens them in the reader.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** The stamp on a received letter, opened from the letter in the reader. */
@RunWith(RobolectricTestRunner.class)
public class StampWatchActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void showsTheStampOfTheLetterOnScreen() throws Exception {
		String[] a = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		Host.post(Content.ORDER, 0, "token", a[0], "order_sequence", "9:1;"); // a 风景邮票 (50002)
		LetterUsersListActivityTest.send(a, me, "第一封", 50001);
		LetterUsersListActivityTest.send(a, me, "第二封", 50002);
		LetterReadActivity read = LetterReadActivityTest.openReader(me, a);
		// Swipes to page 1, the second letter, so the stamp tapped is 50002 and not 50001.
		LetterReadActivityTest.swipe(read, 1);
		LetterReadActivityTest.page(read, "第二封").findViewById(R.id.letter_add_stamp).performClick();
		Intent i = Host.started(StampWatchActivity.class);
		assertEquals(50002, i.getIntExtra("stamp_property_id", 0));
		final StampWatchActivity watch = Robolectric.buildActivity(StampWatchActivity.class, i).setup().get();
		// The name appears only after a load, so it is polled for up to 5000 ms; the other fields
		// are read directly once it has come.
		Host.waitUntil(() -> Host.text(watch, R.id.stamp_name).equals("风景邮票"), 5000);
		assertEquals("印着山水的邮票。", Host.text(watch, R.id.stamp_introduce));
		assertEquals("2", Host.text(watch, R.id.stamp_price));
		Host.click(watch, R.id.stamp_back);
		assertTrue(watch.isFinishing());
	}
}
