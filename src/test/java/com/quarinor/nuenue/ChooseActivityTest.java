/*
 * Tests the choose screen, reusing open, choose, next, later and get from
 * RedesignProblemDetailsActivityTest. Each game (hook, mosaic, electric, self) is reached by
 * tapping its tile. The game must then start an activity in the answer package with the letter it
 * shows and a bet of 2, which assertAsked checks. The strip's taps and swipes lead to the PK page
 * and My Props. The refusal tests push the server to each limit through direct GETQUESTION and
 * ANSWER calls, then check the notice the app shows.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.choose;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.get;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.later;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.next;
import static com.quarinor.nuenue.RedesignProblemDetailsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** Choosing a game: the tiles to the letter games, the strip to PK and the props, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Clicks the view and returns the intent that Host.started reports for the given class.
	 */
	private static Intent tap(Activity a, int id, Class<?> next) {
		Host.click(a, id);
		return Host.started(next);
	}

	/** A new user's choose screen, the tile tapped: the game it opens. */
	private static <T extends Activity> T game(int tile, Class<T> cls) {
		// Chains the steps: a choose screen opened from choose(), the tile tapped, then the game
		// opened with the intent it was started by.
		return open(cls, tap(open(ChooseActivity.class, choose()), tile, cls));
	}

	private static void touch(View v, int action, float y) {
		// The event goes to x 100 and the given y, with down time 0 and the current uptime as
		// event time.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	private static void assertAsked(Intent answer, String letter) {
		// The class name doubles as the failure message, so a wrong target is reported by name.
		assertTrue(answer.getComponent().getClassName(), answer.getComponent().getClassName().contains(".answer."));
		assertEquals(letter, answer.getStringExtra("letter"));
		assertEquals(2, answer.getIntExtra("betGold", 0));
	}

	private static MapValue ask(String token, int bet) throws Exception {
		// Asks the server for a question on letter Z with an empty achievement id, to use up plays
		// or stake coins without any screen.
		return Host.post(Content.GETQUESTION, 0, "token", token, "gold_bet", "" + bet, "letter", "Z", "achievement_id", "");
	}

	@Test
	public void noPlaysLeftGetsTheNoticeInsteadOfAGame() throws Exception {
		Host.newUser();
		// Thirty requests use up the new user's plays; refusedQuestionsShowTheAppsNotices also
		// counts to 30 (5 + 25).
		for (int i = 0; i < 30; i++) {
			ask(MyApplication.getApp().getToken(), 0);
		}
		MainActivity m = open(MainActivity.class, null);
		// The home screen must show the user's 100 coins before the buttons are pressed.
		Host.waitUntil(() -> MyApplication.user.getGold() == 100, 5000);
		Host.click(m, R.id.add);
		Host.click(m, R.id.startGame);
		Host.click(open(ChooseActivity.class, Host.started(ChooseActivity.class)), R.id.hook);
		assertEquals("获得分享次数用完\n请在虐虐商城用虐币购买更多分享。", Host.notice());
		// After the refusal, no further activity may have been started.
		assertNull(Host.nextStarted());
	}

	@Test
	public void stripAndBackLeadToPkPropsAndHome() throws Exception {
		Host.newUser();
		Intent c = choose();
		int[] ids = { R.id.left_image, R.id.right_image, R.id.back };
		Class<?>[] next = { PKActivity.class, MyPropActivity.class, MainActivity.class };
		for (int i = 0; i < 3; i++) {
			tap(open(ChooseActivity.class, c), ids[i], next[i]);
		}
		// A sideways drag of 100 pixels each way on the strip: rightward must open PK and leftward
		// My Props, checked after 500 ms.
		for (int dx : new int[] { 100, -100 }) {
			View strip = open(ChooseActivity.class, c).findViewById(R.id.bottom_layout);
			strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0));
			strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150 + dx, 10, 0));
			later(500);
			Host.started(dx > 0 ? PKActivity.class : MyPropActivity.class);
		}
	}

	@Test
	public void pkPageSaysSorryAndLeadsOn() throws Exception {
		Host.newUser();
		Intent pk = tap(open(ChooseActivity.class, choose()), R.id.left_image, PKActivity.class);
		assertTrue(Host.visibleTexts(open(PKActivity.class, pk)).contains("抱歉，PK 模式暂未开放"));
		// PK's right image goes back to the choose screen with the bet of 2 kept.
		assertEquals(2, tap(open(PKActivity.class, pk), R.id.right_image, ChooseActivity.class).getIntExtra("betGold", 0));
		tap(open(PKActivity.class, pk), R.id.left_image, MyPropActivity.class);
		tap(open(PKActivity.class, pk), R.id.back, MainActivity.class);
	}

	@Test
	public void myPropsShowTheirCountsAndLeadToTheShop() throws Exception {
		Host.newUser();
		Host.post(Content.ORDER, 0, "token", MyApplication.getApp().getToken(), "order_sequence", "1:2");
		MyPropActivity p = game(R.id.right_image, MyPropActivity.class);
		GridView grid = (GridView) p.findViewById(R.id.myprop_grid);
		assertEquals(7, grid.getCount());
		View first = grid.getChildAt(0);
		assertEquals("3", ((TextView) first.findViewById(R.id.prop_number)).getText().toString()); // matches: 1 + 2 bought
		grid.performItemClick(first, 0, 0);
		assertEquals("MyPropActivity", Host.started(ShoppingMallActivity.class).getStringExtra("Activity"));
	}

	@Test
	public void hookDrawsALetterAndAsksForItsQuestion() throws Exception {
		Host.newUser();
		HookActivity h = game(R.id.hook, HookActivity.class);
		View hook = h.findViewById(R.id.fishhook);
		touch(hook, MotionEvent.ACTION_DOWN, 0);
		// Dragging the hook 3000 pixels down carries it past the sea, which draws a letter.
		touch(hook, MotionEvent.ACTION_MOVE, 3000);
		assertAsked(next(".answer."), Host.text(h, R.id.tv));
	}

	@Test
	public void hookDraggedOnPastTheSeaAsksOnlyOnce() throws Exception {
		Host.newUser();
		HookActivity h = game(R.id.hook, HookActivity.class);
		String token = MyApplication.getApp().getToken();
		// remain_times is read before the drag so the end can check that the play count fell by
		// exactly one.
		String plays = get(Host.post(Content.GETINFO, 0, "token", token), "remain_times");
		View hook = h.findViewById(R.id.fishhook);
		touch(hook, MotionEvent.ACTION_DOWN, 0);
		touch(hook, MotionEvent.ACTION_MOVE, 3000);
		// After 1.2 s the finger moves further; this must not cause a second question request.
		later(1200);
		touch(hook, MotionEvent.ACTION_MOVE, 3100); // the finger goes on down
		assertAsked(next(".answer."), Host.text(h, R.id.tv));
		later(3000); // a second drop would have asked by now
		// Every activity started since the first question must be outside the answer package.
		for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
			assertFalse(i.getComponent().getClassName(), i.getComponent().getClassName().contains(".answer."));
		}
		assertEquals(Integer.parseInt(plays) - 1, Integer.parseInt(get(Host.post(Content.GETINFO, 0, "token", token), "remain_times")));
	}

	@Test
	public void mosaicUncoversACardsLetterAndAsksForItsQuestion() throws Exception {
		Host.newUser();
		MosaicActivity m = game(R.id.mosaic, MosaicActivity.class);
		GridView cards = (GridView) m.findViewById(R.id.gridView);
		// Tapping the fifth card, position 4, must uncover its letter and ask for the question.
		cards.performItemClick(cards.getChildAt(4), 4, 4);
		assertAsked(next(".answer."), Host.text(m, R.id.tv));
	}

	@Test
	public void electricPlugShowsALetterAndAsksForItsQuestion() throws Exception {
		Host.newUser();
		ElectricActivity e = game(R.id.electric, ElectricActivity.class);
		View plug = e.findViewById(R.id.plug);
		// The plug is dragged up from y 3000 to 0, the opposite way to the hook.
		touch(plug, MotionEvent.ACTION_DOWN, 3000);
		touch(plug, MotionEvent.ACTION_MOVE, 0);
		assertAsked(next(".answer."), Host.text(e, R.id.tv));
	}

	@Test
	public void selfPicksTheLetterAndAsksForItsQuestion() throws Exception {
		Host.newUser();
		Intent self = tap(open(ChooseActivity.class, choose()), R.id.self_selection, SelfActivity.class);
		GridView letters = (GridView) open(SelfActivity.class, self).findViewById(R.id.gridView);
		// Position 2 is the third letter, C, whose question must open MultiSelectActivity.
		letters.performItemClick(letters.getChildAt(2), 2, 2);
		Intent q = next(".answer.");
		assertAsked(q, "C");
		assertEquals("com.quarinor.nuenue.answer.MultiSelectActivity", q.getComponent().getClassName());
		assertEquals(2, tap(open(SelfActivity.class, self), R.id.back, ChooseActivity.class).getIntExtra("betGold", 0));
	}

	/**
	 * Opens a self-selection screen with the bet replaced, taps the first letter and returns the
	 * notice the refusal produced.
	 */
	private static String refused(Intent self, int bet) {
		GridView letters = (GridView) open(SelfActivity.class, new Intent(self).putExtra("betGold", bet)).findViewById(R.id.gridView);
		letters.performItemClick(letters.getChildAt(0), 0, 0);
		return Host.notice();
	}

	@Test
	public void refusedQuestionsShowTheAppsNotices() throws Exception {
		Host.newUser();
		String token = MyApplication.getApp().getToken();
		Intent self = tap(open(ChooseActivity.class, choose()), R.id.self_selection, SelfActivity.class);
		SelfActivity s = open(SelfActivity.class, self);
		// The letter "?" is passed straight to getQuestion to get the wrong-letter notice.
		s.getQuestion(s, 2, "?", "", "ordinary");
		assertEquals("字母选择错误。", Host.notice());
		// A bet of 22 is over the limit, while the bet of 20 used below is not.
		assertEquals("下注超限。", refused(self, 22));
		// Five lost bets of 20 empty the 100 coins, so even a bet of 2 is refused afterwards.
		for (int i = 0; i < 5; i++) { // 100 coins lost
			MapValue q = ask(token, 20);
			Host.post(Content.ANSWER, 0, "token", token, "answer_id", get(q, "answer_id"), "check_code", get(q, "check_code"), "result", "-1");
		}
		assertEquals("虐币不足。", refused(self, 2));
		// 5 + 25 = 30 plays used, so even a bet of 0 is refused.
		for (int i = 0; i < 25; i++) { // the rest of the 30 plays
			ask(token, 0);
		}
		assertEquals("获得分享的次数用完\n请在商城购买更多分享。", refused(self, 0));
		// A token the server never issued is answered with the signed-in-elsewhere notice.
		MyApplication.getApp().setProperty("token", "signed-in-elsewhere");
		assertEquals("您的账户在其他设备登录。", refused(self, 2));
	}
}
