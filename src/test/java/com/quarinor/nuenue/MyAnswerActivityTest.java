/*
 * Robolectric tests of the tabs reached from the my-questions screen: my answers, its favourites
 * list and my comments. Helpers create server-side data first: answer() fetches and answers a
 * question for the signed-in user, and the DISCUSS posts leave comments. tab() then opens my
 * questions, taps an icon and builds the activity that tap started. The tests check row contents,
 * gift sending and the intents that row taps start, including the extras those intents carry.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.MyQuestionActivityTest.num;
import static com.quarinor.nuenue.MyQuestionActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** My answers or favourites (rows by AnswerAdapter), and my comments (MyCommentsActivity), as tabs of my questions. */
@RunWith(RobolectricTestRunner.class)
public class MyAnswerActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The signed-in user gets a question and answers it (1 right, -1 wrong); returns the question. */
	static MapValue answer(int result) throws Exception {
		// Bets 20 gold on letter B. The reply's answer_id and check_code are then echoed back to
		// the answer call.
		MapValue q = Host.post(Content.GETQUESTION, 0, "token", token(), "gold_bet", "20", "letter", "B", "achievement_id", "");
		Host.post(Content.ANSWER, 0, "token", token(), "answer_id", "" + num(q, "answer_id"), "check_code",
				"" + num(q, "check_code"), "result", "" + result);
		return q;
	}

	static String text(MapValue q) {
		return q.get(ValueFactory.createRawValue("question")).asRawValue().getString();
	}

	/** My questions, then the tab behind its icon. */
	static <T extends Activity> T tab(Class<T> cls, int icon) {
		// The tapped screen is built from the intent the click started. The 300 ms settle lets its
		// first load begin before the caller looks at it.
		Host.click(MyQuestionActivityTest.open(), icon);
		T a = Robolectric.buildActivity(cls, Host.started(cls)).setup().get();
		Host.settle(300);
		return a;
	}

	static MyAnswerActivity answers() {
		MyAnswerActivity a = tab(MyAnswerActivity.class, R.id.right_image);
		// A non-null adapter shows the answers list has loaded.
		Host.waitUntil(() -> a.adapter != null, 5000);
		return a;
	}

	@Test
	public void answeredQuestionsShowTheirResultsAndTheFavouritesAreASecondList() throws Exception {
		Host.newUser();
		// The right answer is made first and the wrong one second. The asserts below expect the
		// wrong one's text with "-20" on screen and the right one at list index 1 with a gold
		// change of 20.
		MapValue right = answer(1), wrong = answer(-1);
		MyAnswerActivity a = answers();
		List<String> texts = Host.visibleTexts(a);
		assertTrue(texts.toString(), texts.contains(text(wrong)) && texts.contains("-20"));
		assertEquals(2, a.adapter.getCount());
		assertEquals(text(right), a.list.get(1).getQuestion());
		assertEquals(20, a.list.get(1).getGold_change());
		Host.click(a, R.id.collection_logo);
		Host.waitUntil(() -> a.adapter.getCount() == 0, 5000); // nothing was marked a favourite
	}

	@Test
	public void aGiftFromARowReachesTheQuestion() throws Exception {
		Host.newUser();
		int qid = num(answer(1), "question_id");
		MyAnswerActivity a = answers();
		Host.click(a, R.id.property_status);
		Host.click(a, R.id.flower);
		// Tapping the flower sends one to the question; the row's count becoming "1" shows the
		// server accepted it. The server-side givers list for property 30003 is then checked for
		// that single giver.
		Host.waitUntil(() -> Host.text(a, R.id.tv_flower).equals("1"), 5000);
		MapValue givers = Host.post(Content.LISTQUESTIONGIVERS, 0, "token", token(), "question_id", "" + qid,
				"property_id", "30003", "page", "0");
		assertEquals(1, givers.get(ValueFactory.createRawValue("givers")).asArrayValue().size());
		Host.click(a, R.id.flower); // the only flower is gone
		assertEquals("道具不足，请到虐虐商城购买。", Host.notice());
	}

	@Test
	public void photoOpensTheQuestionsPageWhoseGiftsComeBack() throws Exception {
		Host.newUser();
		int qid = num(answer(1), "question_id");
		MyAnswerActivity a = answers();
		String before = Host.text(a, R.id.tv_orangutan); // "" for none
		Host.click(a, R.id.photo);
		Intent page = Host.started(RedesignProblemDetailsActivity.class);
		assertEquals("" + qid, page.getStringExtra("questionId"));
		assertEquals("answer", page.getStringExtra("back_type"));
		// A returned orangutan_add of 1 must raise the row's shown count by one, with empty text
		// counting as 0: for example "" becomes "1".
		shadowOf(a).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("orangutan_add", 1));
		assertEquals((before.isEmpty() ? 0 : Integer.parseInt(before)) + 1 + "", Host.text(a, R.id.tv_orangutan));
	}

	@Test
	public void authorAvatarOpensTheAuthorsPage() throws Exception {
		Host.newUser();
		int author = num(answer(1), "author_id");
		MyAnswerActivity a = answers();
		Host.click(a, R.id.author_avatar);
		assertEquals(author, Host.started(OthersMessageActivity.class).getIntExtra("user_id", -1));
	}

	@Test
	public void myCommentsListTheQuestionsIDiscussedAndOpenThem() throws Exception {
		Host.newUser();
		// Comments on questions 102 and 104. The tap on center_layout is expected to open question
		// 104 with back_type "mycomments".
		for (String qid : new String[] { "102", "104" }) {
			Host.post(Content.DISCUSS, 0, "token", token(), "question_id", qid, "reply_discussion_id", "0", "content", "note on " + qid);
		}
		MyCommentsActivity c = tab(MyCommentsActivity.class, R.id.left_image);
		Host.waitUntil(() -> Host.visibleTexts(c).contains("note on 104"), 5000);
		assertTrue(Host.visibleTexts(c).contains("一年有几个季节？"));
		Host.click(c, R.id.center_layout);
		Intent page = Host.started(RedesignProblemDetailsActivity.class);
		assertEquals("104", page.getStringExtra("questionId"));
		assertEquals("mycomments", page.getStringExtra("back_type"));
	}
}
