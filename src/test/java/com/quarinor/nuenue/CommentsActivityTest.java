/*
 * Tests the comments screen for question 101, reached through "more comments" on its page after
 * answered() has answered it. comments(n) first posts n comments through the DISCUSS endpoint,
 * which lets paging be tested with 12. rows() counts list rows without header and footer, pull()
 * fakes a drag on the pull-to-refresh list, and count() reads the server's discussion_count for
 * 101. Writing, replying and deleting are checked both on screen and against that count.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.answered;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.detail;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.get;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.later;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.open;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.tap;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.unti.Content;

/** The discussion of question 101, opened from its page: pages, writing, replying, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Answers 101, writes n comments elsewhere, then "more comments" on the page. */
	private static CommentsActivity comments(int n) throws Exception {
		RedesignProblemDetailsActivity d = answered();
		for (int i = 0; i < n; i++) {
			say("第" + i + "条");
		}
		Host.click(d, R.id.more_comments_view);
		Intent i = Host.started(CommentsActivity.class);
		assertEquals("redprobleam", i.getStringExtra("activity"));
		// The details page must finish once the comments screen is started.
		assertTrue(d.isFinishing());
		CommentsActivity c = open(CommentsActivity.class, i);
		// Focus is put on the send field as if the user had tapped into it.
		shadowOf(c).setCurrentFocus(c.findViewById(R.id.send_edt)); // the user taps into the field
		Host.waitUntil(() -> rows(c) > 0, 5000);
		return c;
	}

	private static int rows(CommentsActivity c) {
		ListView l = ((PullToRefreshListView) c.findViewById(R.id.comments_list)).getRefreshableView();
		// Header and footer rows are left out: a page of 10 with one header and one footer gives
		// getCount 12 and rows 10; no adapter counts as 0.
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static void pull(CommentsActivity c, int from, int to) {
		PullToRefreshListView v = (PullToRefreshListView) c.findViewById(R.id.comments_list);
		// The list is scrolled to its last row for an upward pull and to its top for a downward
		// one, so the pull starts at the right edge.
		v.getRefreshableView().setSelection(from > to ? rows(c) : 0);
		later(200);
		// Twelve events: DOWN at from, ten MOVEs ending exactly at to, then UP there; e.g. from
		// 380 to 0 gives y 342, 304, and so on down to 0.
		for (int i = 0; i <= 11; i++) {
			int a = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, from + (to - from) * Math.min(i, 10) / 10, 0));
		}
	}

	private static void say(String text) throws Exception {
		Host.post(Content.DISCUSS, 0, "token", token(), "question_id", "101", "reply_discussion_id", "0", "content", text);
	}

	private static int count() {
		try {
			// Wrapped so it can be used inside waitUntil lambdas.
			return Integer.parseInt(get(detail("101"), "discussion_count"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void discussionComesInPagesOfTenAndRefreshes() throws Exception {
		CommentsActivity c = comments(12);
		// 12 comments, but one page shows 10; pulling up appends the next page.
		assertEquals(10, rows(c));
		pull(c, 380, 0); // up: the next page
		Host.waitUntil(() -> rows(c) > 10, 5000);
		int two = rows(c);
		pull(c, 10, 390); // down: page 0 again
		Host.waitUntil(() -> rows(c) == 10, 5000);
		pull(c, 380, 0); // up: page 1 again
		Host.waitUntil(() -> rows(c) > 10, 5000);
		// Reloading page 1 after going back to page 0 must give the same row count, so no rows are
		// duplicated.
		assertEquals(two, rows(c));
		Host.click(c, R.id.comments_back);
		assertEquals("101", Host.started(RedesignProblemDetailsActivity.class).getStringExtra("questionId"));
	}

	@Test
	public void writeReplyAndDeleteOwnComments() throws Exception {
		Host.newUser();
		say("别人的评论");
		CommentsActivity c = comments(0);
		int before = count();
		Host.type(c, R.id.send_edt, "我的评论");
		Host.click(c, R.id.send);
		Host.waitUntil(() -> Host.visibleTexts(c).contains("我的评论"), 5000);
		assertEquals("103", get(Host.post(Content.GETINFO, 0, "token", token()), "gold")); // 102, a coin for the first comment
		tap(c, "回复");
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.reply_content)).setText("同意");
		reply.findViewById(R.id.sure_send).performClick();
		Host.waitUntil(() -> !reply.isShowing(), 5000);
		assertTrue(Host.visibleTexts(c).contains("同意"));
		// The comment and the reply add 2, and deleting the reply brings the count back to before
		// + 1.
		assertEquals(before + 2, count());
		tap(c, "删除");
		Host.waitUntil(() -> count() == before + 1, 5000);
		assertFalse(Host.visibleTexts(c).contains("同意"));
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		CommentsActivity c = comments(1);
		int before = count();
		// Only spaces: after 500 ms the count must be unchanged and the send button unclickable.
		Host.type(c, R.id.send_edt, "   ");
		Host.click(c, R.id.send);
		later(500);
		assertEquals(before, count());
		assertFalse(c.findViewById(R.id.send).isClickable());
	}
}
