/*
 * Tests ProblemDetailsActivity, reached after answering a question in AnswerBaseActivity, using
 * the AnswerBaseActivityTest helpers. answered opens a letter with a bet, taps an answer and
 * returns the intent for the details page. details starts that page and waits until the comment
 * count is shown, which means the details have arrived. The tests cover the question, its answers
 * and discussions, gifts, a find-the-differences question's marks and links, a music question, and
 * a guest who has lost the whole bet.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.AnswerBaseActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.DiscussionsBean;
import com.quarinor.nuenue.unti.Content;

/** The older question page, opened after a question answered in the fragment screen. */
@RunWith(RobolectricTestRunner.class)
public class ProblemDetailsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	static Intent answered(String letter, int bet, String answer) {
		AnswerBaseActivity a = open(letter, bet);
		// Tapping the answer must start ProblemDetailsActivity; next returns that intent without
		// building the activity.
		shown(a, answer).performClick();
		return next(ProblemDetailsActivity.class);
	}

	static ProblemDetailsActivity details(Intent intent) {
		ProblemDetailsActivity d = start(ProblemDetailsActivity.class, intent);
		// pass polls for up to 10000 ms.
		pass(() -> d.findViewById(R.id.comments_listsize).isShown(), 10000);
		return d;
	}

	@Test
	public void showsTheAnsweredQuestionWithItsAnswersExplanationAndDiscussions() throws Exception {
		player();
		Intent intent = answered("A", 5, "大猩猩");
		// nanoTime makes the text unique, so the list's first item can be matched to this
		// discussion.
		String said = "猜对了" + System.nanoTime();
		Host.post(Content.DISCUSS, 0, "token", MyApplication.getApp().getToken(), "question_id", "101",
				"reply_discussion_id", "0", "content", said);
		ProblemDetailsActivity d = details(intent);
		List<String> texts = Host.visibleTexts(d);
		assertEquals("虐虐乐的吉祥物是哪种动物？", texts.get(0));
		assertEquals("[大猩猩, 熊猫, 企鹅, 袋鼠, 是一只爱出题的大猩猩。]", texts.subList(1, 6).toString()); // the right one first
		assertTrue(texts.contains("N5"));
		ListView list = d.findViewById(R.id.pro_list);
		assertEquals(said, ((DiscussionsBean) list.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void giftsReachTheServerAndShowTheirCounts() throws Exception {
		player();
		final ProblemDetailsActivity d = details(answered("A", 5, "熊猫"));
		// The shared gifts helper gets the two gift buttons, the ku_head count view and question
		// 101.
		gifts(d, R.id.ku_head, R.id.flowers, R.id.ku_head_number, "101");
		assertTrue(d.findViewById(R.id.ku_head_number).isShown() && d.findViewById(R.id.flowers_number).isShown());
	}

	@Test
	public void giftsTappedWhileTheDetailsHaveNotArrivedDoNothing() throws Exception {
		player();
		Intent intent = answered("A", 5, "熊猫");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the details never come
		ProblemDetailsActivity d = start(ProblemDetailsActivity.class, intent);
		// With no active network the page shows the connection notice. The gift taps then start
		// nothing, and the page stays open.
		assertEquals("连接网络异常。", Host.notice());
		Host.click(d, R.id.ku_head);
		Host.click(d, R.id.flowers);
		assertNull(Host.nextStarted());
		assertFalse(d.isFinishing());
	}

	@Test
	public void pictureAuthorAndNextQuestionOpenTheirScreens() throws Exception {
		player();
		AnswerBaseActivity a = open("G", 5);
		final ViewGroup spots = find(a, R.id.pickhole_rel);
		// Letter G holds a find-the-differences question. The spots tagged 0, 1 and 2 appear once
		// the pictures load, and tapping all three finishes the answer.
		pass(() -> spots.findViewWithTag("2") != null, 10000);
		for (String spot : new String[] { "0", "1", "2" }) {
			spots.findViewWithTag(spot).performClick();
		}
		ProblemDetailsActivity d = details(next(ProblemDetailsActivity.class));
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.asmallpoint)).getChildCount()); // the differences marked
		assertTrue(d.findViewById(R.id.problem_bellwo_picture).isShown());
		Host.click(d, R.id.problem_top_picture);
		assertEquals("q107a.png", next(BigViewPageActivity.class).getStringExtra("img"));
		Host.click(d, R.id.head_portrait);
		assertEquals(1, next(OthersMessageActivity.class).getIntExtra("user_id", 0));
		Host.click(d, R.id.more_comments);
		assertEquals("107", next(CommentsActivity.class).getStringExtra("questionId"));
		Host.click(d, R.id.next_question);
		// where reads the letter and the bet of the started AnswerActivity: here G and 5.
		assertEquals("G5", where(next(AnswerActivity.class)));
		Host.click(d, R.id.problem_back);
		next(MainActivity.class);
		assertTrue(d.isFinishing());
	}

	@Test(timeout = 120000)
	public void musicQuestionPlaysOnItsDisc() throws Exception {
		player();
		ProblemDetailsActivity d = details(new Intent().putExtra("questionId", "111").putExtra("type", 301));
		Host.click(d, R.id.start_music);
		// Playback shows as an animation set on medium_disc.
		pass(() -> d.findViewById(R.id.medium_disc).getAnimation() != null, 5000);
		assertEquals("听一听，这是哪首歌？", Host.text(d, R.id.problem_picture_text));
	}

	@Test
	public void aGuestOutOfCoinsCannotGoOnOrComment() throws Exception {
		Host.newDevice();
		Robolectric.buildActivity(MainActivity.class).setup(); // the guest's visit
		// The guest needs remaining tries from the visit before a question can be answered.
		pass(() -> MyApplication.visitBean.getRemain_times() > 0, 10000);
		// Betting 20 on the wrong answer 熊猫 leaves gold 0. next_question is then refused for lack
		// of coins, and comments for not being signed in.
		ProblemDetailsActivity d = details(answered("A", 20, "熊猫"));
		assertEquals(0, d.getIntent().getIntExtra("gold", -1)); // the whole bet lost
		Host.click(d, R.id.next_question);
		assertEquals("虐币不足。", Host.notice());
		Host.click(d, R.id.more_comments);
		assertEquals("请登录后评论。", Host.notice());
	}
}
