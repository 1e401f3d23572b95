/*
 * Drives AnswerActivity end to end under Robolectric, against a server started before each test.
 * It reuses the waiting, text-finding and next-intent helpers of AnswerBaseActivityTest. Each test
 * makes a fresh signed-in player, opens the screen with a letter and a bet, and acts on its views.
 * It then checks the intent of the page the screen moves to, and the player's last answer as the
 * server records it.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.AnswerBaseActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;


/** AnswerActivity on AnswerViewActivity's views, started with the extras of the details page's "next question". */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

	/**
	 * Every test talks to the server and needs its permissions, so both must be ready before
	 * player() or any screen starts.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * The helper start fills in the component name, so the intent here carries only the two
	 * extras. The screen comes back after setup has run its first layout.
	 */
	static AnswerActivity open(String letter, int bet) {
		AnswerActivity a = start(AnswerActivity.class, new Intent().putExtra("betGold", bet).putExtra("letter", letter));
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView()); // the focus the host leaves unset
		return a;
	}

	@Test
	public void rightAnswerWinsAndOpensTheDetails() throws Exception {
		// With a bet of 5, a right answer passes on 100 + 5 = 105 gold. lastAnswer reads "1 5",
		// which is result 1 and a gold change of 5.
		player();
		AnswerActivity a = open("A", 5);
		shown(a, "大猩猩").performClick();
		Intent details = next(RedesignProblemDetailsActivity.class);
		assertEquals("101 105 answerquestion", details.getStringExtra("questionId") + " "
				+ details.getIntExtra("gold", 0) + " " + details.getStringExtra("back_type"));
		assertEquals("1 5", lastAnswer());
	}

	@Test
	public void multiSelectWinsOnlyWithAllRightAnswers() throws Exception {
		// A second tap on the same choice takes it back, so only the first and last choices are
		// submitted. Only that set is expected to yield 105.
		player();
		AnswerActivity a = open("C", 5);
		shown(a, "苹果").performClick();
		shown(a, "土豆").performClick();
		shown(a, "土豆").performClick(); // taken back
		shown(a, "香蕉").performClick();
		Host.click(a, R.id.multiselect);
		assertEquals(105, gold(RedesignProblemDetailsActivity.class));
	}

	@Test
	public void maskOpensAtMostThreeBoxesThenAnswers() throws Exception {
		player();
		AnswerActivity a = open("H", 5);
		shown(a, "海边");
		// The boxes are tapped in this order. Only the first three open, so the check below traces
		// the visibilities as "ooox".
		int[] boxes = { R.id.top_btn_one, R.id.top_btn_five, R.id.top_btn_nine, R.id.top_btn_two };
		for (int box : boxes) {
			Host.click(a, box);
		}
		String seen = "";
		for (int box : boxes) {
			seen += a.findViewById(box).getVisibility() == View.VISIBLE ? "x" : "o";
		}
		assertEquals("ooox", seen);
		shown(a, "沙漠").performClick();
		// The choice tapped here differs from the one waited for above, and the bet is lost: 100 -
		// 5 = 95.
		assertEquals(95, gold(RedesignProblemDetailsActivity.class));
	}

	@Test
	public void enjoySendsGiftsOpensCommentsAndGoesOn() throws Exception {
		player();
		AnswerActivity a = open("E", 5);
		gifts(a, R.id.enjoy_ku_head, R.id.enjoy_flowers, R.id.enjoy_ku_head_number, "105");
		Host.click(a, R.id.enjoy_orangutans);
		assertEquals("105", next(CommentsActivity.class).getStringExtra("questionId"));
		Host.click(a, R.id.enjoy_next);
		// enjoy_next starts a fresh AnswerActivity with the same letter and bet, which where()
		// reads back as "E5".
		assertEquals("E5", where(next(AnswerActivity.class)));
	}

	@Test
	public void propsPanelBombAndOnePropAQuestion() throws Exception {
		player();
		AnswerActivity a = open("B", 5);
		shown(a, "4");
		// Tapping the countdown opens the props panel, answer_rel.
		Host.click(a, R.id.countdown);
		assertEquals(View.VISIBLE, a.findViewById(R.id.answer_rel).getVisibility());
		Host.click(a, R.id.bomb);
		// The bomb gives up the question. The test waits for the screen's enjoy_it field to reach
		// 1 before it tries a second prop.
		pass(() -> a.enjoy_it == 1, 5000);
		Host.click(a, R.id.countdown);
		assertEquals("每个分享只能用一次任务道具。", Host.notice());
		assertEquals(95, gold(RedesignProblemDetailsActivity.class));
		// "-2 -5" is the bomb's result code together with the lost bet.
		assertEquals("-2 -5", lastAnswer());
	}

	@Test
	public void matchSkipsAndClockAddsTwentySeconds() throws Exception {
		player();
		AnswerActivity a = open("A", 5);
		shown(a, "大猩猩");
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.match);
		assertEquals("A5", where(next(AnswerActivity.class)));
		// A match skip is recorded as result -3, with no gold change.
		assertEquals("-3 0", lastAnswer());
		a = open("D", 5);
		shown(a, "中国的首都是哪座城市？");
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.tclock);
		Intent dialog = next(AddTimeDialog.class);
		final int left = Integer.parseInt(dialog.getStringExtra("clock_txt"));
		final AddTimeDialog d = start(AddTimeDialog.class, dialog);
		pass(() -> d.isFinishing(), 5000);
		// The dialog and the screen are built separately, so the dialog's result code and intent
		// are handed to the screen with receiveResult.
		shadowOf(a).receiveResult(dialog, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// a has been reassigned, so a lambda cannot capture it; b is an effectively final copy.
		final AnswerActivity b = a;
		// The dialog adds 20 seconds, and the clock is expected one lower because a second ticks
		// in the meantime. For example, left 12 waits for "31".
		pass(() -> Host.text(b, R.id.clock_txt).equals(String.valueOf(left + 19)), 5000);
		Host.type(a, R.id.fill_edt, "北京");
		Host.click(a, R.id.fill_btn);
		assertEquals(105, gold(RedesignProblemDetailsActivity.class));
	}

	@Test(timeout = 120000)
	public void musicSpinsItsDiscWhilePlayingAndIsAnswered() throws Exception {
		// Every data source reports a 5000 ms duration and no preparation delay, so playback can
		// begin at once.
		ShadowMediaPlayer.setMediaInfoProvider(tune -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		player();
		AnswerActivity a = open("K", 5);
		shown(a, "小星星");
		Host.click(a, R.id.start_music);
		// The disc gets an animation only while the music plays, so this wait proves playback
		// started.
		pass(() -> a.findViewById(R.id.medium_disc).getAnimation() != null, 5000);
		shown(a, "小星星").performClick();
		assertEquals(105, gold(RedesignProblemDetailsActivity.class));
	}

	@Test
	public void refusedQuestionShowsItsNotice() throws Exception {
		player();
		// Letter "1" and a bet of 21 are each refused by the server with their own notice.
		open("1", 5);
		assertEquals("字母选择错误。", Host.notice());
		open("A", 21);
		assertEquals("下注超限。", Host.notice());
	}
}
