/*
 * Tests the settings screen reached from the own page. page taps a row, builds the NoticeActivity
 * it starts and returns the address its WebView last loaded. file writes zero-filled files under
 * the nuenue folder on external storage, so that clearing the cache has a known size to report.
 * The tests cover the rows that open screens, the cache size notices and logging out.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;

/** Settings: the rows that open screens, clearing the cache and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The setting button of the own page. */
	static SettingActivity open() throws Exception {
		// SelfMessageActivityTest.open signs up a new user first, so each test starts from its own
		// account.
		Host.click(SelfMessageActivityTest.open(), R.id.setting);
		return Robolectric.buildActivity(SettingActivity.class, Host.started(SettingActivity.class)).setup().get();
	}

	/** Taps the row; returns the address the web page (NoticeActivity) loads. */
	static String page(android.app.Activity a, int row) {
		Host.click(a, row);
		NoticeActivity n = Robolectric.buildActivity(NoticeActivity.class, Host.started(NoticeActivity.class))
				.setup().get();
		return shadowOf((WebView) n.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		SettingActivity a = open();
		// Each row tap records its started intent, which the next Host.started call checks before
		// the next row is tapped.
		Host.click(a, R.id.change_password_layout);
		Host.started(ChangePasswordActivity.class);
		Host.click(a, R.id.message_permit_layout);
		Host.started(SelfMessagePermitActivity.class);
		assertEquals("http://www.sample-host.example/app/agreement.htm", page(a, R.id.agreement_layout));
		assertEquals("http://www.sample-host.example/app/guide.htm", page(a, R.id.stratery));
	}

	static void file(String name, int bytes) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "nuenue/" + name);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), new byte[bytes]);
	}

	@Test
	public void clearingTheCacheShowsItsSizeAndEmptiesTheFolder() throws Exception {
		SettingActivity a = open();
		file("avatar/a.jpg", 1024);
		file("head/b.png", 1024);
		Host.click(a, R.id.remove_cache);
		// 2 × 1024 bytes reads as 2.0K, and the whole folder is deleted.
		assertEquals("您共清除了2.0K的数据", Host.notice());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "nuenue").exists());
		file("c.png", 3 * 1048576);
		Host.click(a, R.id.remove_cache);
		// 3 × 1048576 bytes reads as 3.0M.
		assertEquals("您共清除了3.0M的数据", Host.notice());
		file("d.png", 1048576);
		Host.click(a, R.id.remove_cache);
		// The earlier clear left nothing behind, so only the new 1 MB is counted.
		assertEquals("您共清除了1.0M的数据", Host.notice());
	}

	@Test
	public void logOutClearsTheTokenAndGoesHome() throws Exception {
		SettingActivity a = open();
		Host.click(a, R.id.exit_layout);
		Host.started(MainActivity.class);
		// Logging out leaves the stored token as an empty string.
		assertEquals("", MyApplication.getApp().getProperty("token"));
	}
}
