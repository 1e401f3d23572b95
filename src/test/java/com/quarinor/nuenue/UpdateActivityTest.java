package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The update page, opened from the home screen's update banner. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	private static final String NOTES = "1. 新的题型\n2. 修正了一些问题";

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** The settings a newer version leaves, then a tap on the home screen's update banner. */
	private static UpdateActivity fromBanner() {
		Host.newDevice();
		MyApplication app = MyApplication.getApp();
		app.setProperty("canUpdate", "yes");
		app.setProperty("update_image", "update.png");
		app.setProperty("update_content", NOTES);
		app.setProperty("apk_url", Content.SERVER + "apk/Nuenue.apk");
		MainActivity home = MainActivityTest.home("00020");
		assertEquals(View.VISIBLE, home.findViewById(R.id.update_hint_layout).getVisibility());
		Host.click(home, R.id.update_view);
		return Robolectric.buildActivity(UpdateActivity.class, Host.started(UpdateActivity.class)).setup().get();
	}

	@Test
	public void showsTheNotesAndDownloadsWithProgress() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final UpdateActivity u = fromBanner();
		assertEquals(NOTES, Host.text(u, R.id.tv_update_content));
		Host.click(u, R.id.update);
		assertEquals(View.VISIBLE, u.findViewById(R.id.progress_layout).getVisibility());
		Host.waitUntil(() -> Host.text(u, R.id.tv_progress).equals("100%"), 5000);
		assertEquals(100, ((ProgressBar) u.findViewById(R.id.pb_update_progress)).getProgress());
		assertNull(Host.nextStarted()); // the placeholder is not this app's package: no installer
	}

	@Test
	public void withoutStorageItSaysSoAndBackWorksOnlyBeforeTheDownload() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UpdateActivity u = fromBanner();
		MainActivityTest.back(u);
		assertTrue(u.isFinishing());
		u = Robolectric.buildActivity(UpdateActivity.class, u.getIntent()).setup().get();
		Host.click(u, R.id.update);
		assertEquals("当前设备无SD卡，数据无法下载", Host.notice());
		MainActivityTest.back(u);
		assertFalse(u.isFinishing());
		Host.click(u, R.id.cancle);
		assertTrue(u.isFinishing());
	}
}
