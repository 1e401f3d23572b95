package com.quarinor.nuenue;

import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.answered;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.detail;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.get;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.later;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.tap;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinor.nuenue.unti.Content;

/** A question's discussion, opened from its page: the list in pages, writing, replying and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** After answering 101 (and what runs before it), "more comments" on its page. */
	private static CommentsActivity comments(Runnable before) throws Exception {
		RedesignProblemDetailsActivity d = answered();
		before.run();
		Host.click(d, R.id.more_comments_view);
		Intent i = Host.started(CommentsActivity.class);
		assertEquals("redprobleam", i.getStringExtra("activity"));
		assertTrue(d.isFinishing());
		CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, i).setup().get();
		shadowOf(c).setCurrentFocus(c.findViewById(R.id.send_edt)); // the user taps into the field
		Host.waitUntil(() -> rows(c) > 0, 5000);
		return c;
	}

	private static int rows(CommentsActivity c) {
		ListView l = ((PullToRefreshListView) c.findViewById(R.id.comments_list)).getRefreshableView();
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static void pull(View v, int from, int to) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private static void say(String text) {
		try {
			Host.post(Content.DISCUSS, 0, "token", token(), "question_id", "101", "reply_discussion_id", "0", "content", text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void discussionComesInPagesOfTenAndRefreshes() throws Exception {
		final CommentsActivity c = comments(() -> {
			for (int i = 0; i < 12; i++) {
				say("第" + i + "条");
			}
		});
		assertEquals(10, rows(c));
		PullToRefreshListView list = (PullToRefreshListView) c.findViewById(R.id.comments_list);
		list.getRefreshableView().setSelection(rows(c));
		later(200);
		pull(list, 380, 0);
		Host.waitUntil(() -> rows(c) > 10, 5000);
		list.getRefreshableView().setSelection(0);
		later(200);
		pull(list, 10, 390);
		Host.waitUntil(() -> rows(c) == 10, 5000);
		Host.click(c, R.id.comments_back);
		assertEquals("101", Host.started(RedesignProblemDetailsActivity.class).getStringExtra("questionId"));
	}

	@Test
	public void writeReplyAndDeleteOwnComments() throws Exception {
		Host.newUser();
		say("别人的评论");
		final CommentsActivity c = comments(() -> {
		});
		int before = Integer.parseInt(get(detail("101"), "discussion_count"));
		Host.type(c, R.id.send_edt, "我的评论");
		Host.click(c, R.id.send);
		Host.waitUntil(() -> Host.visibleTexts(c).contains("我的评论"), 5000);
		assertEquals(View.VISIBLE, c.findViewById(R.id.add_rel).getVisibility()); // a coin for the first comment
		tap(c.getWindow().getDecorView(), "回复");
		Dialog reply = ShadowDialog.getLatestDialog();
		((android.widget.EditText) reply.findViewById(R.id.reply_content)).setText("同意");
		reply.findViewById(R.id.sure_send).performClick();
		Host.waitUntil(() -> !reply.isShowing(), 5000);
		assertTrue(Host.visibleTexts(c).contains("同意"));
		assertEquals(before + 2, Integer.parseInt(get(detail("101"), "discussion_count")));
		tap(c.getWindow().getDecorView(), "删除");
		Host.waitUntil(() -> {
			try {
				return Integer.parseInt(get(detail("101"), "discussion_count")) == before + 1;
			} catch (Exception e) {
				return false;
			}
		}, 5000);
		assertFalse(Host.visibleTexts(c).contains("同意"));
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		CommentsActivity c = comments(() -> say("有一条"));
		String count = get(detail("101"), "discussion_count");
		Host.type(c, R.id.send_edt, "   ");
		Host.click(c, R.id.send);
		later(500);
		assertEquals(count, get(detail("101"), "discussion_count"));
		assertFalse(c.findViewById(R.id.send).isClickable());
	}
}
