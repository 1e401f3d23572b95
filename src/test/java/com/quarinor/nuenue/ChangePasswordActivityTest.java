/*
 * Opens the change-password screen from the settings and fills the old, new and repeated password
 * fields through change(). The first test changes the password, then checks at the server that the
 * old password is refused with code 502 and the new one accepted, both sent as MD5 values. The
 * second test makes each input check fail in turn, then tries a wrong old password, reading the
 * notice after each attempt.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** Changing the password: the checks, a wrong old password, then logging in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The change-password row of the settings, for the user signed in. */
	static ChangePasswordActivity open() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.click(s, R.id.change_password_layout);
		return Robolectric.buildActivity(ChangePasswordActivity.class, Host.started(ChangePasswordActivity.class))
				.setup().get();
	}

	/**
	 * All three fields are typed before each confirm, so every attempt replaces the previous
	 * attempt's values.
	 */
	static void change(ChangePasswordActivity a, String old, String pass, String again) {
		Host.type(a, R.id.et_old_password, old);
		Host.type(a, R.id.et_new_password, pass);
		Host.type(a, R.id.et_repeat_password, again);
		Host.click(a, R.id.confirm);
	}

	@Test
	public void newPasswordThenLogInAgain() throws Exception {
		String login = Host.newUser();
		ChangePasswordActivity a = open();
		change(a, "123456", "abcdef", "abcdef");
		Host.started(LoginActivity.class);
		assertEquals("密码修改成功。", Host.notice());
		Host.post(Content.LOGIN, 502, "login_name", login, "password", Content.getMd5Value("123456"));
		Host.post(Content.LOGIN, 0, "login_name", login, "password", Content.getMd5Value("abcdef"));
	}

	@Test
	public void checksAndAWrongOldPassword() throws Exception {
		Host.newUser();
		ChangePasswordActivity a = open();
		// Each attempt breaks exactly one rule, so each notice is tied to a single check; here
		// five letters fall short of the six-character minimum.
		change(a, "123456", "abcde", "abcde");
		assertEquals("请至少6位以上的密码。", Host.notice());
		change(a, "", "abcdef", "abcdef");
		assertEquals("请输入旧密码。", Host.notice());
		change(a, "123456", "abcdef", "");
		assertEquals("请重复输入密码。", Host.notice());
		change(a, "123456", "abcdef", "abcdeg");
		assertEquals("两次密码输入不一致。", Host.notice());
		change(a, "654321", "abcdef", "abcdef");
		assertEquals("修改失败，旧密码输入错误。", Host.notice());
	}
}
