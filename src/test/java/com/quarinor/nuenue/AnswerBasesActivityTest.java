/*
 * Covers the separate answer screens in the answer package, each reached for a seeded letter
 * through the question helper. assertResult waits for the details page's intent and compares its
 * gold with the gold the server reports. The values 102 and 98 are a starting 100 plus or minus
 * the bet of 2. Other tests cover answers refused after the question was answered elsewhere, the
 * countdown's props, timers that outlive a destroyed screen, and playback through
 * ShadowMediaPlayer. The waiting, starting and server calls come from AnswerBaseActivityTest and
 * RedesignProblemDetailsActivityTest.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.detail;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.get;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.home;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.later;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.next;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.open;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.page;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.question;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.tap;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.quarinor.nuenue.answer.BlanksQuestionActivity;
import com.quarinor.nuenue.answer.EnjoyQuestionActivity;
import com.quarinor.nuenue.answer.MaskQuestionActivity;
import com.quarinor.nuenue.answer.MultiSelectActivity;
import com.quarinor.nuenue.answer.MusicQuestionActivity;
import com.quarinor.nuenue.answer.OrdinaryQuestionActivity;
import com.quarinor.nuenue.answer.PickHoleQuestionActivity;
import com.quarinor.nuenue.answer.PuzzleQuestionActivity;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.Content;

/** The answer screens of the nine kinds (seed letters A-K), the result sent with the bet of 2, the props of the countdown. */
@RunWith(RobolectricTestRunner.class)
public class AnswerBasesActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The result was sent: the question's page opens with the new gold, which the server holds. */
	private static void assertResult(int gold) throws Exception {
		// The page is matched by a fragment of its class name. A default of -1 makes a missing
		// extra fail rather than read as 0.
		assertEquals(gold, next(".RedesignProblemDetailsActivity").getIntExtra("gold", -1));
		// The server returns gold that is compared as text, so the expected number is turned into
		// a string.
		assertEquals("" + gold, get(Host.post(Content.GETINFO, 0, "token", token()), "gold"));
	}

	private static void type(BlanksQuestionActivity a, String text) {
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.blank_edt)); // the user taps into the field
		Host.type(a, R.id.blank_edt, text);
		// Typing alone sends nothing; the answer goes only with the button.
		Host.click(a, R.id.blank_btn);
	}

	@Test
	public void ordinaryRightChoiceWinsTheBet() throws Exception {
		// A right choice: 100 + 2 = 102.
		tap(question('A', OrdinaryQuestionActivity.class), "大猩猩");
		assertResult(102);
	}

	@Test
	public void multiSelectRightSetWinsTheBet() throws Exception {
		MultiSelectActivity a = question('C', MultiSelectActivity.class);
		// Both right choices are tapped before the multiselect button submits them.
		tap(a, "苹果", "香蕉");
		Host.click(a, R.id.multiselect);
		assertResult(102);
	}

	@Test
	public void blanksTypedAnswerWinsTheBet() throws Exception {
		// The spaces around the answer are trimmed, and it still wins.
		type(question('D', BlanksQuestionActivity.class), " 北京 ");
		assertResult(102);
	}

	@Test
	public void wrongOrLateAnswersLoseTheBet() throws Exception {
		tap(question('A', OrdinaryQuestionActivity.class), "熊猫");
		// Every check in this test reads 98 rather than a falling amount, so each question() call
		// starts again from 100 gold.
		assertResult(98);
		MultiSelectActivity m = question('C', MultiSelectActivity.class);
		// Only one of the two right choices is tapped, and a partial set loses.
		tap(m, "苹果");
		Host.click(m, R.id.multiselect);
		assertResult(98);
		type(question('D', BlanksQuestionActivity.class), "上海");
		assertResult(98);
		// Nothing is tapped, and the question's time running out loses just as a wrong answer
		// does.
		question('B', OrdinaryQuestionActivity.class); // 15 s, no answer
		assertResult(98);
	}

	/** The question was answered already (as on another device): the server refuses the screen's answer. */
	private static <T extends Activity> T answeredElsewhere(T a) throws Exception {
		// The bean comes from the screen's own intent extra, so the server sees an answer to
		// exactly this question first.
		AnswerBaseActivityTest.answeredElsewhere((GetQuestionBean) a.getIntent().getSerializableExtra("getQuestionBean"));
		return a;
	}

	@Test
	public void aRefusedAnswerSaysSoAndClosesTheScreen() throws Exception {
		OrdinaryQuestionActivity o = answeredElsewhere(question('A', OrdinaryQuestionActivity.class));
		tap(o, "大猩猩");
		AnswerBaseActivityTest.closed(o);
		MultiSelectActivity m = answeredElsewhere(question('C', MultiSelectActivity.class));
		tap(m, "苹果", "香蕉");
		Host.click(m, R.id.multiselect);
		AnswerBaseActivityTest.closed(m);
		PuzzleQuestionActivity p = answeredElsewhere(question('F', PuzzleQuestionActivity.class));
		// The countdown opens the props, and the bomb sends a give-up that the server refuses.
		Host.click(p, R.id.countdown);
		Host.click(p, R.id.bomb);
		AnswerBaseActivityTest.closed(p);
		BlanksQuestionActivity b = answeredElsewhere(question('D', BlanksQuestionActivity.class));
		type(b, "北京");
		AnswerBaseActivityTest.closed(b);
		PickHoleQuestionActivity h = answeredElsewhere(question('G', PickHoleQuestionActivity.class));
		later(2000); // the second picture slides in after 5 s
		for (String tag : new String[] { "0", "1", "2" }) {
			((ViewGroup) h.findViewById(R.id.pickhole_rel)).findViewWithTag(tag).performClick();
		}
		AnswerBaseActivityTest.closed(h);
		MaskQuestionActivity k = answeredElsewhere(question('H', MaskQuestionActivity.class));
		tap(k, "海边");
		AnswerBaseActivityTest.closed(k);
		MusicQuestionActivity s = answeredElsewhere(question('K', MusicQuestionActivity.class));
		tap(s, "小星星");
		AnswerBaseActivityTest.closed(s);
	}

	@Test
	public void enjoyGivesGiftsOpensCommentsAndGoesOn() throws Exception {
		EnjoyQuestionActivity a = question('E', EnjoyQuestionActivity.class);
		Host.click(a, R.id.enjoy_flowers);
		// Waits for the shown flower count to reach "1" after the server has taken the flower.
		Host.waitUntil(() -> Host.text(a, R.id.enjoy_flowers_number).equals("1"), 5000);
		// The server's detail for question 105 must agree with the count shown on the screen.
		assertEquals("1", get(detail("105"), "flower_count"));
		Host.click(a, R.id.enjoy_comm);
		Intent c = Host.started(CommentsActivity.class);
		assertEquals("105", c.getStringExtra("questionId"));
		// The comments page is told which screen opened it through the "activity" extra.
		assertEquals("enjoyactivity", c.getStringExtra("activity"));
		Host.click(a, R.id.enjoy_next);
		// ".answer." matches whichever screen in the answer package the app starts next.
		Intent n = next(".answer.");
		assertEquals("E", n.getStringExtra("letter"));
		assertEquals(2, n.getIntExtra("betGold", 0));
		assertEquals(28, n.getIntExtra("remain_times", 0));
	}

	@Test
	public void puzzlePiecesDraggedIntoPlaceWinTheBet() throws Exception {
		PuzzleQuestionActivity a = question('F', PuzzleQuestionActivity.class);
		ViewGroup board = (ViewGroup) a.findViewById(R.id.puzzle_rel);
		List<View> pieces = new ArrayList<View>();
		for (int i = 0; i < board.getChildCount(); i++) {
			// Integer tags mark the nine pieces, and each tag is that piece's home cell.
			if (board.getChildAt(i).getTag() instanceof Integer) {
				pieces.add(board.getChildAt(i));
			}
		}
		assertEquals(9, pieces.size());
		// The cell size is 27.4% of the screen's own screenWidth, with a margin of 9% before the
		// first column and row.
		int w = a.screenWidth, size = (int) (w * 0.274);
		for (View p : pieces) {
			int n = (Integer) p.getTag();
			int x = (int) (w * 0.09 + size * (n % 3)) - p.getLeft(), y = (int) (w * 0.09 + size * (n / 3)) - p.getTop();
			// The press is at 0,0, so the move and the lift coordinates are the offsets the piece
			// must travel.
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
			// Lets the move be laid out before the lift is sent.
			later(100);
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			later(100);
		}
		assertResult(102);
	}

	@Test
	public void pickHoleDifferencesFoundWinTheBet() throws Exception {
		PickHoleQuestionActivity a = question('G', PickHoleQuestionActivity.class);
		later(2000); // the second picture slides in after 5 s
		ViewGroup pics = (ViewGroup) a.findViewById(R.id.pickhole_rel);
		for (String tag : new String[] { "0", "1", "2" }) {
			pics.findViewWithTag(tag).performClick();
		}
		// All three differences are found, so none remain.
		assertEquals("0", Host.text(a, R.id.pick_number));
		assertResult(102);
	}

	@Test
	public void pickHoleSpotsTappedAfterATaskTimedOutDoNotWinIt() throws Exception {
		Host.newUser();
		MainActivity m = home();
		// The home screen is asked for a G question in "task" mode rather than an ordinary one.
		m.getQuestion(m, 0, "G", "1", "task");
		PickHoleQuestionActivity a = open(PickHoleQuestionActivity.class, Host.started(PickHoleQuestionActivity.class));
		// taskanswer_rel appears once the 60 s run out with nothing found.
		AnswerBaseActivityTest.pass(() -> a.findViewById(R.id.taskanswer_rel).isShown(), 70000); // 60 s, nothing found
		AnswerBaseActivityTest.tapSpots(a);
		assertEquals("3", Host.text(a, R.id.pick_number));
		// winorlost 0 marks the task as not won. The default -1 fails the test when the extra is
		// missing.
		assertEquals(0, next(".RedesignProblemDetailsActivity").getIntExtra("winorlost", -1));
	}

	@Test
	public void aScreenGoneBeforeItsCountdownRunsLeavesNoTimer() throws Exception {
		Host.newUser();
		MainActivity m = home();
		gone(m, "D", BlanksQuestionActivity.class, false); // in the countdown's first second
		gone(m, "A", OrdinaryQuestionActivity.class, false);
		gone(m, "G", PickHoleQuestionActivity.class, false); // before the slide after 5 s
		gone(m, "G", PickHoleQuestionActivity.class, true); // in the first second after the slide
	}

	/** Opens the letter's screen and destroys it at once, or once the lower picture has slid in: no countdown outlives it. */
	private static void gone(MainActivity m, String letter, Class<? extends Activity> screen, boolean slid) throws Exception {
		m.getQuestion(m, 2, letter, "", "ordinary");
		Intent i = Host.started(screen);
		// The screen is built from the intent the home screen started, as the app would build it.
		ActivityController<? extends Activity> q = Robolectric.buildActivity(screen, i).setup();
		AnswerBaseActivityTest.pass(() -> !slid || q.get().findViewById(R.id.img_bellow).isShown(), 10000);
		q.pause().stop().destroy();
		later(6000); // past the slide's 5 s delay
		Host.settle(1500); // the start timer's second
		// The message names the screen class, so a failure shows which screen left a timer behind.
		assertNull(screen.getSimpleName(), AnswerBaseActivityTest.timer(q.get()));
	}

	@Test
	public void maskUncoversThreeBoxesThenTheChoiceWins() throws Exception {
		MaskQuestionActivity a = question('H', MaskQuestionActivity.class);
		// Only three boxes open, so the fourth tap leaves top_btn_four covered.
		int[] boxes = { R.id.top_btn_one, R.id.top_btn_two, R.id.top_btn_three, R.id.top_btn_four };
		for (int b : boxes) {
			Host.click(a, b);
		}
		assertEquals(View.INVISIBLE, a.findViewById(R.id.top_btn_three).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_btn_four).getVisibility()); // three of nine
		tap(a, "海边");
		assertResult(102);
		MaskQuestionActivity preset = question('I', MaskQuestionActivity.class); // boxes 0, 2, 4, 8 stay
		assertEquals(View.VISIBLE, preset.findViewById(R.id.top_btn_one).getVisibility());
		assertEquals(View.INVISIBLE, preset.findViewById(R.id.top_btn_two).getVisibility());
		// Tapping a preset box does not uncover it.
		Host.click(preset, R.id.top_btn_one);
		assertEquals(View.VISIBLE, preset.findViewById(R.id.top_btn_one).getVisibility());
		tap(preset, "猫");
		assertResult(102);
		MaskQuestionActivity shape = question('J', MaskQuestionActivity.class);
		// The J question shows the ima_mask overlay.
		assertEquals(View.VISIBLE, shape.findViewById(R.id.ima_mask).getVisibility());
		tap(shape, "厨房");
		assertResult(102);
	}

	@Test
	public void musicPlaysTheAudioThenTheChoiceWinsAndThePagePlaysItToo() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created is collected, so both the screen's player and the page's
		// player can be checked.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		// The song reports 5000 ms with no preparation delay, so it can start as soon as it is
		// asked to.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Content.SERVER + "media/q111.wav"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MusicQuestionActivity a = question('K', MusicQuestionActivity.class);
		Host.click(a, R.id.start_music);
		later(500);
		assertTrue(playing(players));
		tap(a, "小星星");
		Intent d = next(".RedesignProblemDetailsActivity");
		assertEquals(102, d.getIntExtra("gold", 0));
		Host.click(page(d), R.id.start_music);
		later(500);
		// The most recently created player is the page's own.
		assertTrue(playing(players.subList(players.size() - 1, players.size()))); // the page's own player
	}

	@Test
	public void musicPausedBeforeTheSongIsReadyStaysQuiet() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		// A preparation delay of 4000 ms keeps the song loading while it is paused.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Content.SERVER + "media/q111.wav"), new ShadowMediaPlayer.MediaInfo(5000, 4000));
		MusicQuestionActivity a = question('K', MusicQuestionActivity.class);
		Host.click(a, R.id.start_music); // its discs' first turn runs the clock 2 s on
		later(500);
		Host.click(a, R.id.start_music); // paused while the song still loads
		later(3000); // ready by now
		// No player may be playing the song, even after it has become ready.
		assertFalse(playing(players));
	}

	private static boolean playing(List<MediaPlayer> players) {
		boolean playing = false;
		for (MediaPlayer p : players) {
			// A player counts only if it is playing and its data source is the question's song.
			playing |= p.isPlaying() && DataSource.toDataSource(Content.SERVER + "media/q111.wav").equals(shadowOf(p).getDataSource());
		}
		return playing;
	}

	@Test
	public void matchSkipsToANewQuestionWithTheSameBetAndLetter() throws Exception {
		OrdinaryQuestionActivity a = question('A', OrdinaryQuestionActivity.class);
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.match);
		Intent n = next(".answer.");
		assertEquals("A", n.getStringExtra("letter"));
		assertEquals(2, n.getIntExtra("betGold", 0));
		// A match skip leaves the gold at 100.
		assertEquals("100", get(Host.post(Content.GETINFO, 0, "token", token()), "gold"));
	}

	@Test
	public void bombGivesUpAndLosesTheBet() throws Exception {
		OrdinaryQuestionActivity a = question('A', OrdinaryQuestionActivity.class);
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.bomb);
		assertResult(98);
	}

	@Test
	public void clockAddsTwentySecondsOncePerQuestion() throws Exception {
		final BlanksQuestionActivity a = question('D', BlanksQuestionActivity.class);
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.tclock);
		Intent t = next(".AddTimeDialog");
		final int before = Integer.parseInt(t.getStringExtra("clock_txt"));
		AddTimeDialog d = open(AddTimeDialog.class, t);
		later(1500);
		assertTrue(d.isFinishing());
		// The dialog returns the clock plus 20 in "newclock_txt".
		assertEquals(before + 20, shadowOf(d).getResultIntent().getIntExtra("newclock_txt", 0));
		shadowOf(a).receiveResult(t, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// More than before + 15 leaves room for several seconds of countdown ticking before the
		// check.
		Host.waitUntil(() -> Integer.parseInt(Host.text(a, R.id.clock_txt)) > before + 15, 3000);
		Host.click(a, R.id.countdown);
		// A second prop on the same question is refused.
		assertEquals("每个分享只能用一次任务道具。", Host.notice());
		type(a, "北京"); // answered: its countdown stops
	}

	@Test
	public void noPropLeftGetsTheShopNotice() throws Exception {
		OrdinaryQuestionActivity a = question('A', OrdinaryQuestionActivity.class);
		GetQuestionBean q = (GetQuestionBean) a.getIntent().getSerializableExtra("getQuestionBean");
		// Using the property on the server first leaves the screen with none.
		Host.post(Content.USEPROPERTY, 0, "token", token(), "answer_id", "" + q.getAnswer_id(),
				"check_code", "" + q.getCheck_code(), "property_id", "10001"); // the only match, used elsewhere
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.match);
		assertEquals("道具不足，请到虐虐商城购买。", Host.notice());
		// The question still takes an answer after the refusal.
		tap(a, "大猩猩");
	}
}
