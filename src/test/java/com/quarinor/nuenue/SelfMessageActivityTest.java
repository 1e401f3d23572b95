/*
 * Checks the own page reached from the home menu's avatar. open signs up a new user, waits for the
 * user id, taps the avatar and waits until the nickname field shows the loaded nickname. One test
 * saves a signature and a new avatar and reads both back from the server, and the other checks the
 * notices for an empty or taken nickname.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;

/** The own page: nickname and signature from the server, saved back; the ways on. */
@RunWith(RobolectricTestRunner.class)
public class SelfMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** A new signed-in user taps the avatar of the home screen's menu; the page has loaded. */
	static SelfMessageActivity open() throws Exception {
		Host.newUser();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tap only counts once the home screen has loaded the user.
		Host.waitUntil(() -> MyApplication.user.getUser_id() > 0, 5000);
		Host.click(home, R.id.photo);
		SelfMessageActivity a = Robolectric.buildActivity(SelfMessageActivity.class,
				Host.started(SelfMessageActivity.class)).setup().get();
		Host.waitUntil(() -> Host.text(a, R.id.et_username).equals(MyApplication.user.getNickname()), 5000);
		return a;
	}

	@Test
	public void signatureAndANewAvatarAreSaved() throws Exception {
		SelfMessageActivity a = open();
		// The picture picker from PostActivityTest returns the crop result, and only the file name
		// is compared with the server's avatar.
		String avatar = new File(PostActivityTest.pickPicture(a, a.findViewById(R.id.camera), 0xFF33CC66)
				.getStringExtra("path")).getName();
		// Waits for the upload to finish before saving.
		Host.waitUntil(() -> a.findViewById(R.id.loading_logo).getVisibility() != View.VISIBLE, 10000);
		Host.type(a, R.id.et_signature, "每天一题。");
		Host.click(a, R.id.confirm);
		assertEquals("保存成功。", Host.notice());
		assertEquals("每天一题。", RegisterMessageActivityTest.info("signature"));
		assertEquals(avatar, RegisterMessageActivityTest.info("avatar"));
	}

	@Test
	public void emptyOrTakenNicknameGetNotices() throws Exception {
		SelfMessageActivity a = open();
		// A single space counts as no nickname.
		Host.type(a, R.id.et_username, " ");
		Host.click(a, R.id.confirm);
		assertEquals("请设置昵称。", Host.notice());
		Host.type(a, R.id.et_username, "虐虐君");
		Host.click(a, R.id.confirm);
		assertEquals("该用户已存在。", Host.notice());
	}
}
