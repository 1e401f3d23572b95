/*
 * Tests the ring of screens reached from the achievements page: the user's record, the weekly
 * leaderboard with its share menu, and also CountDialog. Data is set up over the server with
 * helpers from MyQuestionActivityTest and MyAnswerActivityTest. The screens are checked against
 * that data or against the server's own figures. From achievements, left_image leads to the record
 * and right_image to the leaderboard. From the record, left_image leads on to the leaderboard and
 * right_image back to achievements.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.MyAnswerActivityTest.answer;
import static com.quarinor.nuenue.MyQuestionActivityTest.call;
import static com.quarinor.nuenue.MyQuestionActivityTest.num;
import static com.quarinor.nuenue.MyQuestionActivityTest.post;
import static com.quarinor.nuenue.MyQuestionActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quarinor.nuenue.unti.Content;

/** My record (StatisticsListActivity), the leaderboard (RankingListActivity, its share menu), and CountDialog. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** My achievements, then the ring page behind one of its icons. */
	static <T extends Activity> T ring(Class<T> cls, int icon) {
		// Opens achievements, clicks the given icon, builds the activity from the intent that
		// click started, then gives it 300 ms to settle.
		Host.click(AchievementsListActivityTest.open(null), icon);
		T a = Robolectric.buildActivity(cls, Host.started(cls)).setup().get();
		Host.settle(300);
		return a;
	}

	@Test
	public void myRecordShowsAsTilesAndLeadsAroundTheRing() throws Exception {
		Host.newUser();
		// The first user's token is kept as the giver; the second user, made next, posts the
		// question and receives the gifts.
		String giver = token();
		Host.newUser();
		int qid = post("type", "103", "question", "Q", "answer_items", "a");
		// Gifts 30003 and 30001 go to the same question, and the record later shows one flower and
		// one skull.
		for (String gift : new String[] { "30003", "30001" }) {
			call(Content.PRESENT, "token", giver, "question_id", "" + qid, "property_id", gift);
		}
		// Two answers, with arguments 1 and -1, which together with the one posted question give
		// the record's "1", "2" and "50%".
		answer(1);
		answer(-1);
		StatisticsListActivity s = ring(StatisticsListActivity.class, R.id.left_image);
		// Waits for five label and value pairs, ten texts in all.
		Host.waitUntil(() -> Host.visibleTexts(s).size() == 10, 5000);
		assertEquals(Arrays.asList("发布分享", "1", "获得他人分享", "2", "成功完成他人分享", "50%", "收到的鲜花", "1", "收到的骷髅头", "1"),
				Host.visibleTexts(s));
		// Tile 4 is the skull count, and its number must be drawn in 0xff6daf5b.
		TextView skulls = (TextView) s.statistics_gridView.getRefreshableView().getChildAt(4).findViewById(R.id.statistics_name_num);
		assertEquals(0xff6daf5b, skulls.getCurrentTextColor());
		Host.click(s, R.id.left_image);
		Host.started(RankingListActivity.class);
		Host.click(s, R.id.right_image);
		Host.started(AchievementsListActivity.class);
	}

	@Test
	public void leaderboardMarksMyRowAndOpensAPlayersPage() throws Exception {
		Host.newUser();
		// Five answers give this user a weekly score, and the list is later checked to contain
		// their row.
		for (int i = 0; i < 5; i++) {
			answer(1); // 100 coins this week
		}
		int me = num(call(Content.GETINFO, "token", token()), "user_id");
		RankingListActivity r = ring(RankingListActivity.class, R.id.right_image);
		Host.click(r, R.id.ranking_top10);
		// Waits for at least three players and a row for every one, so rows can be matched to list
		// entries by index.
		Host.waitUntil(() -> r.list.size() >= 3 && r.ranking_list.getChildCount() == r.list.size(), 5000);
		// The shown rank must equal the "number" the server itself returns for this user's weekly
		// top-3 query, not a fixed value.
		assertEquals("" + num(call(Content.GETRANKINGLIST, "token", token(), "week", "1", "top", "3"), "number"),
				Host.text(r, R.id.tv_ranking_number));
		assertTrue(r.list.stream().anyMatch(b -> b.getUser_id() == me));
		for (int i = 0; i < r.list.size(); i++) {
			View row = r.ranking_list.getChildAt(i).findViewById(R.id.ranking_item_layout);
			// A row has a white 0xffffffff background exactly when its user is me; every other row
			// must not.
			assertEquals(r.list.get(i).getUser_id() == me, ((ColorDrawable) row.getBackground()).getColor() == 0xffffffff);
		}
		r.ranking_list.getChildAt(1).findViewById(R.id.ranking_item_avatar).performClick();
		// Row 1's avatar starts the other player's page with that row's user_id.
		assertEquals(r.list.get(1).getUser_id(), Host.started(OthersMessageActivity.class).getIntExtra("user_id", 0));
	}

	@Test
	public void shareSendsTheEncryptedRankingLink() throws Exception {
		Host.newUser();
		int me = num(call(Content.GETINFO, "token", token()), "user_id");
		RankingListActivity r = ring(RankingListActivity.class, R.id.right_image);
		Host.waitUntil(() -> r.list.size() > 0, 5000);
		Host.click(r, R.id.ranking_share);
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.qs_weixin).performClick();
		Intent chooser = Host.nextStarted();
		// Skips other started intents until the system chooser, whose wrapped intent carries the
		// shared text.
		while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
			chooser = Host.nextStarted();
		}
		String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.startsWith(Content.SERVER + "ranking/"));
		// The last path segment is read as a hexadecimal BigInteger and its bytes as UTF-8 text,
		// which must start with "1:", the user's id and ";1;".
		String text = new String(new BigInteger(link.substring(link.lastIndexOf('/') + 1), 16).toByteArray(), "UTF-8");
		assertTrue(text, text.startsWith("1:" + me + ";1;"));
	}

	@Test
	public void countDialogShowsHowManyAnsweredAQuestionAndHowManyGotItRight() throws Exception {
		Host.newUser();
		int qid = num(answer(1), "question_id");
		MapValue st = call(Content.GETQUESTIONSTATISTICS, "token", token(), "question_id", "" + qid);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog gets a bare Activity, the style, the question id, 720 and null; it fetches
		// its figures itself, so the count text is polled until it equals right_count.
		CountDialog d = new CountDialog(act, R.style.bottomDialogTheme, qid, 720, null);
		d.show();
		Host.waitUntil(() -> ((TextView) d.findViewById(R.id.right_count)).getText().toString().equals("" + num(st, "right_count")), 5000);
		ProgressBar bar = (ProgressBar) d.findViewById(R.id.progress_num);
		// The bar's maximum is the number of players and its progress the number who answered
		// right.
		assertEquals(num(st, "player_count"), bar.getMax());
		assertEquals(num(st, "right_count"), bar.getProgress());
		d.findViewById(R.id.sure).performClick();
		assertFalse(d.isShowing());
	}
}
