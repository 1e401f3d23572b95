package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.GetUsers;
import com.quarinor.nuenue.unti.Content;

/** The people I exchange letters with; its helpers are shared by the other letter and stamp tests. */
@RunWith(RobolectricTestRunner.class)
public class LetterUsersListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Map keys in the MessagePack replies are raw values, so the plain key must be wrapped before
	 * the lookup.
	 */
	static org.msgpack.type.Value get(MapValue m, String key) {
		return m.get(ValueFactory.createRawValue(key));
	}

	/** A new signed-in user: {token, user_id, nickname, login}. */
	static String[] user() throws Exception {
		String login = Host.newUser();
		String token = MyApplication.getApp().getProperty("token");
		MapValue info = Host.post(Content.GETINFO, 0, "token", token);
		// Callers index this array by position: [0] token, [1] user_id, [2] nickname, [3] login
		// name. The id is taken with toString, while the nickname is read as a raw string.
		return new String[] { token, get(info, "user_id").toString(),
				get(info, "nickname").asRawValue().getString(), login };
	}

	/** A letter through the server; returns its message id. */
	static String send(String[] from, String[] to, String content, int stamp) throws Exception {
		return get(Host.post(Content.SENDMESSAGE, 0, "token", from[0], "to_user_id", to[1], "content", content,
				"stamp_id", "" + stamp), "message_id").toString();
	}

	/** Signs in as me and opens the letter list with the home screen's letter button. */
	static LetterUsersListActivity openList(String[] me) {
		// The token is set before MainActivity is built so the home screen starts as this user;
		// the wait below confirms this by the nickname.
		MyApplication.getApp().setProperty("token", me[0]);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitUntil(() -> me[2].equals(MyApplication.user.getNickname()), 5000);
		Host.click(main, R.id.letter);
		LetterUsersListActivity list = Robolectric
				.buildActivity(LetterUsersListActivity.class, Host.started(LetterUsersListActivity.class)).setup().get();
		Host.waitUntil(() -> list.adapter.getCount() > 0, 5000);
		return list;
	}

	/** The tile of the person with this nickname. */
	static View tile(LetterUsersListActivity list, String nickname) {
		// getChildAt reaches only the tiles currently laid out, not every row the adapter holds.
		GridView g = list.letter_gridView.getRefreshableView();
		for (int i = 0; i < g.getChildCount(); i++) {
			if (((TextView) g.getChildAt(i).findViewById(R.id.author_nickname)).getText().equals(nickname)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + nickname);
	}

	/** Taps the person's tile and returns the screen the app opens next. */
	static Intent tap(LetterUsersListActivity list, String nickname, Class<?> next) {
		GridView g = list.letter_gridView.getRefreshableView();
		View t = tile(list, nickname);
		// performItemClick wants the adapter position, so getPositionForView turns the tile view
		// back into one.
		g.performItemClick(t, g.getPositionForView(t), 0);
		return Host.started(next);
	}

	/** Scrolls to the end of the grid and pulls up, as a finger does. */
	static void pullUp(LetterUsersListActivity list) {
		GridView g = list.letter_gridView.getRefreshableView();
		// The grid is first scrolled to its last row, and the wait lets layout catch up, so the
		// drag below starts at the end of the list.
		g.setSelection(g.getCount() - 1);
		Host.waitUntil(() -> g.getLastVisiblePosition() == g.getCount() - 1, 5000);
		long t = SystemClock.uptimeMillis();
		list.letter_gridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
		// The finger moves up from y=350 to 40 in 20-pixel steps: 16 moves from 340 down to 40,
		// then the release, a 310-pixel drag.
		for (int y = 340; y >= 40; y -= 20) {
			list.letter_gridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.letter_gridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 40, 0));
	}

	@Test
	public void showsMyCorrespondentsWithUnreadMarks() throws Exception {
		String[] a = user(), b = user(), me = user();
		send(a, me, "hello", 50001);
		send(me, b, "hi", 50001);
		LetterUsersListActivity list = openList(me);
		Host.waitUntil(() -> list.adapter.getCount() == 2, 5000);
		assertEquals(View.VISIBLE, tile(list, a[2]).findViewById(R.id.letter_unread).getVisibility());
		assertEquals(View.INVISIBLE, tile(list, b[2]).findViewById(R.id.letter_unread).getVisibility());
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		String[] me = user();
		// Eleven senders is one more than the ten on the first page, so the eleventh appears only
		// after pulling up.
		for (int i = 0; i < 11; i++) {
			send(user(), me, "letter " + i, 50001);
		}
		LetterUsersListActivity list = openList(me);
		assertEquals(10, list.adapter.getCount());
		pullUp(list);
		Host.waitUntil(() -> list.adapter.getCount() == 11, 5000);
	}

	@Test
	public void tapWithoutNewLettersOpensTheLetter() throws Exception {
		String[] b = user(), me = user();
		send(me, b, "hi", 50001);
		Intent i = tap(openList(me), b[2], LetterSliddingActivity.class);
		assertEquals(b[2], ((GetUsers) i.getSerializableExtra("user")).getNickname());
		assertEquals("letter", i.getStringExtra("backType"));
	}

	@Test
	public void signedInElsewhereIsTold() throws Exception {
		String[] a = user(), me = user();
		send(a, me, "hello", 50001);
		LetterUsersListActivity list = openList(me);
		// A fresh login on the server as me makes the app's stored token stale. pullUp's page
		// request then gets the notice, and the page counter stays at 0.
		Host.post(Content.LOGIN, 0, "login_name", me[3], "password", Content.getMd5Value("123456"));
		pullUp(list);
		assertEquals("您的账户在其他设备登录。", Host.notice());
		assertEquals(0, list.page);
	}
}
