package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.quarinor.nuenue.answer.AnswerBasesActivity;
import com.quarinor.nuenue.answer.BlanksQuestionActivity;
import com.quarinor.nuenue.answer.EnjoyQuestionActivity;
import com.quarinor.nuenue.answer.MaskQuestionActivity;
import com.quarinor.nuenue.answer.MultiSelectActivity;
import com.quarinor.nuenue.answer.MusicQuestionActivity;
import com.quarinor.nuenue.answer.OrdinaryQuestionActivity;
import com.quarinor.nuenue.answer.PickHoleQuestionActivity;
import com.quarinor.nuenue.answer.PuzzleQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.Content;

/** The answer screens of the nine kinds (seed letters A-K), the result sent and the props of the countdown. */
@RunWith(RobolectricTestRunner.class)
public class AnswerBasesActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Lets the screen's clock run (animations, delays) while replies arrive. */
	private static void later(int ms) {
		for (int t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Host.settle(10);
		}
	}

	/** A new user bets 2 at home and picks the letter in the self game: the answer screen that opens. */
	private static <T extends Activity> T question(char letter, Class<T> screen) throws Exception {
		Host.newUser();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitUntil(() -> MyApplication.user.getRemain_times() > 0, 5000);
		Host.click(m, R.id.add);
		Host.click(m, R.id.startGame);
		Activity c = Robolectric.buildActivity(ChooseActivity.class, Host.started(ChooseActivity.class)).setup().get();
		Host.click(c, R.id.self_selection);
		Activity s = Robolectric.buildActivity(SelfActivity.class, Host.started(SelfActivity.class)).setup().get();
		GridView letters = (GridView) s.findViewById(R.id.gridView);
		letters.performItemClick(letters.getChildAt(letter - 'A'), letter - 'A', 0);
		T a = Robolectric.buildActivity(screen, Host.started(screen)).setup().get();
		later(4000); // the picture, then the answers slide up
		return a;
	}

	/** Waits (real time: the countdown ticks every second) for the screen the app starts next. */
	private static Intent next(String screen, int ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			later(100);
			for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
				if (i.getComponent().getClassName().contains(screen)) {
					return i;
				}
			}
		}
		throw new AssertionError("no " + screen);
	}

	private static int gold() throws Exception {
		return Host.post(Content.GETINFO, 0, "token", MyApplication.getApp().getToken())
				.get(ValueFactory.createRawValue("gold")).asIntegerValue().getInt();
	}

	/** The result was sent: the question's page opens with the new gold, which the server holds. */
	private static void assertResult(int gold) throws Exception {
		Intent d = next(".RedesignProblemDetailsActivity", 25000);
		assertEquals(gold, d.getIntExtra("gold", -1));
		assertEquals(gold, gold());
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	private static void tap(Activity a, String... texts) {
		for (String t : texts) {
			for (long end = System.currentTimeMillis() + 10000; find(a.getWindow().getDecorView(), t) == null && System.currentTimeMillis() < end;) {
				later(100); // the answers slide up 3 s after the picture loads
			}
			View v = find(a.getWindow().getDecorView(), t);
			assertNotNull(t, v);
			v.performClick();
			Host.settle(50);
		}
	}

	@Test
	public void ordinaryRightChoiceWinsTheBet() throws Exception {
		tap(question('A', OrdinaryQuestionActivity.class), "大猩猩");
		assertResult(102);
	}

	@Test
	public void multiSelectRightSetWinsTheBet() throws Exception {
		MultiSelectActivity a = question('C', MultiSelectActivity.class);
		tap(a, "苹果", "香蕉");
		Host.click(a, R.id.multiselect);
		assertResult(102);
	}

	@Test
	public void blanksTypedAnswerWinsTheBet() throws Exception {
		BlanksQuestionActivity a = question('D', BlanksQuestionActivity.class);
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.blank_edt)); // the user taps into the field
		Host.type(a, R.id.blank_edt, " 北京 ");
		Host.click(a, R.id.blank_btn);
		assertResult(102);
	}

	@Test
	public void wrongOrLateAnswersLoseTheBet() throws Exception {
		tap(question('A', OrdinaryQuestionActivity.class), "熊猫");
		assertResult(98);
		MultiSelectActivity m = question('C', MultiSelectActivity.class);
		tap(m, "苹果");
		Host.click(m, R.id.multiselect);
		assertResult(98);
		BlanksQuestionActivity b = question('D', BlanksQuestionActivity.class);
		shadowOf(b).setCurrentFocus(b.findViewById(R.id.blank_edt));
		Host.type(b, R.id.blank_edt, "上海");
		Host.click(b, R.id.blank_btn);
		assertResult(98);
		question('B', OrdinaryQuestionActivity.class); // 15 s, no answer
		assertResult(98);
	}

	@Test
	public void enjoyGivesGiftsOpensCommentsAndGoesOn() throws Exception {
		EnjoyQuestionActivity a = question('E', EnjoyQuestionActivity.class);
		Host.click(a, R.id.enjoy_flowers);
		Host.waitUntil(() -> Host.text(a, R.id.enjoy_flowers_number).equals("1"), 5000);
		assertEquals("1", Host.post(Content.GETQUESTIONDETAIL, 0, "token", MyApplication.getApp().getToken(),
				"question_id", "105").get(ValueFactory.createRawValue("flower_count")).toString());
		Host.click(a, R.id.enjoy_comm);
		Intent c = Host.started(CommentsActivity.class);
		assertEquals("105", c.getStringExtra("questionId"));
		assertEquals("enjoyactivity", c.getStringExtra("activity"));
		Host.click(a, R.id.enjoy_next);
		Intent n = next(".answer.", 5000);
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
			if (board.getChildAt(i).getTag() instanceof Integer) {
				pieces.add(board.getChildAt(i));
			}
		}
		assertEquals(9, pieces.size());
		int w = a.screenWidth, size = (int) (w * 0.274);
		for (View p : pieces) {
			int n = (Integer) p.getTag();
			int x = (int) (w * 0.09 + size * (n % 3)) - p.getLeft(), y = (int) (w * 0.09 + size * (n / 3)) - p.getTop();
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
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
		assertEquals("0", Host.text(a, R.id.pick_number));
		assertResult(102);
	}

	@Test
	public void maskUncoversThreeBoxesThenTheChoiceWins() throws Exception {
		MaskQuestionActivity a = question('H', MaskQuestionActivity.class);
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
		Host.click(preset, R.id.top_btn_one);
		assertEquals(View.VISIBLE, preset.findViewById(R.id.top_btn_one).getVisibility());
		tap(preset, "猫");
		assertResult(102);
		MaskQuestionActivity shape = question('J', MaskQuestionActivity.class);
		assertEquals(View.VISIBLE, shape.findViewById(R.id.ima_mask).getVisibility());
		tap(shape, "厨房");
		assertResult(102);
	}

	@Test
	public void musicPlaysTheAudioThenTheChoiceWins() throws Exception {
		final List<android.media.MediaPlayer> players = new ArrayList<android.media.MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		String audio = Content.SERVER + "media/q111.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MusicQuestionActivity a = question('K', MusicQuestionActivity.class);
		Host.click(a, R.id.start_music);
		later(500);
		boolean playing = false;
		for (android.media.MediaPlayer p : players) {
			playing |= p.isPlaying() && DataSource.toDataSource(audio).equals(shadowOf(p).getDataSource());
		}
		assertTrue(playing);
		tap(a, "小星星");
		assertResult(102);
	}

	@Test
	public void matchSkipsToANewQuestionWithTheSameBetAndLetter() throws Exception {
		OrdinaryQuestionActivity a = question('A', OrdinaryQuestionActivity.class);
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.match);
		Intent n = next(".answer.", 8000);
		assertEquals("A", n.getStringExtra("letter"));
		assertEquals(2, n.getIntExtra("betGold", 0));
		assertEquals(100, gold());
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
		Intent t = next(".AddTimeDialog", 5000);
		final int before = Integer.parseInt(t.getStringExtra("clock_txt"));
		AddTimeDialog d = Robolectric.buildActivity(AddTimeDialog.class, t).setup().get();
		later(1500);
		assertTrue(d.isFinishing());
		assertEquals(before + 20, shadowOf(d).getResultIntent().getIntExtra("newclock_txt", 0));
		shadowOf(a).receiveResult(t, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		Host.waitUntil(() -> Integer.parseInt(Host.text(a, R.id.clock_txt)) > before + 15, 3000);
		Host.click(a, R.id.countdown);
		assertEquals("每个分享只能用一次任务道具。", Host.notice());
	}

	@Test
	public void noPropLeftGetsTheShopNotice() throws Exception {
		OrdinaryQuestionActivity a = question('A', OrdinaryQuestionActivity.class);
		GetQuestionBean q = (GetQuestionBean) a.getIntent().getSerializableExtra("getQuestionBean");
		Host.post(Content.USEPROPERTY, 0, "token", MyApplication.getApp().getToken(), "answer_id", "" + q.getAnswer_id(),
				"check_code", "" + q.getCheck_code(), "property_id", "10001"); // the only match, used elsewhere
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.match);
		assertEquals("道具不足，请到虐虐商城购买。", Host.notice());
	}
}
