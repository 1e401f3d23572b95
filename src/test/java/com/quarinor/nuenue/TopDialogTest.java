/*
 * Exercises the TopDialog notice activity under Robolectric. Each test resets state through Host
 * and opens the home screen via MainActivityTest.home, which launches the dialog. It then builds a
 * TopDialog from the intent that Host.started returns and checks the text, which controls are
 * shown, and how the dialog closes.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;

/** The notices of every screen: type 0 (a message), 1 (with Login) and 3 (published). */
@RunWith(RobolectricTestRunner.class)
public class TopDialogTest {

	/**
	 * Runs before every test, so each one starts against the local server with permissions already
	 * granted.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Clicks the given button on a fresh home screen, then sets up a TopDialog from the intent
	 * that this click started.
	 */
	private static TopDialog show(int button) {
		Host.click(MainActivityTest.home("00020"), button);
		return Robolectric.buildActivity(TopDialog.class, Host.started(TopDialog.class)).setup().get();
	}

	@Test
	public void messageClosesByItself() {
		Host.newDevice();
		final TopDialog d = show(R.id.startGame); // Start with no bet
		assertEquals("先下注虐币，才能获得分享。", Host.text(d, R.id.dialognew_text));
		assertEquals(View.GONE, d.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.type_two).getVisibility());
		assertFalse(d.isFinishing());
		// The message notice closes without a tap: the test fails unless the dialog is finishing
		// within 3000 ms.
		Host.waitUntil(() -> d.isFinishing(), 3000);
	}

	@Test
	public void loginNoticeLeadsToLogIn() {
		Host.newDevice();
		TopDialog d = show(R.id.letter); // a guest opens the letters
		assertEquals("您尚未登录。", Host.text(d, R.id.dialognew_text));
		assertEquals(View.VISIBLE, d.findViewById(R.id.login).getVisibility());
		Host.click(d, R.id.login);
		Host.started(LoginActivity.class);
		assertTrue(d.isFinishing());
	}

	@Test
	public void publishedNoticeShowsOnceAndClosesOnATap() throws Exception {
		Host.newUser();
		// The home screen reads this flag on start, shows the published notice and clears it, so
		// the property reads empty afterwards.
		MyApplication.getApp().setProperty("post_flag", "yes"); // as PostActivity leaves it after a post
		MainActivityTest.home("00100");
		TopDialog d = Robolectric.buildActivity(TopDialog.class, Host.started(TopDialog.class)).setup().get();
		assertEquals("发布成功。\n可在[我的分享]版块对分享进行加速。", Host.text(d, R.id.dialognew_text));
		assertEquals("", MyApplication.getApp().getProperty("post_flag"));
		Host.click(d, R.id.top_rel);
		assertTrue(d.isFinishing());
		// A second home start with the flag already cleared must launch nothing, so the notice
		// appears only once.
		MainActivityTest.home("00100");
		assertEquals(null, Host.nextStarted());
	}
}
