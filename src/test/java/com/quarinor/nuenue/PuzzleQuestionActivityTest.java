/*
 * Opens the root-package puzzle screen with an empty intent using start from
 * AnswerBaseActivityTest, expects the clock label to read "0", and then checks the props panel.
 * Tapping the countdown bar must show the answer panel at once. Tapping the bomb prop must hide it
 * again.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.AnswerBaseActivityTest.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The static puzzle prototype of the root package: a board, a clock and the props panel. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleQuestionActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void clockBarRaisesThePropsPanelAndThePropsLowerIt() throws Exception {
		final PuzzleQuestionActivity a = start(PuzzleQuestionActivity.class, new Intent());
		assertEquals("0", Host.text(a, R.id.clock_txt));
		Host.click(a, R.id.countdown);
		assertEquals(View.VISIBLE, a.findViewById(R.id.answer_rel).getVisibility());
		Host.click(a, R.id.bomb);
		// The hide is polled through pass for up to 3000 ms instead of being read at once, so it
		// may happen after a delay.
		pass(() -> a.findViewById(R.id.answer_rel).getVisibility() == View.GONE, 3000);
	}
}
