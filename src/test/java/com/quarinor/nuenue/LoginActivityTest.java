/*
 * Tests the sign-in screen, always reached the way a guest reaches it. open makes a fresh device,
 * waits for the guest's coins on the home screen and taps the message icon; logIn fills both
 * fields and taps login. The tests cover a successful login, the notices for empty fields and a
 * wrong password, an account with no profile being sent to profile setup, and the other buttons.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** Signing in: name and password, the notices, the unfinished profile and the other buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** A guest taps the login shortcut of the home screen. */
	static LoginActivity open() {
		Host.newDevice();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A positive guest gold count shows that the home screen's visit reply has been handled,
		// so the tap below acts on a ready screen.
		Host.waitUntil(() -> MyApplication.visitBean.getGold() > 0, 5000);
		Host.click(home, R.id.message_layout);
		return Robolectric.buildActivity(LoginActivity.class, Host.started(LoginActivity.class)).setup().get();
	}

	static void logIn(LoginActivity a, String name, String password) {
		Host.type(a, R.id.et_admin, name);
		Host.type(a, R.id.et_pass, password);
		Host.click(a, R.id.login);
	}

	@Test
	public void logInSavesTheTokenAndOpensHome() throws Exception {
		String login = Host.newUser();
		LoginActivity a = open();
		logIn(a, login, "123456");
		Host.started(MainActivity.class);
		String token = MyApplication.getApp().getProperty("token");
		assertTrue(token.length() > 0);
		// COMEBACK with the saved token must answer 2xx, which shows the server accepts the token
		// the login stored.
		Host.post(Content.COMEBACK, 0, "token", token);
	}

	@Test
	public void emptyFieldsAndAWrongPasswordGetNotices() throws Exception {
		String login = Host.newUser();
		LoginActivity a = open();
		Host.click(a, R.id.login);
		assertEquals("请输入用户名。", Host.notice());
		logIn(a, login, "");
		assertEquals("请输入密码。", Host.notice());
		logIn(a, login, "654321");
		assertEquals("用户名或密码错误", Host.notice());
		assertEquals("", MyApplication.getApp().getProperty("token"));
	}

	@Test
	public void anUnfinishedProfileGoesToRegisterMessage() throws Exception {
		String login = "p" + System.nanoTime() + "@nuenue.test";
		Host.post(Content.MAKEIDETIFYINGCODE, 0, "login_name", login);
		// Registration stops before SETINFO, so the profile is left unfinished; REGISTER is
		// expected to answer 504 here, as in Host.newUser.
		Host.post(Content.REGISTER, 504, "login_name", login, "password", Content.getMd5Value("123456"),
				"identifying_code", "123456");
		logIn(open(), login, "123456");
		Host.started(RegisterMessageActivity.class);
		assertTrue(MyApplication.getApp().getProperty("token").length() > 0);
	}

	@Test
	public void otherAccountsRegisterAndBack() {
		LoginActivity a = open();
		Host.click(a, R.id.weibo);
		assertEquals("授权未成功，请尝试其他方式登录。", Host.notice());
		Host.click(a, R.id.douban);
		assertEquals("授权未成功，请尝试其他方式登录。", Host.notice());
		Host.click(a, R.id.register);
		Host.started(RegisterActivity.class);
		// The register button moved on to another screen, so a fresh open() supplies a new login
		// screen for the back button.
		a = open();
		Host.click(a, R.id.login_back);
		Host.started(MainActivity.class);
	}
}
