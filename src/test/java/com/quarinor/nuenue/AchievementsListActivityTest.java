/*
 * Robolectric tests that drive the achievements screens after Host.startServer and
 * Host.grantPermissions in setUp. Each test makes a new user, sometimes posts progress, opens the
 * list, taps a grid tile and the details button, and checks the screens or intents that follow.
 * The helpers share state through the static sent field: details() sets it and button() uses it to
 * route the details result back to the list. button() therefore needs a details screen opened
 * through tap() or details() just before it. The last test checks the notice screen alone for each
 * of its three from_type values.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.MyQuestionActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** My achievements (grid), one achievement (AchievementActivity) and what its button leads to, and the notice. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The home screen (as after start), then the list: from its menu, or as its banner opens it. */
	static AchievementsListActivity open(Integer banner) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle(500);
		// With a banner id the list is built straight from an intent carrying it. With null the
		// home screen's my_achievements button is clicked and the intent it started replaces this
		// one.
		Intent in = new Intent(main, AchievementsListActivity.class).putExtra("achievement_id", banner);
		if (banner == null) {
			Host.click(main, R.id.my_achievements);
			in = Host.started(AchievementsListActivity.class);
		}
		AchievementsListActivity a = Robolectric.buildActivity(AchievementsListActivity.class, in).setup().get();
		// Waits up to 5 s for three achievements to load, so every test assumes exactly three
		// tiles: 0, 1 and 2.
		Host.waitUntil(() -> a.list.size() == 3, 5000);
		return a;
	}

	/**
	 * The intent that opened the latest details screen; button() delivers the details result to
	 * the list under it.
	 */
	static Intent sent;

	/** Taps a tile; returns its details screen. */
	static AchievementActivity tap(AchievementsListActivity a, int tile) {
		// A null view still reaches the grid's item click listener with this position.
		a.achievements_gridView.performItemClick(null, tile, 0);
		return details();
	}

	static AchievementActivity details() {
		sent = Host.started(AchievementActivity.class);
		return Robolectric.buildActivity(AchievementActivity.class, sent).setup().get();
	}

	/** Taps the details' button; its result goes back to the list. */
	static void button(AchievementsListActivity a, AchievementActivity d) {
		Host.click(d, R.id.awards_logo);
		// The details screen's result code and data reach the list as if the details screen had
		// finished.
		shadowOf(a).receiveResult(sent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	static int image(Activity a, int id) {
		// Gives the resource id the shown drawable was created from, so tests can compare it with
		// R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridShowsMyAchievementsWithProgressAndATileItsAwards() throws Exception {
		Host.newUser();
		Host.post(Content.ANSWER, 0, "token", token(), "achievement_id", "1", "result", "1"); // 1 of 3 task answers
		AchievementsListActivity a = open(null);
		// 33 is one answer out of three in whole percent; only tile 0 then shows its progress bar.
		assertEquals(33, a.list.get(0).getProgress());
		assertTrue(a.achievements_gridView.getChildAt(0).findViewById(R.id.achievements_progress).isShown());
		assertFalse(a.achievements_gridView.getChildAt(1).findViewById(R.id.achievements_progress).isShown());
		AchievementActivity d = tap(a, 0);
		assertTrue(Host.visibleTexts(d).containsAll(Arrays.asList("答题新手", "答对3道任务题。", "2", "3")));
		assertEquals(R.drawable.awards_logo_go, image(d, R.id.awards_logo));
	}

	@Test
	public void aDoneAchievementsAwardsAreClaimedFromMyGifts() throws Exception {
		Host.newUser();
		Host.post(Content.CLOCK, 0, "token", token()); // the check-in achievement
		AchievementsListActivity a = open(null);
		// Tile 2 is the check-in achievement that the CLOCK post completed; its button must lead
		// to the props screen with CommandId "2" and back_type naming the details screen.
		button(a, tap(a, 2));
		Intent shop = Host.started(NueNuePropsActivity.class);
		assertEquals("2", shop.getStringExtra("CommandId"));
		assertEquals("AchievementActivity", shop.getStringExtra("back_type"));
	}

	@Test
	public void aTaskIsAnsweredThroughItsQuestion() throws Exception {
		Host.newUser();
		AchievementsListActivity a = open(null);
		button(a, tap(a, 0));
		assertTaskQuestionOf("1");
	}

	/** The question screen that getQuestion opens next is one of a task. */
	static void assertTaskQuestionOf(String achievement) {
		Intent q = null;
		// Polls started activities every 50 ms and skips intents without a takeanswer extra; it
		// fails if 5 s pass first.
		for (long end = System.currentTimeMillis() + 5000; q == null || !q.hasExtra("takeanswer");) {
			Host.settle(50);
			q = Host.nextStarted();
			assertTrue(System.currentTimeMillis() < end);
		}
		assertEquals("task", q.getStringExtra("takeanswer"));
		assertEquals(achievement, q.getStringExtra("achievement_id"));
	}

	@Test
	public void aPostingTaskOpensThePostScreenAndWaitsForReview() throws Exception {
		Host.newUser();
		AchievementsListActivity a = open(null);
		// Tile 1 is a posting task; its button must open the post screen with from_type "wait",
		// parameter "101" and achievement 2.
		button(a, tap(a, 1));
		Intent post = Host.started(PostActivity.class);
		assertEquals("wait", post.getStringExtra("from_type"));
		assertEquals("101", post.getStringExtra("parameter"));
		assertEquals(2, post.getIntExtra("achievement_id", 0));
		// After the question is posted and RESULT_OK returns to the list, tile 1's details must
		// show the check image.
		MyQuestionActivityTest.post("type", "101", "question", "Q", "answer_items", "a;b", "achievement_id", "2");
		shadowOf(a).receiveResult(post, Activity.RESULT_OK, new Intent());
		assertEquals(R.drawable.achievement_check, image(tap(a, 1), R.id.awards_logo));
	}

	@Test
	public void theBannersAchievementOpensAtOnceAndItsTaskIsThatOne() throws Exception {
		Host.newUser();
		// With banner 1 the list opens the details screen by itself, so details() picks it up
		// without a tap.
		AchievementsListActivity a = open(1);
		AchievementActivity d = details();
		assertTrue(Host.visibleTexts(d).contains("答题新手"));
		button(a, d);
		assertTaskQuestionOf("1");
	}

	@Test
	public void theNoticeShowsWonLostOrInReviewAndGoesBackWithOk() throws Exception {
		// For each from_type: the expected notice image, and whether the bottom area shows (a
		// non-zero second value); "lost" expects it hidden.
		int[][] shown = { { R.drawable.achievement_win, R.drawable.awards_logo }, { R.drawable.achievement_lost, 0 },
				{ R.drawable.achievement_wait, R.drawable.achievement_check } };
		String[] types = { "win", "lost", "wait" };
		for (int i = 0; i < 3; i++) {
			AchievementNoticeActivity n = Robolectric.buildActivity(AchievementNoticeActivity.class,
					new Intent().putExtra("from_type", types[i])).setup().get();
			assertEquals(shown[i][0], image(n, R.id.notice_image));
			assertEquals(shown[i][1] != 0, n.findViewById(R.id.notice_bottom).isShown());
			Host.click(n, R.id.back);
			// Every notice variant must close through its back button with RESULT_OK.
			assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		}
	}
}
