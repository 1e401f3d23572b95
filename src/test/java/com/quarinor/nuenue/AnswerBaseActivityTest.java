package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.answer.MaskQuestionActivity;
import com.quarinor.nuenue.answer.MultiSelectActivity;
import com.quarinor.nuenue.answer.MusicQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/**
 * The fragment answer screen: AnswerBaseActivity gets a question for the letter and bet and shows
 * its type's fragment, which sends the answer and opens the details page. The seed has one
 * question a letter: A 101, C 102, D 103, E 104, F 201, G 202, H 203, I 204, J 205, K 301.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerBaseActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Lets app time pass (delays, animations) while server replies and timers arrive, until the condition holds. */
	static void pass(BooleanSupplier until, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!until.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next started activity of the class, letting app time pass meanwhile. */
	static Intent next(final Class<?> cls) {
		final Intent[] found = new Intent[1];
		pass(() -> {
			for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
				if (i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 15000);
		return found[0];
	}

	/** A signed-in player who has passed the home screen (which loads the plays left). */
	static void player() throws Exception {
		Host.newUser();
		Robolectric.buildActivity(MainActivity.class).setup();
		pass(() -> MyApplication.user.getRemain_times() > 0, 10000);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClassName("com.quarinor.nuenue", cls.getName())).setup().get();
	}

	static AnswerBaseActivity open(String letter, int bet) {
		return start(AnswerBaseActivity.class, new Intent().putExtra("letter", letter).putExtra("betGold", bet));
	}

	/** The shown view whose text is the given one, or null. */
	static View view(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = view(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	static View shown(final Activity a, final String text) {
		pass(() -> view(a.getWindow().getDecorView(), text) != null, 10000);
		return view(a.getWindow().getDecorView(), text);
	}

	static <T extends View> T find(final Activity a, final int id) {
		pass(() -> a.findViewById(id) != null, 10000);
		return a.findViewById(id);
	}

	/** "result gold_change" of the player's last answer, from the server. */
	static String lastAnswer() throws Exception {
		MapValue r = Host.post(Content.LISTMYANSWERS, 0, "token", MyApplication.getApp().getToken(), "request_type",
				"1", "page", "0").get(ValueFactory.createRawValue("answers")).asArrayValue().get(0).asMapValue();
		return r.get(ValueFactory.createRawValue("result")) + " " + r.get(ValueFactory.createRawValue("gold_change"));
	}

	@Test
	public void ordinaryRightAnswerWinsTheBetAndOpensTheDetails() throws Exception {
		player();
		AnswerBaseActivity a = open("A", 5);
		shown(a, "大猩猩").performClick();
		Intent details = next(ProblemDetailsActivity.class);
		assertEquals("101", details.getStringExtra("questionId"));
		assertEquals(105, details.getIntExtra("gold", 0));
		assertEquals("answerquestion", details.getStringExtra("back_type"));
		assertEquals("1 5", lastAnswer());
	}

	@Test
	public void blanksWrongAnswerLosesTheBet() throws Exception {
		player();
		AnswerBaseActivity a = open("D", 5);
		shadowOf(a).setCurrentFocus(find(a, R.id.blank_edt)); // the player taps the field to type
		Host.type(a, R.id.blank_edt, "上海");
		Host.click(a, R.id.blank_btn);
		Intent details = next(RedesignProblemDetailsActivity.class);
		assertEquals(95, details.getIntExtra("gold", 0));
		assertEquals("-1 -5", lastAnswer());
	}

	@Test
	public void puzzlePiecesDraggedHomeWin() throws Exception {
		player();
		AnswerBaseActivity a = open("F", 5);
		final ViewGroup board = find(a, R.id.puzzle_rel);
		pass(() -> board.findViewWithTag(8) != null && board.findViewWithTag(8).getWidth() > 0, 10000);
		int w = a.getResources().getDisplayMetrics().widthPixels, piece = (int) (w * 0.274);
		for (int i = 0; i < 9; i++) {
			View v = board.findViewWithTag(i);
			drag(v, (int) (w * 0.09) + piece * (i % 3) - v.getLeft(), (int) (w * 0.09) + piece * (i / 3) - v.getTop());
		}
		assertEquals(105, next(ProblemDetailsActivity.class).getIntExtra("gold", 0));
		assertEquals("1 5", lastAnswer());
	}

	private static void drag(View v, int dx, int dy) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 + dx, 500 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out where it was moved
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
	}

	@Test
	public void pickHoleAllDifferencesFoundWin() throws Exception {
		player();
		AnswerBaseActivity a = open("G", 5);
		final ViewGroup pictures = find(a, R.id.pickhole_rel);
		pass(() -> pictures.findViewWithTag("2") != null, 10000); // the spots come after 5 s
		assertEquals("3", Host.text(a, R.id.pick_number));
		pictures.findViewWithTag("0").performClick();
		for (int i = 0; i < pictures.getChildCount(); i++) {
			if ("".equals(pictures.getChildAt(i).getTag())) {
				pictures.getChildAt(i).performClick(); // spot 0 again, on either picture
			}
		}
		assertEquals("2", Host.text(a, R.id.pick_number));
		pictures.findViewWithTag("1").performClick();
		pictures.findViewWithTag("2").performClick();
		assertEquals(105, next(ProblemDetailsActivity.class).getIntExtra("gold", 0));
	}

	@Test
	public void enjoyGiftsCountAndNextOpensAnotherQuestion() throws Exception {
		player();
		AnswerBaseActivity a = open("E", 5);
		Host.click(a, find(a, R.id.enjoy_ku_head).getId());
		pass(() -> Host.text(a, R.id.enjoy_ku_head_number).equals("1"), 5000);
		Host.click(a, R.id.enjoy_flowers);
		pass(() -> Host.text(a, R.id.enjoy_flowers_number).equals("1"), 5000);
		MapValue q = Host.post(Content.GETQUESTIONDETAIL, 0, "token", MyApplication.getApp().getToken(),
				"question_id", "105");
		assertEquals("1 1", q.get(ValueFactory.createRawValue("skull_count")) + " "
				+ q.get(ValueFactory.createRawValue("flower_count")));
		Host.click(a, R.id.enjoy_comm);
		assertEquals("105", next(CommentsActivity.class).getStringExtra("questionId"));
		Host.click(a, R.id.enjoy_next);
		Intent again = next(AnswerBaseActivity.class);
		assertEquals("E5", again.getStringExtra("letter") + again.getIntExtra("betGold", 0));
	}

	@Test
	public void multiSelectMaskAndMusicOpenTheirScreensWithTheQuestion() throws Exception {
		player();
		String[][] cases = { { "C", MultiSelectActivity.class.getName(), "苹果,香蕉" },
				{ "H", MaskQuestionActivity.class.getName(), "海边" },
				{ "K", MusicQuestionActivity.class.getName(), "小星星" } };
		for (String[] c : cases) {
			AnswerBaseActivity a = open(c[0], 5);
			Intent i = next(Class.forName(c[1]));
			assertEquals(c[2], String.join(",", i.getStringArrayListExtra("multiselectlist")));
			assertEquals(c[0] + 5, i.getStringExtra("letter") + i.getIntExtra("betGold", 0));
			assertTrue(i.getIntExtra("remain_times", 0) > 0);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void bombForfeitsTheBet() throws Exception {
		player();
		AnswerBaseActivity a = open("G", 5);
		Host.click(a, find(a, R.id.pick_countdown).getId());
		Host.click(a, R.id.pick_bomb);
		assertEquals(95, next(ProblemDetailsActivity.class).getIntExtra("gold", 0));
		assertEquals("-2 -5", lastAnswer());
	}

	@Test
	public void matchSkipsToTheNextQuestionWithoutLoss() throws Exception {
		player();
		AnswerBaseActivity a = open("A", 5);
		Host.click(a, find(a, R.id.countdown).getId());
		Host.click(a, R.id.match);
		Intent again = next(AnswerBaseActivity.class);
		assertEquals("A5", again.getStringExtra("letter") + again.getIntExtra("betGold", 0));
		assertEquals("-3 0", lastAnswer());
	}

	@Test
	public void clockAddsTwentySecondsAndTheClockRunsOn() throws Exception {
		player();
		AnswerBaseActivity a = open("D", 5);
		Host.click(a, find(a, R.id.countdown).getId());
		Host.click(a, R.id.tclock);
		Intent dialog = next(AddTimeDialog.class);
		int left = Integer.parseInt(dialog.getStringExtra("clock_txt"));
		final AddTimeDialog d = start(AddTimeDialog.class, dialog);
		pass(() -> d.isFinishing(), 5000);
		shadowOf(a).receiveResult(dialog, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		pass(() -> Host.text(a, R.id.clock_txt).equals(String.valueOf(left + 19)), 5000);
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.blank_edt));
		Host.type(a, R.id.blank_edt, " 北京 "); // trimmed, as typed
		Host.click(a, R.id.blank_btn);
		assertEquals(105, next(RedesignProblemDetailsActivity.class).getIntExtra("gold", 0));
	}

	@Test
	public void refusedQuestionsAndPropsShowTheirNotices() throws Exception {
		player();
		open("1", 5);
		assertEquals("字母选择错误。", Host.notice());
		open("A", 21);
		assertEquals("下注超限。", Host.notice());
		AnswerBaseActivity a = open("B", 5);
		Host.click(a, find(a, R.id.countdown).getId());
		Host.click(a, R.id.bomb);
		assertEquals(95, next(ProblemDetailsActivity.class).getIntExtra("gold", 0)); // the one bomb
		a = open("A", 5);
		Host.click(a, find(a, R.id.countdown).getId());
		Host.click(a, R.id.bomb);
		assertEquals("道具不足，请到虐虐商城购买。", Host.notice());
		shown(a, "大猩猩").performClick(); // the question goes on
		assertEquals(100, next(ProblemDetailsActivity.class).getIntExtra("gold", 0));
		Host.newDevice(); // a guest the server has not met
		open("A", 5);
		assertEquals("您的账户在其他设备登录。", Host.notice());
	}
}
