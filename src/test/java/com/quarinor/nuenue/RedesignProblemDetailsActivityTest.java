/*
 * Exercises the page shown after a question is answered, plus the helpers that the other playing
 * tests reuse. question signs up a new user, bets on home, chooses the self game and picks a
 * letter to reach its answer screen; answered taps the right answer for letter A and opens the
 * resulting page. later advances the main looper in 100 ms steps, next drains started intents in
 * real time until a class name matches, and tap searches the view tree for shown text. The tests
 * then check the answers, the pictures, the gift counters against the server, the next and back
 * buttons, reporting, closing by the author and the task panel.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quarinor.nuenue.answer.OrdinaryQuestionActivity;
import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The question's page after an answer: counts, answers, pictures, gifts, next, the close/report menu, the task panel. */
@RunWith(RobolectricTestRunner.class)
public class RedesignProblemDetailsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Lets the screens' clock run (animations, delays) while replies arrive. Shared by the playing tests. */
	static void later(int ms) {
		// Rounds up to whole 100 ms steps, so later(250) runs three steps, 300 ms in all, with
		// Host.settle(10) after each so replies can be handled between steps.
		for (int t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Host.settle(10);
		}
	}

	/** The next started screen whose class name has the part (the countdown ticks in real time). */
	static Intent next(String screen) {
		// The limit is 25 s of wall time because the countdown runs on real time; every intent
		// drained that does not match is dropped for good.
		for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end;) {
			later(100);
			for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
				// A substring match, so ".answer." matches any screen in the answer package.
				if (i.getComponent().getClassName().contains(screen)) {
					return i;
				}
			}
		}
		throw new AssertionError("no " + screen);
	}

	static View find(View v, String text) {
		// A depth-first pre-order search returns the first shown TextView whose whole text equals
		// the argument; views that are not groups end the loop at once.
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

	/** Taps the shown views with the texts once they are there (answers slide up after their picture). */
	static void tap(Activity a, String... texts) {
		for (String t : texts) {
			// Polls for up to 10 s of wall time while advancing the looper, then asserts with the
			// text as the message, so a missing view fails by naming it.
			for (long end = System.currentTimeMillis() + 10000; find(a.getWindow().getDecorView(), t) == null
					&& System.currentTimeMillis() < end;) {
				later(100);
			}
			View v = find(a.getWindow().getDecorView(), t);
			assertNotNull(t, v);
			v.performClick();
			Host.settle(50);
		}
	}

	static <T extends Activity> T open(Class<T> cls, Intent i) {
		// setup drives create, start and resume; a null intent lets Robolectric use a default one.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static String token() {
		return MyApplication.getApp().getToken();
	}

	static MapValue detail(String qid) throws Exception {
		return Host.post(Content.GETQUESTIONDETAIL, 0, "token", token(), "question_id", qid);
	}

	static String get(MapValue m, String k) {
		// Raw string values keep their quotes in toString, so callers here compare only numbers;
		// RegisterMessageActivityTest.info strips the quotes instead.
		return m.get(ValueFactory.createRawValue(k)).toString();
	}

	static MainActivity home() {
		MainActivity m = open(MainActivity.class, null);
		// A positive remaining count is taken as the sign that the user has loaded.
		Host.waitUntil(() -> MyApplication.user.getRemain_times() > 0, 5000);
		return m;
	}

	/** Home with a bet of 2, start: the intent of the choose screen. */
	static Intent choose() {
		MainActivity m = home();
		Host.click(m, R.id.add);
		Host.click(m, R.id.startGame);
		return Host.started(ChooseActivity.class);
	}

	/** A new user bets 2 and picks the letter in the self game: the answer screen of the letter's seed question. */
	static <T extends Activity> T question(char letter, Class<T> screen) throws Exception {
		Host.newUser();
		Host.click(open(ChooseActivity.class, choose()), R.id.self_selection);
		GridView letters = (GridView) open(SelfActivity.class, Host.started(SelfActivity.class)).findViewById(R.id.gridView);
		// The grid position is the letter's offset, so 'A' gives 0 and 'C' gives 2, used for both
		// the child view and the position.
		letters.performItemClick(letters.getChildAt(letter - 'A'), letter - 'A', 0);
		T a = open(screen, Host.started(screen));
		// Leaves time for the question and its answers to appear before any tap.
		later(4000);
		return a;
	}

	/** Question 101 (letter A) answered right: its page. */
	static RedesignProblemDetailsActivity answered() throws Exception {
		tap(question('A', OrdinaryQuestionActivity.class), "大猩猩");
		return page(next(".RedesignProblemDetailsActivity"));
	}

	static RedesignProblemDetailsActivity page(Intent i) {
		RedesignProblemDetailsActivity d = open(RedesignProblemDetailsActivity.class, i);
		// Children in the flow layout mean the answers have been drawn.
		Host.waitUntil(() -> ((ViewGroup) d.findViewById(R.id.problem_flowlayout)).getChildCount() > 0, 5000);
		return d;
	}

	@Test
	public void pageShowsTheAnswersExplanationAndDiscussions() throws Exception {
		Host.newUser();
		// Posted before answering so the discussion is already there when the page loads.
		Host.post(Content.DISCUSS, 0, "token", token(), "question_id", "101", "reply_discussion_id", "0", "content", "好题");
		RedesignProblemDetailsActivity d = answered();
		assertEquals(102, d.getIntent().getIntExtra("gold", 0));
		assertTrue(Host.visibleTexts(d).containsAll(Arrays.asList("虐虐乐的吉祥物是哪种动物？", "大猩猩", "熊猫", "企鹅", "袋鼠",
				"是一只爱出题的大猩猩。", "七嘴八舌(" + get(detail("101"), "discussion_count") + ")", "好题")));
	}

	@Test
	public void explanationPicturesOpenTheBigView() throws Exception {
		RedesignProblemDetailsActivity d = answered();
		GridView pics = (GridView) d.findViewById(R.id.conter_pic);
		assertEquals(2, pics.getCount());
		// Grid position 1 is the second explanation picture, yet the big view opens at item 2
		// because its list starts with the question picture.
		pics.performItemClick(pics.getChildAt(1), 1, 1);
		Intent big = Host.started(BigViewPageActivity.class);
		assertEquals(Arrays.asList("q101.png", "expl101a.png", "expl101b.png"), big.getStringArrayListExtra("img"));
		assertEquals(2, big.getIntExtra("item", 0));
		BigViewPageActivity b = open(BigViewPageActivity.class, big);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) b.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		// Waits until the last pager page has drawn its image, then a tap on an image closes the
		// viewer.
		Host.waitUntil(() -> ((android.widget.ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null, 5000);
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		assertTrue(b.isFinishing());
	}

	@Test
	public void giftsCountUpOnThePageAndTheServer() throws Exception {
		RedesignProblemDetailsActivity d = answered();
		int[] gifts = { R.id.flower, R.id.ku, R.id.xing };
		int[] counts = { R.id.flower_content, R.id.ku_content, R.id.xing_content };
		String[] keys = { "flower_count", "skull_count", "orang_count" };
		for (int i = 0; i < 3; i++) {
			// Each count is read from the server before its tap; before and c are effectively
			// final so the lambda can use them.
			int before = Integer.parseInt(get(detail("101"), keys[i])), c = counts[i];
			Host.click(d, gifts[i]);
			Host.waitUntil(() -> Host.text(d, c).equals("" + (before + 1)), 5000);
			assertEquals("" + (before + 1), get(detail("101"), keys[i]));
		}
		Host.click(d, R.id.flower); // the one flower is given
		assertEquals("道具不足，请到虐虐商城购买。", Host.notice());
	}

	@Test
	public void nextQuestionKeepsTheBetAndLetterAndBackGoesHome() throws Exception {
		RedesignProblemDetailsActivity d = answered();
		Host.click(d, R.id.next_question);
		Intent q = next(".answer.");
		assertEquals("A", q.getStringExtra("letter"));
		assertEquals(2, q.getIntExtra("betGold", 0));
		// The first page has already moved on, so a fresh page is built from the same intent to
		// test its back button.
		Host.click(page(d.getIntent()), R.id.problem_back);
		Host.started(MainActivity.class);
	}

	@Test
	public void othersReportTheQuestion() throws Exception {
		RedesignProblemDetailsActivity d = answered();
		// For a user who did not write the question, the view with id jubao_view is hidden and the
		// one with id jubao_views opens the report dialog.
		assertEquals(View.GONE, d.findViewById(R.id.jubao_view).getVisibility());
		Host.click(d, R.id.jubao_views);
		ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
		assertEquals("举报成功。", Host.notice());
	}

	@Test
	public void authorClosesTheirQuestion() throws Exception {
		Host.newUser();
		String qid = get(Host.post(Content.POSTQUESTION, 0, "token", token(), "type", "101", "question", "我的题",
				"answer_items", "甲;乙"), "question_id");
		// Loads the user on home before the page opens.
		home();
		Intent i = new Intent().putExtra("questionId", qid).putExtra("type", 101).putExtra("back_type", "question")
				.putExtra("take", "ordinary"); // as the row of my questions opens it
		RedesignProblemDetailsActivity d = page(i.setClass(MyApplication.getApp(), RedesignProblemDetailsActivity.class));
		Host.click(d, R.id.jubao_view);
		ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
		Host.waitUntil(() -> Host.text(d, R.id.close_enjoy).equals("分享已关闭"), 5000);
		// A closed question has status -1 on the server.
		assertEquals("-1", get(detail(qid), "status"));
		Host.click(d, R.id.problem_back);
		// The back button tells the caller through the result intent that the question was closed.
		assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("close_question", 0));
	}

	@Test
	public void taskAnswerShowsTheTaskPanelNextAndBack() throws Exception {
		Host.newUser();
		home();
		AchievementsListActivity list = open(AchievementsListActivity.class, null);
		list.getQuestion(list, 0, "", "1", "task"); // as after the achievement's "answer" (result 4)
		Intent qi = Host.started(OrdinaryQuestionActivity.class);
		assertEquals("task", qi.getStringExtra("takeanswer"));
		tap(open(OrdinaryQuestionActivity.class, qi), "大猩猩");
		Intent pi = next(".RedesignProblemDetailsActivity");
		// winorlost is 1 for a right answer.
		assertEquals(1, pi.getIntExtra("winorlost", 0));
		RedesignProblemDetailsActivity d = page(pi);
		assertEquals("1", Host.text(d, R.id.task_answernumber)); // right task answers so far
		Host.click(d, R.id.take_next);
		assertEquals("task", next(".answer.").getStringExtra("takeanswer"));
		Host.click(d, R.id.take_back);
		// The back button of the task panel finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}
}
