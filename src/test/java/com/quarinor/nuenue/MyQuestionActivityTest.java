/*
 * Robolectric tests of the my-questions screen, the givers list and the accelerator screen. Server
 * state is made through call() and post(), always for the token currently stored in the app.
 * reviewedUser() builds, once per JVM, a question that has passed review and holds a flower. Later
 * calls only sign a fresh device in with the stored token. The touch and frame helpers (press,
 * play, pullUp) drive gestures and animations step by step on a paused choreographer or the main
 * looper, because one long idle draws no frames.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** My questions (QuestionAdapter rows); from a row: its page, who gave a gift (QuestionGiversActivity), the accelerator. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

	/** {token, question id, giver's id} of a question with a flower that passed review (made once: review takes audit_seconds). */
	private static String[] reviewed;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * The signed-in token as stored in the app's properties; Host.newUser and setProperty change
	 * what it returns.
	 */
	static String token() {
		return MyApplication.getApp().getProperty("token");
	}

	static int num(MapValue m, String k) {
		return m.get(ValueFactory.createRawValue(k)).asIntegerValue().intValue();
	}

	/** Host.post of a 2xx call, for conditions too. */
	static MapValue call(String url, String... form) {
		// Checked failures from Host.post are rethrown unchecked so call() can run inside
		// waitUntil lambdas.
		try {
			return Host.post(url, 0, form);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The signed-in user posts a question; returns its id. */
	static int post(String... form) {
		// Puts the current token in front of the given fields: ("type", "101") becomes ("token",
		// t, "type", "101").
		String[] f = new String[form.length + 2];
		System.arraycopy(form, 0, f, 2, form.length);
		f[0] = "token";
		f[1] = token();
		return num(call(Content.POSTQUESTION, f), "question_id");
	}

	static int reviewedUser() throws Exception {
		// Built once because review takes audit_seconds. The first new user is the giver and the
		// second posts the question. The giver presents flower 30003, then the first listed
		// question is polled for up to 45000 ms until its status is 1.
		if (reviewed == null) {
			Host.newUser();
			String giver = token();
			Host.newUser();
			int qid = post("type", "101", "question", "Reviewed one?", "answer_items", "yes;no");
			call(Content.PRESENT, "token", giver, "question_id", "" + qid, "property_id", "30003");
			String me = token();
			Host.waitUntil(() -> num(call(Content.LISTMYQUESTIONS, "token", me, "page", "0").get(ValueFactory
					.createRawValue("questions")).asArrayValue().get(0).asMapValue(), "status") == 1, 45000);
			reviewed = new String[] { me, "" + qid, "" + num(call(Content.GETINFO, "token", giver), "user_id") };
		}
		// Every call, the first included, starts a fresh device signed in with the stored token.
		// Tests therefore share one account without redoing the review.
		Host.newDevice();
		MyApplication.getApp().setProperty("token", reviewed[0]);
		return Integer.parseInt(reviewed[1]);
	}

	/** The home screen, then its "my questions" entry. */
	static MyQuestionActivity open() {
		Host.click(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.ask_answer);
		MyQuestionActivity a = Robolectric.buildActivity(MyQuestionActivity.class,
				Host.started(MyQuestionActivity.class)).setup().get();
		// Waits for either the loaded list or the empty-list background. idle(0) then runs the
		// main-looper tasks already due.
		Host.waitUntil(() -> a.adapter != null || a.no_question_bg.isShown(), 5000);
		idle(0);
		return a;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View v, int action, int y) {
		// One event at x = 10 with down time and event time both now.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	/** Holds a finger on the view for ms, frames at their real pace. */
	static void press(View v, long ms) {
		// With the choreographer paused, frames come only as the clock advances. For ms = 300 the
		// loop idles 18 steps of 16 ms and a last one of 12 ms.
		ShadowChoreographer.setPaused(true);
		touch(v, MotionEvent.ACTION_DOWN, 10);
		for (long t = 0; t < ms; t += 16) { // one frame at a time: a single long idle draws none
			idle(Math.min(16, ms - t));
		}
		touch(v, MotionEvent.ACTION_UP, 10);
		idle(0);
	}

	/** Draws ms of frames of the view's animation (Robolectric draws none). */
	static void play(View v, long ms) {
		long t0 = AnimationUtils.currentAnimationTimeMillis();
		// t runs from 0 to ms inclusive, so ms = 16 computes two frames, at t0 and t0 + 16. Each
		// frame applies the running animation and then runs due tasks.
		for (long t = 0; t <= ms; t += 16) {
			Animation an = v.getAnimation();
			if (an != null && !an.hasEnded()) {
				an.getTransformation(t0 + t, new Transformation());
			}
			idle(0);
		}
	}

	/** Scrolls the list to its end, then pulls it up. */
	static void pullUp(android.widget.AbsListView list, View pull) {
		// 50 scrolls of 300 px (15000 px) to reach the end. The drag then goes down at y 300,
		// makes 10 moves from 260 to -100 spaced 20 ms apart, and lifts at -100. The final second
		// of idling lets the next page load.
		for (int i = 0; i < 50; i++) {
			list.scrollListBy(300);
		}
		idle(100);
		touch(pull, MotionEvent.ACTION_DOWN, 300);
		for (int y = 260; y >= -100; y -= 40) {
			idle(20);
			touch(pull, MotionEvent.ACTION_MOVE, y);
		}
		touch(pull, MotionEvent.ACTION_UP, -100);
		idle(1000);
	}

	@Test
	public void reviewedQuestionShowsItsGiftsAndWhoGaveThem() throws Exception {
		reviewedUser();
		MyQuestionActivity a = open();
		assertTrue(Host.visibleTexts(a).contains("Reviewed one?"));
		// A reviewed question shows the accelerator area on its row.
		assertTrue(a.findViewById(R.id.qs_accelerator_layout).isShown());
		Host.click(a, R.id.property_status);
		idle(500);
		assertTrue(a.findViewById(R.id.gift_layout).isShown());
		assertEquals("1", Host.text(a, R.id.tv_flower));
		Host.click(a, R.id.flower);
		QuestionGiversActivity g = Robolectric.buildActivity(QuestionGiversActivity.class,
				Host.started(QuestionGiversActivity.class)).setup().get();
		Host.waitUntil(() -> g.mListItems.size() == 1, 5000);
		// The giver's photo must open that giver's profile, identified by the user_id saved by
		// reviewedUser.
		Host.click(g, R.id.photo2);
		assertEquals(Integer.parseInt(reviewed[2]), Host.started(OthersMessageActivity.class).getIntExtra("user_id", 0));
	}

	@Test
	public void newQuestionIsInReviewAndPlaysItsMusic() throws Exception {
		Host.newUser();
		post("type", "301", "question", "Which song?", "audio1", "/media/song.wav", "answer_items", "a;b");
		// Registered under Content.SERVER joined with the posted path, with 600 s of media, so the
		// shadow player can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Content.SERVER + "media/song.wav"),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		MyQuestionActivity a = open();
		assertTrue(Host.visibleTexts(a).contains("审核中"));
		Host.click(a, R.id.play_music);
		Host.waitUntil(() -> a.player != null && a.player.mediaPlayer.isPlaying(), 5000);
		Host.click(a, R.id.play_music);
		assertFalse(a.player.mediaPlayer.isPlaying());
	}

	@Test
	public void aSongAddressWithASpaceDoesNotFreezeThePlayButton() throws Exception {
		Host.newUser();
		post("type", "301", "question", "Which song?", "audio1", "/media/my song.wav", "answer_items", "a;b");
		MyQuestionActivity a = open();
		// The test thread is kept so the watchdog can stop it if the tap never returns.
		Thread ui = Thread.currentThread();
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(20000);
				ui.stop(); // a spinning UI thread ignores the interrupt of @Test(timeout)
			} catch (InterruptedException e) {
				// the tap came back
			}
		});
		watchdog.start();
		try {
			Host.click(a, R.id.play_music);
		} catch (ThreadDeath e) {
			throw new AssertionError("the tap froze the screen");
		}
		watchdog.interrupt();
		assertTrue(Host.visibleTexts(a).contains("Which song?"));
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		Host.newUser();
		// Eleven questions against a page of 10: the first load shows 10 and the pull-up brings
		// the 11th.
		for (int n = 0; n < 11; n++) {
			post("type", "103", "question", "Q" + n, "answer_items", "a");
		}
		MyQuestionActivity a = open();
		assertEquals(10, a.adapter.getCount());
		pullUp(a.question_listView.getRefreshableView(), a.question_listView);
		Host.waitUntil(() -> a.adapter.getCount() == 11, 5000);
	}

	@Test
	public void photoOpensTheQuestionsPageThatCanCloseItsShare() throws Exception {
		int qid = reviewedUser();
		MyQuestionActivity a = open();
		Host.click(a, R.id.photo);
		Intent page = Host.started(RedesignProblemDetailsActivity.class);
		assertEquals("" + qid, page.getStringExtra("questionId"));
		assertEquals("question", page.getStringExtra("back_type"));
		// A returned close_question of 1 must mark the row with the share-closed text.
		shadowOf(a).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("close_question", 1));
		assertTrue(Host.visibleTexts(a).contains("分享已关闭"));
	}

	@Test
	public void eachPressOfThePedalUsesOneAccelerator() throws Exception {
		reviewedUser();
		call(Content.ORDER, "token", token(), "order_sequence", "7:1;"); // a second accelerator
		Host.click(open(), R.id.accelerator);
		AcceleratorActivity a = Robolectric.buildActivity(AcceleratorActivity.class,
				Host.started(AcceleratorActivity.class)).setup().get();
		View pedal = a.findViewById(R.id.qs_accelerator_3);
		// A 300 ms hold is a completed speed-up; the server's accelerator count must then drop
		// from 2 to 1.
		press(pedal, 300);
		Host.waitUntil(() -> a.tv_exceed_num.isShown(), 5000);
		assertTrue(Host.visibleTexts(a).contains("加速成功，超过了"));
		assertEquals(1, accelerators());
		play(a.qs_accelerator_1, 2000); // the pedal comes back
		press(pedal, 3000); // held to the end: over speed
		Host.waitUntil(() -> {
			idle(50);
			return a.speedTime == 0; // the reply came
		}, 5000);
		assertEquals(0, accelerators());
		play(a.qs_accelerator_1, 16);
		Host.waitUntil(() -> {
			idle(50); // the sign blinks on a timer
			return a.speeding_sign.isShown() || a.tv_speeding.isShown();
		}, 5000);
		play(a.qs_accelerator_1, 3000);
		// Besides the server count, the app's own count for property 40001 must also be 0.
		assertEquals(0, MyApplication.getProCount(40001));
		press(pedal, 100);
		// With no accelerators left, a press gives the not-enough-accelerators notice.
		assertEquals("加速器不足，请到虐虐商城购买。", Host.notice());
	}

	@Test
	public void aRefusedSpeedUpLeavesThePedalWorking() throws Exception {
		Host.newUser(); // one accelerator
		Robolectric.buildActivity(MainActivity.class).setup();
		// Building the home screen loads the property counts into the app; the test waits until at
		// least one accelerator shows.
		Host.waitUntil(() -> MyApplication.getProCount(40001) > 0, 5000);
		AcceleratorActivity a = Robolectric.buildActivity(AcceleratorActivity.class,
				new Intent().putExtra("question_id", 999999)).setup().get(); // the server knows no such question
		View pedal = a.findViewById(R.id.qs_accelerator_3);
		press(pedal, 150);
		// The dial's rotation after a short press. A second, longer press after the refusal must
		// turn it further, so the refusal left the pedal usable.
		float first = a.qs_accelerator_1.getRotation();
		Host.settle(1000); // the refusal comes
		press(pedal, 500); // the dial spins again, further
		assertTrue(first > 0 && a.qs_accelerator_1.getRotation() > first);
	}

	/**
	 * Finds property 40001 in the server's property_had list and returns its count, or 0 when it
	 * is absent.
	 */
	static int accelerators() {
		for (Value p : call(Content.COMEBACK, "token", token()).get(ValueFactory.createRawValue("property_had")).asArrayValue()) {
			if (num(p.asMapValue(), "property_id") == 40001) {
				return num(p.asMapValue(), "count");
			}
		}
		return 0;
	}

	@Test
	public void giversComePageByPage() throws Exception {
		String[] givers = new String[21];
		// Each new user becomes the signed-in one, so after the loop the 21st giver also posts the
		// question and presents to it.
		for (int i = 0; i < givers.length; i++) {
			Host.newUser();
			givers[i] = token();
		}
		int qid = post("type", "103", "question", "Q", "answer_items", "a");
		for (String g : givers) {
			call(Content.PRESENT, "token", g, "question_id", "" + qid, "property_id", "30003");
		}
		Intent in = new Intent().putExtra("bottomUrl", R.drawable.qs_question_flower3).putExtra("question_id", qid);
		QuestionGiversActivity a = Robolectric.buildActivity(QuestionGiversActivity.class, in).setup().get();
		// Pages hold 20 givers, so the first load shows 20 and the pull-up brings the 21st.
		Host.waitUntil(() -> a.mListItems.size() == 20, 5000);
		pullUp(a.head_gridView.getRefreshableView(), a.head_gridView);
		Host.waitUntil(() -> a.mListItems.size() == 21, 5000);
	}

	@Test
	public void aRefusedSignInGetsEachScreensNotice() throws Exception {
		Host.newDevice();
		// The token "gone" is expected to be refused by the server. Each screen is built with the
		// same intent, which carries request_type 1 and bottomUrl.
		MyApplication.getApp().setProperty("token", "gone");
		Intent in = new Intent().putExtra("request_type", 1).putExtra("bottomUrl", R.drawable.qs_question_flower3);
		for (Class<? extends Activity> c : java.util.Arrays.asList(MyQuestionActivity.class, MyAnswerActivity.class,
				AchievementsListActivity.class, QuestionGiversActivity.class)) {
			Robolectric.buildActivity(c, in).setup();
			// The givers screen uses its own wording for the notice; the other three screens share
			// one.
			assertEquals(c == QuestionGiversActivity.class ? "您的账户在别的设备登录。" : "您的账户在其他设备登录。", Host.notice());
		}
	}
}
