/*
 * Tests PickHoleActivity with the AnswerBaseActivityTest helpers player, start, shown and pass.
 * The activity is started with letter A and a bet of 5. The test checks the question text and the
 * countdown, that pick_tops shows pick_blewo, and that match hides it again and shows a toast.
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
import org.robolectric.shadows.ShadowToast;

/** The find-the-differences prototype on AnswerTheQuestionsActivity, started with letter and betGold. */
@RunWith(RobolectricTestRunner.class)
public class PickHoleActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void showsTheQuestionCountsDownAndSlidesItsPropsPanel() throws Exception {
		player(); // the question goes to the signed-in player
		final PickHoleActivity a = start(PickHoleActivity.class, new Intent().putExtra("letter", "A").putExtra("betGold", 5));
		shown(a, "虐虐乐的吉祥物是哪种动物？");
		pass(() -> Host.text(a, R.id.pick_clock).equals("4"), 10000); // 5, 4, ... from 3 s on
		// pick_tops opens the props panel; match must close it again.
		Host.click(a, R.id.pick_tops);
		assertEquals(View.VISIBLE, a.findViewById(R.id.pick_blewo).getVisibility());
		Host.click(a, R.id.match);
		assertEquals(View.GONE, a.findViewById(R.id.pick_blewo).getVisibility());
		assertEquals("aaa", ShadowToast.getTextOfLatestToast());
	}
}
