/*
 * Tests the home screen against the server, either as a guest on a fresh device or as a user made
 * by Host.newUser. home waits until the five coin digits show an expected value, which marks the
 * first reply as handled. lose plays rounds directly on the server to drain coins, and withTag and
 * touch find tagged views and send raw touches. The tests cover guest and user starts, a refused
 * token, an unfinished profile, an offline start, bet limits, the menu, the banner, gift cards,
 * the first-run guide card and the two-press exit.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The home screen: guest and signed-in starts, the bet, the menu, the banner and the gift cards. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	private static String coins(MainActivity a) {
		// The coin count is shown one digit per TextView, so joining the five gives a padded
		// string, such as 00020 for 20 coins.
		return Host.text(a, R.id.textView1) + Host.text(a, R.id.textView2) + Host.text(a, R.id.textView3)
				+ Host.text(a, R.id.textView4) + Host.text(a, R.id.textView5);
	}

	/** The home screen as the launcher opens it, once its first reply has come. */
	static MainActivity home(String coins) {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting on the digits rather than for a fixed time ties each test to the content of the
		// reply.
		Host.waitUntil(() -> coins(a).equals(coins), 5000);
		return a;
	}

	private static String token() {
		return MyApplication.getApp().getToken();
	}

	private static String str(MapValue m, String k) {
		// toString of a raw MessagePack value prints it in quotes, so the quotes are stripped;
		// numbers pass through unchanged.
		return m.get(ValueFactory.createRawValue(k)).toString().replace("\"", "");
	}

	/** Plays on the server as the player with this token: each play costs one play and loses the bet. */
	static void lose(String token, int bet, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// Each round asks for a question with the bet and answers with result 0, so the bet is
			// lost. The answer must echo the question's answer_id and check_code.
			MapValue q = Host.post(Content.GETQUESTION, 0, "token", token, "letter", "A", "gold_bet", bet + "");
			Host.post(Content.ANSWER, 0, "token", token, "answer_id", str(q, "answer_id"), "check_code",
					str(q, "check_code"), "result", "0");
		}
	}

	private static void press(MainActivity a, int id, int times) {
		for (int i = 0; i < times; i++) {
			Host.click(a, id);
		}
	}

	private static List<View> withTag(View v, Object tag, List<View> out) {
		// Calling equals on the tag, not on the view's tag, means untagged views compare as
		// unequal instead of throwing.
		if (tag.equals(v.getTag())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withTag(((ViewGroup) v).getChildAt(i), tag, out);
			}
		}
		return out;
	}

	private static void touch(View v, int action, float x, float y) {
		// The same helper sends DOWN, MOVE and UP, all with downTime 0 and the current uptime as
		// the event time.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void newDeviceStartsAsGuestWithItsCoins() {
		Host.newDevice();
		// A guest starts with 20 coins, shown as 00020, and 5 plays.
		MainActivity a = home("00020");
		assertEquals(20, MyApplication.visitBean.getGold());
		assertEquals(5, MyApplication.visitBean.getRemain_times());
		assertEquals(View.GONE, a.findViewById(R.id.update_hint_layout).getVisibility());
		// the message icon is the guest's way to log in
		Host.click(a, R.id.message_layout);
		Host.started(LoginActivity.class);
	}

	@Test
	public void signedInUserIsWelcomedBack() throws Exception {
		Host.newUser();
		String writer = token();
		Host.newUser();
		MapValue info = Host.post(Content.GETINFO, 0, "token", token());
		Host.post(Content.SENDMESSAGE, 0, "token", writer, "to_user_id", str(info, "user_id"), "content", "你好",
				"stamp_id", "50001");
		// A new user is shown 100 coins; the letter sent above is the one the message count should
		// show.
		MainActivity a = home("00100");
		assertEquals(str(info, "nickname"), Host.text(a, R.id.tv_name));
		// A new user also starts with three of stamp 50001 and 30 plays.
		assertEquals(3, MyApplication.getProCount(50001));
		assertEquals(30, MyApplication.user.getRemain_times());
		assertEquals("1", Host.text(a, R.id.tv_message)); // one new letter
		Host.click(a, R.id.message_layout);
		Host.started(LetterUsersListActivity.class);
	}

	@Test
	public void refusedTokenFallsBackToGuest() {
		Host.newDevice();
		// The server knows no such token, so the home screen must show the notice, clear the token
		// and carry on as a guest.
		MyApplication.getApp().setProperty("token", "signed-in-elsewhere");
		home("00020");
		assertEquals("您的账户在其他设备登录。", Host.notice());
		assertEquals("", token());
	}

	@Test
	public void profileNotSetUpLeadsToItsPage() throws Exception {
		Host.newDevice();
		String login = "user" + System.nanoTime() + "@nuenue.test";
		Host.post(Content.MAKEIDETIFYINGCODE, 0, "login_name", login);
		MapValue r = Host.post(Content.REGISTER, 504, "login_name", login, "password",
				Content.getMd5Value("123456"), "identifying_code", "123456");
		// Only REGISTER has run, without the SETINFO step, so starting home should lead to the
		// profile page.
		MyApplication.getApp().setProperty("token", str(r, "token"));
		Robolectric.buildActivity(MainActivity.class).setup();
		Host.started(RegisterMessageActivity.class);
	}

	@Test
	public void offlineStartSaysSo() {
		Host.newDevice();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device look offline before the home screen starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("无网络连接，请检查网络。", Host.notice());
		Host.click(a, R.id.message_layout);
		Host.started(LoginActivity.class);
	}

	@Test
	public void betStartsTheChooserWithIt() {
		Host.newDevice();
		MainActivity a = home("00020");
		// Three adds and one reduce leave a bet of 4, and the coins shown drop by the bet: 20 − 4
		// = 16, shown as 00016.
		press(a, R.id.add, 3);
		Host.click(a, R.id.reduce);
		assertEquals("4", Host.text(a, R.id.tv1));
		assertEquals("00016", coins(a));
		Host.click(a, R.id.startGame);
		Intent i = Host.started(ChooseActivity.class);
		// The bet travels to the chooser as the betGold extra; the -1 default would show up if the
		// extra were absent.
		assertEquals(4, i.getIntExtra("betGold", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void betStaysWithinItsBoundsAndZeroIsRefused() throws Exception {
		Host.newUser();
		MainActivity a = home("00100");
		Host.click(a, R.id.startGame);
		assertEquals("先下注虐币，才能获得分享。", Host.notice());
		// From 100 coins, eleven adds end at a bet of 20 with 00080 shown, and eleven reduces
		// bring the bet back to 0.
		press(a, R.id.add, 11);
		assertEquals("20", Host.text(a, R.id.tv1));
		assertEquals("00080", coins(a));
		press(a, R.id.reduce, 11);
		assertEquals("0", Host.text(a, R.id.tv1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.textView6).getVisibility());
		// a guest left with 3 coins bets 2, then all 3, never more
		Host.newDevice();
		// The new device first registers as a guest. Its uuid then serves as the token for lose,
		// which loses a 17-coin bet and takes the guest from 20 coins to 3.
		Host.post(Content.VISIT, 0, "device_id", MyApplication.uuid);
		lose(MyApplication.uuid, 17, 1);
		a = home("00003");
		press(a, R.id.add, 2);
		assertEquals("3", Host.text(a, R.id.tv1));
		assertEquals("00000", coins(a));
	}

	@Test
	public void menuOpensTheMembersPages() throws Exception {
		Host.newUser();
		// isNewUser set to 1 makes the home screen open with the side menu already showing.
		Intent newUser = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isNewUser", 1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, newUser).setup().get();
		View menu = a.findViewById(R.id.menulayout);
		assertEquals(View.VISIBLE, menu.getVisibility()); // a new user finds the menu open
		Host.click(a, R.id.menulayout2);
		// The menu hides through an animation, so the clock is moved on 300 ms before its
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, menu.getVisibility());
		Host.click(a, R.id.strategy_layout); // the first-run card out of the way
		Host.started(NoticeActivity.class);
		View page = a.findViewById(R.id.bet_reletive);
		touch(page, MotionEvent.ACTION_DOWN, 5, 440); // a swipe from the left edge, below the banner
		touch(page, MotionEvent.ACTION_MOVE, 150, 440);
		// A 145-pixel drag to the right from x=5 is enough to open the menu again.
		assertEquals(View.VISIBLE, menu.getVisibility());
		Host.click(a, R.id.menulayout2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Host.click(a, R.id.menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		int[] ids = { R.id.photo, R.id.release_question, R.id.share_scene, R.id.ask_answer, R.id.maket, R.id.letter,
				R.id.my_achievements };
		Class<?>[] pages = { SelfMessageActivity.class, PostActivity.class, StickersCameraActivity.class,
				MyQuestionActivity.class, ShoppingMallActivity.class, LetterUsersListActivity.class,
				AchievementsListActivity.class };
		for (int i = 0; i < ids.length; i++) { // each entry opens its page in place of this one
			Host.click(a, ids[i]);
			// nextStarted, not started, so exactly the intent this click produced is checked and
			// no other is skipped over.
			Intent next = Host.nextStarted();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			assertTrue(a.isFinishing());
			if (ids[i] == R.id.ask_answer) {
				assertEquals(1, next.getIntExtra("request_type", 0));
			} else if (ids[i] == R.id.maket) {
				assertEquals("MainActivity", next.getStringExtra("Activity"));
			}
		}
	}

	@Test
	public void menuAsksGuestsToLogIn() {
		Host.newDevice();
		MainActivity a = home("00020");
		for (int id : new int[] { R.id.photo, R.id.release_question, R.id.share_scene, R.id.ask_answer, R.id.maket,
				R.id.letter, R.id.my_achievements }) {
			Host.click(a, R.id.menu);
			Host.click(a, id);
			Intent notice = Host.started(TopDialog.class);
			assertEquals("您尚未登录。", notice.getStringExtra("text"));
			assertEquals(1, notice.getIntExtra("type", -1));
			// A guest stays on the home screen; the notice takes the place of navigation.
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void bannerTapOpensTheGuideOrTheAchievement() {
		Host.newDevice();
		MyApplication.topic_code = ""; // a new process: no topics fetched yet
		MainActivity a = home("00020");
		Host.waitUntil(() -> a.findViewById(R.id.topic_layout).getVisibility() == View.VISIBLE, 5000);
		// The backColor setting is stored as decimal text of a signed int, so after parseInt it
		// matches the literal directly.
		assertEquals(0xFF336699, Integer.parseInt(MyApplication.getApp().getProperty("backColor")));
		View root = a.findViewById(R.id.content_layout);
		// Banner items carry their link as the view tag. The achievement link's view opens the
		// achievements screen with its id, 1, as achievement_id.
		withTag(root, "nuenue://achievement/1", new ArrayList<View>()).get(0).performClick();
		assertEquals(1, Host.started(AchievementsListActivity.class).getIntExtra("achievement_id", 0));
		String guide = "http://www.app-guide.example/app/guide.htm";
		withTag(root, guide, new ArrayList<View>()).get(0).performClick();
		assertEquals(guide, Host.started(NoticeActivity.class).getStringExtra("url"));
	}

	@Test
	public void giftCardsSwipeAwayOrOpenMyQuestions() throws Exception {
		Host.newUser();
		String giver = token();
		Host.newUser();
		MapValue q = Host.post(Content.POSTQUESTION, 0, "token", token(), "type", "103", "question", "1+1=?",
				"answer_items", "2");
		String qid = str(q, "question_id");
		// One present of each of three properties and one comment make the four gift cards checked
		// below.
		for (String pid : new String[] { "30001", "30002", "30003" }) {
			Host.post(Content.PRESENT, 0, "token", giver, "question_id", qid, "property_id", pid);
		}
		Host.post(Content.DISCUSS, 0, "token", giver, "question_id", qid, "content", "好题");
		final MainActivity a = home("00100");
		final ViewGroup cards = (ViewGroup) a.findViewById(R.id.gift_root_layout);
		Host.waitUntil(() -> cards.getChildCount() == 6, 5000); // backdrop, guide card and 4 gift cards
		List<String> texts = Host.visibleTexts(a);
		for (String t : new String[] { "您收到1个大猩猩", "您收到1个骷髅头", "您收到1朵鲜花", "您收到1条新评论" }) {
			assertTrue(t, texts.contains(t));
		}
		View orang = a.findViewById(R.id.gift_layout_orang);
		// A 150-pixel upward drag swipes the card away. The 600 ms of clock lets its removal
		// finish, taking the count from 6 to 5.
		touch(orang, MotionEvent.ACTION_DOWN, 10, 300);
		touch(orang, MotionEvent.ACTION_MOVE, 10, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(a.findViewById(R.id.gift_layout_orang));
		assertEquals(5, cards.getChildCount());
		View flower = a.findViewById(R.id.gift_layout_flower);
		touch(flower, MotionEvent.ACTION_DOWN, 10, 300);
		// A 5-pixel movement counts as a tap, which opens the questions screen with request_type
		// 1.
		touch(flower, MotionEvent.ACTION_UP, 10, 305);
		assertEquals(1, Host.started(MyQuestionActivity.class).getIntExtra("request_type", 0));
		Host.click(a, R.id.gift_bg); // a tap beside the cards clears them all
		assertEquals(0, cards.getChildCount());
	}

	@Test
	public void guideCardShowsOnTheFirstRunOnly() {
		Host.newDevice();
		MainActivity a = home("00020");
		assertEquals(View.VISIBLE, a.findViewById(R.id.gift_bg).getVisibility());
		Host.click(a, R.id.strategy_layout);
		assertNull(a.findViewById(R.id.strategy_layout));
		assertEquals(View.GONE, a.findViewById(R.id.gift_bg).getVisibility());
		assertEquals("http://www.app-guide.example/app/guide.htm",
				Host.started(NoticeActivity.class).getStringExtra("url"));
		// A second home screen in the same process does not bring back the card once it has been
		// dismissed.
		a = home("00020");
		assertNull(a.findViewById(R.id.strategy_layout));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		Host.newDevice();
		MainActivity a = home("00020");
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // the host sees the app's System.exit
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			back(a);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late for a second press
			back(a);
			// These two quick presses lead to System.exit(0), which the installed SecurityManager
			// turns into the exception caught below.
			back(a);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(none);
		}
		assertEquals("exit 0", exit);
		assertEquals(2, ShadowToast.shownToastCount()); // the late press only asked again
		// Before exiting, the app also starts a home-category intent.
		assertTrue(Host.nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(a.isFinishing());
	}

	static void back(android.app.Activity a) {
		// Each press dispatches only a key-down event.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
