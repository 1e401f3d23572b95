package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Content;

/** Reading new letters one by one, then older ones, marking them read. */
@RunWith(RobolectricTestRunner.class)
public class LetterReadActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Taps the sender on my letter list and opens the reader the app starts. */
	static LetterReadActivity openReader(String[] me, String[] from) {
		Intent i = LetterUsersListActivityTest.tap(LetterUsersListActivityTest.openList(me), from[2],
				LetterReadActivity.class);
		LetterReadActivity read = Robolectric.buildActivity(LetterReadActivity.class, i).setup().get();
		Host.settle(500); // the older letters come in meanwhile
		return read;
	}

	static void swipe(LetterReadActivity read, int page) {
		((ViewPager) read.findViewById(R.id.viewpager)).setCurrentItem(page);
		Host.settle(200); // the pager lays out the pages around it
	}

	/** The page showing this letter. */
	static View page(LetterReadActivity read, String content) {
		ViewPager vp = (ViewPager) read.findViewById(R.id.viewpager);
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (((TextView) vp.getChildAt(i).findViewById(R.id.et_letter)).getText().equals(content)) {
				return vp.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + content);
	}

	/** Waits until the server holds this many unread letters from the sender. */
	static void unread(String[] me, String[] from, int n) {
		Host.waitUntil(() -> {
			try {
				MapValue m = Host.post(Content.GETNEWMESSAGES, 0, "token", me[0], "with_user_id", from[1], "page", "0");
				return LetterUsersListActivityTest.get(m, "messages").asArrayValue().size() == n;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}, 5000);
	}

	@Test
	public void readsNewLettersThenOlderOnesAndMarksThemRead() throws Exception {
		String[] a = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		String old = LetterUsersListActivityTest.send(a, me, "旧信", 50001);
		Host.post(Content.MESSAGEREAD, 0, "token", me[0], "message_id", old);
		LetterUsersListActivityTest.send(a, me, "第一封", 50001);
		LetterUsersListActivityTest.send(a, me, "第二封", 50001);
		LetterReadActivity read = openReader(me, a);
		assertEquals(a[2], ((TextView) page(read, "第一封").findViewById(R.id.nickname)).getText().toString());
		page(read, "第二封");
		assertFalse(Host.visibleTexts(read).contains("旧信"));
		swipe(read, 1); // the first is read now, and the older letters come one page ahead
		unread(me, a, 1);
		page(read, "旧信");
		Host.click(read, R.id.letter_back2);
		GetUsers partner = (GetUsers) Host.started(LetterSliddingActivity.class).getSerializableExtra("user");
		assertEquals(a[2], partner.getNickname());
		assertFalse(partner.getUnread()); // the letter screen shows the letters just read
		unread(me, a, 0);
		assertTrue(read.isFinishing());
	}

	@Test
	public void theBackOnAnUnreadLettersPageMarksThatLetterRead() throws Exception {
		String[] a = LetterUsersListActivityTest.user(), me = LetterUsersListActivityTest.user();
		LetterUsersListActivityTest.send(a, me, "第一封", 50001);
		LetterUsersListActivityTest.send(a, me, "第二封", 50001);
		LetterReadActivity read = openReader(me, a);
		swipe(read, 1);
		unread(me, a, 1);
		page(read, "第二封").findViewById(R.id.letter_back).performClick(); // the back inside the letter
		Host.started(LetterSliddingActivity.class);
		unread(me, a, 0);
	}
}
