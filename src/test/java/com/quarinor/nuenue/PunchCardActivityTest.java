/*
 * Checks the daily check-in screen end to end under Robolectric. The open helper reaches the
 * screen through the own page's button, and the row helper renders one list entry as its date,
 * time and gold text. The single test has a new user check in once, then reopens the screen to see
 * that the entry and the disabled button are both still there.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Checking in: the clock, the past check-ins and a new one with its gold. */
@RunWith(RobolectricTestRunner.class)
public class PunchCardActivityTest {

	/**
	 * Runs before each test, so the server and permissions are in place before any activity is
	 * built.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The check-in button of the own page; the records have arrived. */
	static PunchCardActivity open() {
		// The own page is built only so that the tap records a started intent, which Host.started
		// then passes to the check-in activity.
		SelfMessageActivity self = Robolectric.buildActivity(SelfMessageActivity.class).setup().get();
		Host.click(self, R.id.punch_card);
		PunchCardActivity a = Robolectric.buildActivity(PunchCardActivity.class,
				Host.started(PunchCardActivity.class)).setup().get();
		// Ready means an adapter is set and the clock label no longer contains a hyphen, which the
		// test takes to mean the records and time have arrived.
		Host.waitUntil(() -> list(a).getAdapter() != null && !Host.text(a, R.id.time).contains("-"), 5000);
		return a;
	}

	static ListView list(PunchCardActivity a) {
		return (ListView) a.findViewById(R.id.card_list);
	}

	static String row(PunchCardActivity a, int i) {
		// A null convertView makes the adapter inflate a fresh row, and its three texts are joined
		// with single spaces in the form "yyyy.MM.dd HH:mm +5".
		android.view.View v = list(a).getAdapter().getView(i, null, list(a));
		return ((TextView) v.findViewById(R.id.tv_date)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_time)).getText() + " "
				+ ((TextView) v.findViewById(R.id.gold_change)).getText();
	}

	static String now(String pattern) {
		// Uses the default locale and time zone, so the expected text follows the same local clock
		// as the screen.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	@Test
	public void checkingInAddsARowWithItsGold() throws Exception {
		Host.newUser();
		PunchCardActivity a = open();
		// The clock must show the current minute before the list is checked.
		Host.waitUntil(() -> Host.text(a, R.id.time).equals(now("HH:mm")), 3000);
		assertEquals(0, list(a).getCount());
		// Taken before the tap so the check below accepts either minute: with before at 09:59 and
		// the row written at 10:00, the second comparison matches.
		String before = now("yyyy.MM.dd HH:mm");
		Host.click(a, R.id.punch_flag);
		Host.waitUntil(() -> list(a).getCount() == 1, 5000);
		assertTrue(row(a, 0).equals(before + " +5") || row(a, 0).equals(now("yyyy.MM.dd HH:mm") + " +5"));
		assertFalse(a.findViewById(R.id.punch_flag).isClickable());
		// Opening a second screen shows the record and the non-clickable button come back from the
		// stored state, not from the first screen's views.
		PunchCardActivity b = open();
		assertEquals(1, list(b).getCount());
		assertFalse(b.findViewById(R.id.punch_flag).isClickable());
	}
}
