/*
 * Tests registration from the sign-in screen's register button. code types a login name and asks
 * for a code, returning the notice, while fill types the code and both passwords and confirms. The
 * tests cover an e-mail registration that leads to the next step, the checks made before a code is
 * sent, a phone registration with each kind of rejected submit, and the agreement page.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** Registering: a code for a phone number or an e-mail, the account, the messages and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The register button of the sign-in screen. */
	static RegisterActivity open() {
		LoginActivity login = LoginActivityTest.open();
		Host.click(login, R.id.register);
		return Robolectric.buildActivity(RegisterActivity.class, Host.started(RegisterActivity.class)).setup().get();
	}

	/** Types the login name, asks for a code; returns the notice. */
	static String code(RegisterActivity a, String name) {
		Host.type(a, R.id.et_email, name);
		Host.click(a, R.id.get_code);
		return Host.notice();
	}

	static void fill(RegisterActivity a, String code, String password, String again) {
		Host.type(a, R.id.et_code, code);
		Host.type(a, R.id.et_password, password);
		Host.type(a, R.id.et_password_again, again);
		Host.click(a, R.id.confirm);
	}

	@Test
	public void aCodeForAnEmailRegistersTheAccount() throws Exception {
		RegisterActivity a = open();
		// nanoTime makes each run's address new, so the server never treats it as taken.
		String mail = "r" + System.nanoTime() + "@nuenue.test";
		assertEquals("验证码已发至您邮箱。", code(a, mail));
		// A three-character password is refused before the valid one is sent.
		fill(a, "123456", "abc", "abc");
		assertEquals("请输入至少6位的密码。", Host.notice());
		fill(a, "123456", "abcdef", "abcdef");
		Host.started(RegisterMessageActivity.class);
		assertTrue(MyApplication.getApp().getProperty("token").length() > 0);
		// The server must accept a login with the new address and Content.getMd5Value of the
		// password.
		Host.post(Content.LOGIN, 504, "login_name", mail, "password", Content.getMd5Value("abcdef"));
	}

	@Test
	public void namesAndTakenAccountsBeforeACode() {
		RegisterActivity a = open();
		// Confirming with no code asked for yet is refused.
		Host.click(a, R.id.confirm);
		assertEquals("请先获取验证码", Host.notice());
		Host.click(a, R.id.get_code);
		assertEquals("请输入正确的手机号或邮箱.", Host.notice());
		assertEquals("手机号输入不正确。", code(a, "12345"));
		assertEquals("邮箱格式不正确。", code(a, "demo@nuenue"));
		assertEquals("该用户已存在。", code(a, "demo@nuenue.test"));
		// After the rejected requests, the get-code button is still shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.get_code).getVisibility());
	}

	@Test
	public void aPhoneCodeThenShortPasswordsAndAWrongCode() throws Exception {
		RegisterActivity a = open();
		// The last eight digits of nanoTime are zero-padded after "139", so a remainder of 123
		// gives "13900000123", which is always 11 digits.
		String phone = String.format("139%08d", System.nanoTime() % 100000000L);
		assertEquals("验证码已发至您手机上。", code(a, phone));
		fill(a, "123456", "12345", "12345");
		assertEquals("请输入至少6位的密码。", Host.notice());
		fill(a, "123456", "123456", "654321");
		assertEquals("两次输入的密码不一致。", Host.notice());
		fill(a, "000000", "123456", "123456");
		assertEquals("验证码错误。", Host.notice());
		// A code is tied to the number it was sent to, so switching numbers is refused even with a
		// correct code.
		Host.type(a, R.id.et_email, "13900000000");
		fill(a, "123456", "123456", "123456");
		assertEquals("请用之前获取验证码的手机号注册。", Host.notice());
		Host.type(a, R.id.et_email, phone);
		Host.post(Content.REGISTER, 504, "login_name", phone, "password", Content.getMd5Value("123456"),
				"identifying_code", "123456"); // the number is taken meanwhile
		fill(a, "123456", "123456", "123456");
		assertEquals("该用户已存在。", Host.notice());
	}

	@Test
	public void theAgreementOpensAsAWebPage() {
		// The agreement row opens NoticeActivity, and SettingActivityTest.page returns the address
		// it loads.
		assertEquals("http://www.vendor.example/app/agreement.htm", SettingActivityTest.page(open(), R.id.tv_protocol));
	}
}
