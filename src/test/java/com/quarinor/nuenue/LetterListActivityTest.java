/*
 * Opens the letter grid for two users. For a fresh user with no letters, the grid stays empty
 * after half a second of looper time. For a user who has received one letter, the grid fills with
 * that sender as its single entry.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The letter grid: it opens on letter_list and shows the people I exchange letters with. */
@RunWith(RobolectricTestRunner.class)
public class LetterListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void opensWithAnEmptyGrid() throws Exception {
		Host.newUser();
		LetterListActivity a = Robolectric.buildActivity(LetterListActivity.class).setup().get();
		// There is no count to wait for here, so the looper simply runs for 500 ms to let any
		// reply land before the grid is counted.
		Host.settle(500);
		assertSame(a.adapter, a.letter_gridView.getAdapter());
		assertEquals(0, a.letter_gridView.getCount());
	}

	@Test
	public void showsMyLetterUsers() throws Exception {
		String[] a = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		LetterUsersListActivityTest.send(a, me, "hello", 50001);
		LetterListActivity l = Robolectric.buildActivity(LetterListActivity.class).setup().get();
		Host.waitUntil(() -> l.letter_gridView.getCount() == 1, 5000);
		assertEquals(a[2], l.list.get(0).getNickname());
	}
}
