/*
 * Gathers the helpers that the answer tests share, along with the tests for AnswerBaseActivity and
 * its question fragments. pass is the core helper. It keeps advancing the main looper and letting
 * background work settle until a condition holds, and fails after three times the given time.
 * next, shown, find and gifts are built on it. Each test makes a player, opens the screen with a
 * letter that picks the seeded question type and a bet, and acts on the views. It then reads the
 * next started intent and the server's records, which come back as msgpack maps. The timer and
 * closed helpers check what remains after a screen goes away.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import com.quarinor.nuenue.answer.MaskQuestionActivity;
import com.quarinor.nuenue.answer.MultiSelectActivity;
import com.quarinor.nuenue.answer.MusicQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetQuestionBean;
import com.quarinor.nuenue.unti.Content;

/** AnswerBaseActivity and its fragments. Seed question types: A,B 101 C 102 D 103 E 104 F 201 G 202 H 203 K 301. */
@RunWith(RobolectricTestRunner.class)
public class AnswerBaseActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Lets app time pass (delays, animations) while replies and timers arrive. */
	static void pass(BooleanSupplier until, long ms) {
		// The deadline is wall time: ms 5000 allows 15 s. Each round idles 100 ms of app time, so
		// app time can run ahead of wall time when rounds are quick.
		long end = System.currentTimeMillis() + 3 * ms; // room for a loaded machine
		while (!until.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Host.settle(20);
		}
	}

	/** The activity of the class that the app starts next. */
	static Intent next(final Class<?> cls) {
		// The result sits in a one-slot array because the lambda cannot assign a local variable.
		final Intent[] found = new Intent[1];
		pass(() -> {
			// Reads started intents until nextStarted returns null. Intents of other classes are
			// skipped, and when several match, the last one read is kept.
			for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
				if (i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 15000);
		return found[0];
	}

	/** A new signed-in player, past the home screen (which loads the plays left). */
	static void player() throws Exception {
		Host.newUser();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Remaining plays above zero show that the home screen reached the server with the new
		// user.
		pass(() -> MyApplication.user.getRemain_times() > 0, 10000);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The class name is set on the intent so the activity sees its own component. setup() runs
		// the lifecycle through resume and the first layout.
		return Robolectric.buildActivity(cls, intent.setClassName("com.quarinor.nuenue", cls.getName())).setup().get();
	}

	static AnswerBaseActivity open(String letter, int bet) {
		return start(AnswerBaseActivity.class, new Intent().putExtra("letter", letter).putExtra("betGold", bet));
	}

	/** The shown view with the text, once there. */
	static View shown(Activity a, String text) {
		// findViewsWithText matches contained text without regard to case. Hidden views, and views
		// whose whole text differs, are therefore removed, and the first one left is returned.
		ArrayList<View> found = new ArrayList<View>();
		pass(() -> {
			a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			found.removeIf(v -> !v.isShown() || !((TextView) v).getText().toString().equals(text));
			return !found.isEmpty();
		}, 10000);
		return found.get(0);
	}

	static <T extends View> T find(final Activity a, final int id) {
		// Waits until the view exists, because fragments and delayed layouts can add views after
		// setup.
		pass(() -> a.findViewById(id) != null, 10000);
		return a.findViewById(id);
	}

	/** The gold the next page of the class is given. */
	static int gold(Class<?> page) {
		// A missing extra reads as 0, which no expected gold equals.
		return next(page).getIntExtra("gold", 0);
	}

	/** Letter and bet of the next question's screen. */
	static String where(Intent i) {
		// For example, letter "E" with betGold 5 gives "E5".
		return i.getStringExtra("letter") + i.getIntExtra("betGold", 0);
	}

	private static Value get(MapValue m, String key) {
		// Map keys in these msgpack replies are raw values, so the key string is wrapped before
		// the lookup.
		return m.get(ValueFactory.createRawValue(key));
	}

	/** "result gold_change" of the player's last answer on the server. */
	static String lastAnswer() throws Exception {
		// Requests page 0 of the player's answers with request_type "1", and treats the first
		// entry as the last answer.
		MapValue r = get(Host.post(Content.LISTMYANSWERS, 0, "token", MyApplication.getApp().getToken(), "request_type",
				"1", "page", "0"), "answers").asArrayValue().get(0).asMapValue();
		// Joins the two msgpack values' text forms, for example "1 5" or "-3 0".
		return get(r, "result") + " " + get(r, "gold_change");
	}

	/** Whether the player's skull and flower reached the question, on the server. */
	static String lights(String question) {
		try {
			// Checked exceptions are wrapped below so this helper can be called inside a
			// BooleanSupplier passed to pass.
			MapValue q = Host.post(Content.GETQUESTIONDETAIL, 0, "token", MyApplication.getApp().getToken(), "question_id", question);
			return get(q, "skull_light") + " " + get(q, "flower_light");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Sends a skull and a flower and waits until the server has them and the skull count went up. */
	static void gifts(Activity a, int skull, int flower, int skulls, String question) {
		// The skull count is read before the taps. find waits until that text view exists.
		String before = Host.text(a, find(a, skulls).getId());
		Host.click(a, skull);
		Host.click(a, flower);
		// Both lights must read "true true" and the count must be exactly one higher: a count of 3
		// before means waiting for "4".
		pass(() -> lights(question).equals("true true")
				&& Host.text(a, skulls).equals(String.valueOf(Integer.parseInt(before) + 1)), 5000);
	}

	@Test
	public void ordinaryRightAnswerWinsTheBetAndOpensTheDetails() throws Exception {
		player();
		AnswerBaseActivity a = open("A", 5);
		shown(a, "大猩猩").performClick();
		// This screen's right answer opens ProblemDetailsActivity, while the blanks case below
		// ends on RedesignProblemDetailsActivity.
		Intent details = next(ProblemDetailsActivity.class);
		assertEquals("101 105 answerquestion", details.getStringExtra("questionId") + " "
				+ details.getIntExtra("gold", 0) + " " + details.getStringExtra("back_type"));
		assertEquals("1 5", lastAnswer());
	}

	@Test
	public void blanksAnswerTrimmedWins() throws Exception {
		player();
		AnswerBaseActivity a = open("D", 5);
		// With the focus on the field, the typed text lands in it.
		shadowOf(a).setCurrentFocus(find(a, R.id.blank_edt)); // tapped to type
		Host.type(a, R.id.blank_edt, " 北京 ");
		Host.click(a, R.id.blank_btn);
		// 105 shows the spaces around the answer were trimmed before it was checked.
		assertEquals(105, gold(RedesignProblemDetailsActivity.class));
		assertEquals("1 5", lastAnswer());
	}

	@Test
	public void puzzlePiecesDraggedHomeWin() throws Exception {
		player();
		AnswerBaseActivity a = open("F", 5);
		final ViewGroup board = find(a, R.id.puzzle_rel);
		// Piece 8 needs a width before positions can be computed from getLeft and getTop.
		pass(() -> board.findViewWithTag(8) != null && board.findViewWithTag(8).getWidth() > 0, 10000);
		// Cells start at a margin of 9% of the width, in a 3×3 grid of 27.4% cells. With w = 1000,
		// piece 5 goes to (90 + 274·2, 90 + 274·1) = (638, 364).
		int w = a.getResources().getDisplayMetrics().widthPixels, piece = (int) (w * 0.274);
		for (int i = 0; i < 9; i++) {
			View v = board.findViewWithTag(i);
			// Each piece is dragged by the offset from its current corner to its own cell, so the
			// order of pieces does not matter.
			drag(v, (int) (w * 0.09) + piece * (i % 3) - v.getLeft(), (int) (w * 0.09) + piece * (i / 3) - v.getTop());
		}
		assertEquals(105, gold(ProblemDetailsActivity.class));
		assertEquals("1 5", lastAnswer());
	}

	/** The countdown's timer that the screen or fragment holds; its onDestroy cancels and drops it. */
	static Object timer(Object screen) throws ReflectiveOperationException {
		// getDeclaredField looks only at the runtime class, so "timer" must be declared on the
		// screen or fragment class itself.
		java.lang.reflect.Field timer = screen.getClass().getDeclaredField("timer");
		timer.setAccessible(true);
		return timer.get(screen);
	}

	/** A finger's tap on each difference circle that lies inside the window. */
	static void tapSpots(Activity a) {
		ViewGroup pictures = (ViewGroup) a.findViewById(R.id.pickhole_rel);
		View window = a.getWindow().getDecorView();
		ArrayList<View> spots = new ArrayList<View>();
		for (int i = 0; i < pictures.getChildCount(); i++) {
			// Children with String tags are the difference circles; other children of the pictures
			// are not tapped.
			if (pictures.getChildAt(i).getTag() instanceof String) {
				spots.add(pictures.getChildAt(i));
			}
		}
		for (View v : spots) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// The tap lands on the centre of the circle in window coordinates, since it is sent to
			// the decor view.
			float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
			// Circles whose centre lies below the decor view's height are not tapped.
			if (y < window.getHeight()) {
				window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
				// The looper is idled after each tap so its click is handled before the next one.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static void drag(View v, int dx, int dy) {
		// The move and the lift sit dx, dy away from the press. That offset is what should bring
		// the piece onto its cell.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 + dx, 500 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
	}

	@Test
	public void pickHoleAllDifferencesFoundWin() throws Exception {
		player();
		AnswerBaseActivity a = open("G", 5);
		final ViewGroup pictures = find(a, R.id.pickhole_rel);
		pass(() -> pictures.findViewWithTag("2") != null, 10000); // the spots come after 5 s
		// Three differences remain at the start.
		assertEquals("3", Host.text(a, R.id.pick_number));
		pictures.findViewWithTag("0").performClick();
		for (int i = 0; i < pictures.getChildCount(); i++) {
			if ("".equals(pictures.getChildAt(i).getTag())) {
				pictures.getChildAt(i).performClick(); // spot 0 again, on either picture
			}
		}
		// Spot 0 is found once, and clicking it again on either picture does not lower the count
		// below 2.
		assertEquals("2", Host.text(a, R.id.pick_number));
		pictures.findViewWithTag("1").performClick();
		pictures.findViewWithTag("2").performClick();
		assertEquals(105, gold(ProblemDetailsActivity.class));
	}

	@Test
	public void pickHoleLeftBeforeOrJustAfterItsSlideLeavesNoCountdown() throws Exception {
		player();
		// Each pass destroys the screen at a different moment: before the lower picture slides in,
		// and right after it does.
		for (boolean slid : new boolean[] { false, true }) {
			ActivityController<AnswerBaseActivity> c = Robolectric.buildActivity(AnswerBaseActivity.class, new Intent()
					.setClassName("com.quarinor.nuenue", AnswerBaseActivity.class.getName()).putExtra("letter", "G").putExtra("betGold", 5)).setup();
			final View lower = find(c.get(), R.id.img_bellow);
			pass(() -> !slid || lower.isShown(), 10000); // the lower picture slides in after 5 s
			// The fragment is taken before the destroy, so its timer field can still be read
			// afterwards.
			Fragment question = c.get().getFragmentManager().findFragmentById(R.id.answer_base_fragment);
			c.pause().stop().destroy(); // within the 5 s, or before the countdown's first second
			long end = System.currentTimeMillis() + 2500;
			pass(() -> System.currentTimeMillis() > end, 2500); // past the 5 s delay and the start timer's second
			assertNull(timer(question)); // no countdown started or left running
		}
	}

	@Test
	public void pickHoleSpotTappedAfterTheTimeoutDoesNotCount() throws Exception {
		player();
		AnswerBaseActivity a = open("G", 5);
		pass(() -> find(a, R.id.answer_anmin).isShown(), 70000); // 60 s, nothing found
		tapSpots(a);
		// The count stays at 3, so taps after the 60 s timeout are ignored.
		assertEquals("3", Host.text(a, R.id.pick_number));
		// The timeout loses the bet: 100 - 5 = 95.
		assertEquals(95, gold(ProblemDetailsActivity.class));
	}

	@Test
	public void enjoyGiftsCountAndNextOpensAnotherQuestion() throws Exception {
		player();
		AnswerBaseActivity a = open("E", 5);
		gifts(a, R.id.enjoy_ku_head, R.id.enjoy_flowers, R.id.enjoy_ku_head_number, "105");
		Host.click(a, R.id.enjoy_comm);
		// The comments page gets the question id of the enjoy question.
		assertEquals("105", next(CommentsActivity.class).getStringExtra("questionId"));
		Host.click(a, R.id.enjoy_next);
		assertEquals("E5", where(next(AnswerBaseActivity.class)));
	}

	@Test
	public void aRotationWhileTheEnjoyQuestionIsShownShowsTheNextQuestion() throws Exception {
		player();
		ActivityController<AnswerBaseActivity> c = Robolectric.buildActivity(AnswerBaseActivity.class, new Intent()
				.putExtra("letter", "E").putExtra("betGold", 5).setClassName("com.quarinor.nuenue", AnswerBaseActivity.class.getName())).setup();
		shown(c.get(), "欣赏一下这张图。");
		c.recreate(); // the seen question is not picked again
		shown(c.get(), "大猩猩");
	}

	@Test
	public void multiSelectMaskAndMusicOpenTheirScreensWithTheQuestion() throws Exception {
		player();
		// Each row gives the letter, the screen it should hand over to, and the choices expected
		// in "multiselectlist".
		Object[][] cases = { { "C", MultiSelectActivity.class, "苹果,香蕉" }, { "H", MaskQuestionActivity.class, "海边" },
				{ "K", MusicQuestionActivity.class, "小星星" } };
		for (Object[] c : cases) {
			AnswerBaseActivity a = open((String) c[0], 5);
			Intent i = next((Class<?>) c[1]);
			// The list is joined with commas, so the order of the choices matters.
			assertEquals(c[2], String.join(",", i.getStringArrayListExtra("multiselectlist")));
			assertEquals(c[0] + "5", where(i));
			assertTrue(i.getIntExtra("remain_times", 0) > 0);
			// The base screen closes itself once it has handed the question on.
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void matchSkipsToTheNextQuestionWithoutLoss() throws Exception {
		player();
		AnswerBaseActivity a = open("A", 5);
		// find waits for the countdown view before it is clicked.
		Host.click(a, find(a, R.id.countdown).getId());
		Host.click(a, R.id.match);
		assertEquals("A5", where(next(AnswerBaseActivity.class)));
		// The skip costs nothing: result -3 and gold change 0.
		assertEquals("-3 0", lastAnswer());
	}

	@Test
	public void clockAddsTwentySecondsAndAWrongAnswerLoses() throws Exception {
		player();
		AnswerBaseActivity a = open("B", 5);
		// Waits until the question shows its choice "3".
		shown(a, "3");
		Host.click(a, R.id.countdown);
		Host.click(a, R.id.tclock);
		Intent dialog = next(AddTimeDialog.class);
		int left = Integer.parseInt(dialog.getStringExtra("clock_txt"));
		final AddTimeDialog d = start(AddTimeDialog.class, dialog);
		pass(() -> d.isFinishing(), 5000);
		shadowOf(a).receiveResult(dialog, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// The clock is expected at left + 19: the dialog's 20 seconds, less one second that ticks
		// meanwhile.
		pass(() -> Host.text(a, R.id.clock_txt).equals(String.valueOf(left + 19)), 5000);
		// This choice is wrong, so the bet is lost: 95 in gold, result -1 and a change of -5.
		shown(a, "3").performClick();
		assertEquals(95, gold(ProblemDetailsActivity.class));
		assertEquals("-1 -5", lastAnswer());
	}

	@Test
	public void bombForfeitsAndRefusalsShowTheirNotices() throws Exception {
		player();
		open("1", 5);
		assertEquals("字母选择错误。", Host.notice());
		open("A", 21);
		assertEquals("下注超限。", Host.notice());
		AnswerBaseActivity a = open("G", 5);
		Host.click(a, find(a, R.id.pick_countdown).getId());
		Host.click(a, R.id.pick_bomb);
		// Giving up with the bomb costs the bet of 5, so gold drops from 100 to 95.
		assertEquals(95, gold(ProblemDetailsActivity.class)); // the one bomb
		assertEquals("-2 -5", lastAnswer());
		a = open("A", 5);
		Host.click(a, find(a, R.id.countdown).getId());
		Host.click(a, R.id.bomb);
		// The second bomb is refused with the shop notice, and the question stays open.
		assertEquals("道具不足，请到虐虐商城购买。", Host.notice());
		shown(a, "大猩猩").performClick(); // the question goes on
		// 95 after the bomb, plus 5 for this right answer, gives 100.
		assertEquals(100, gold(ProblemDetailsActivity.class));
		Host.newDevice(); // a guest the server has not met
		open("A", 5);
		assertEquals("您的账户在其他设备登录。", Host.notice());
	}

	/** The question was answered already, as on another device: the screen's own answer is refused. */
	static void answeredElsewhere(GetQuestionBean q) throws Exception {
		// Posts result -1 with the question's answer_id and check_code, so the server already
		// holds an answer when the screen sends its own.
		Host.post(Content.ANSWER, 0, "token", MyApplication.getApp().getToken(), "answer_id",
				"" + q.getAnswer_id(), "check_code", "" + q.getCheck_code(), "result", "-1");
	}

	static void closed(Activity a, String notice) {
		// Each screen must show the given notice and be finishing.
		assertEquals(notice, Host.notice());
		assertTrue(a.isFinishing());
	}

	/** Closed, and then destroyed as on a device: nothing of the question runs on. */
	static void closed(Activity a) {
		closed(a, "连接网络异常。");
		// The destroy is called through instrumentation so the screen's onDestroy runs as it would
		// on a device.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
	}

	@Test
	public void aRefusedAnswerSaysSoAndClosesTheScreen() throws Exception {
		player();
		AnswerBaseActivity a = open("A", 5);
		View right = shown(a, "大猩猩");
		// getQuestionBean is read directly as a field of AnswerBaseActivity.
		answeredElsewhere(a.getQuestionBean);
		right.performClick();
		closed(a);
		a = open("D", 5);
		shadowOf(a).setCurrentFocus(find(a, R.id.blank_edt));
		answeredElsewhere(a.getQuestionBean);
		Host.type(a, R.id.blank_edt, "北京");
		Host.click(a, R.id.blank_btn);
		closed(a);
		a = open("F", 5);
		Host.click(a, find(a, R.id.countdown).getId());
		answeredElsewhere(a.getQuestionBean);
		Host.click(a, R.id.bomb);
		closed(a);
		a = open("G", 5);
		final ViewGroup pictures = find(a, R.id.pickhole_rel);
		pass(() -> pictures.findViewWithTag("2") != null, 10000);
		answeredElsewhere(a.getQuestionBean);
		for (String tag : new String[] { "0", "1", "2" }) {
			pictures.findViewWithTag(tag).performClick();
		}
		closed(a);
		// A new player gets question A again, which the last player has already answered.
		player(); // question A anew
		AnswerActivity b = AnswerActivityTest.open("A", 5);
		right = shown(b, "大猩猩");
		// On AnswerActivity the same field is read by reflection.
		answeredElsewhere(ReflectionHelpers.getField(b, "getQuestionBean"));
		right.performClick();
		// AnswerActivity and AnswerTheQuestionsActivity each report the refusal with their own
		// notice.
		closed(b, "系统错误。"); // its own wording
		player();
		AnswerTheQuestionsActivity c = start(AnswerTheQuestionsActivity.class, new Intent().putExtra("letter", "A").putExtra("betGold", 5));
		right = shown(c, "大猩猩");
		answeredElsewhere(c.getQuestionBean);
		right.performClick();
		closed(c, "校验码不存在");
	}

	@Test
	public void aGuestsQuestionUsesOneOfTheirPlays() throws Exception {
		// A device with no account visits as a guest, whose plays are held in visitBean.
		Host.newDevice();
		Robolectric.buildActivity(MainActivity.class).setup(); // the guest's visit
		pass(() -> MyApplication.visitBean.getRemain_times() > 0, 10000);
		int plays = MyApplication.visitBean.getRemain_times();
		shown(open("A", 5), "大猩猩");
		// Showing the question uses one play on the client.
		assertEquals(plays - 1, MyApplication.visitBean.getRemain_times());
		// Posting VISIT with the device id returns the server's count, which must also be one
		// lower.
		assertEquals(plays - 1, get(Host.post(Content.VISIT, 0, "device_id", MyApplication.uuid), "remain_times").asIntegerValue().getInt()); // the server's count
	}
}
