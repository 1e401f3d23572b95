/*
 * Tests the update page reached from the home screen's update banner. The home screen is started
 * twice: the first start asks the server whether an update exists and stores the answer in the
 * canUpdate property, and the second start shows or hides the banner by that answer. The download
 * tests set the shadow external storage state before tapping update. They then check the notes
 * text, the progress readout, the error notices, and how back and cancel finish the page.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The update page, opened from the home screen's update banner. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	/**
	 * Expected in tv_update_content; it is the notes text the seeded server sends with its newer
	 * version.
	 */
	private static final String NOTES = "新的题型，修正了一些问题。"; // the seed's

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** A fresh install started twice, the second start after the first one's update answer has come. */
	private static MainActivity secondStart(String canUpdate) {
		// Each call starts from a fresh install, so the first home start is the one that fetches
		// the update answer.
		Host.newDevice();
		MainActivityTest.home("00020");
		// Waits up to 5000 ms until canUpdate holds the expected answer; starting the second home
		// screen earlier would show the banner from a missing answer.
		Host.waitUntil(() -> canUpdate.equals(MyApplication.getApp().getProperty("canUpdate")), 5000);
		return MainActivityTest.home("00020");
	}

	/** A fresh install's first start learns of the seed's newer version; the second shows the banner, tapped. */
	private static UpdateActivity fromBanner() {
		MainActivity home = secondStart("yes");
		assertEquals(View.VISIBLE, home.findViewById(R.id.update_hint_layout).getVisibility());
		Host.click(home, R.id.update_view);
		return Robolectric.buildActivity(UpdateActivity.class, Host.started(UpdateActivity.class)).setup().get();
	}

	@Test
	public void theSeedsOwnVersionShowsNoBanner() {
		// Giving the installed package version 2 makes it equal to the seed's version, so the
		// first start stores "no" and the second start hides the banner.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		assertEquals(View.GONE, secondStart("no").findViewById(R.id.update_hint_layout).getVisibility());
	}

	@Test
	public void showsTheNotesAndDownloadsWithProgress() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final UpdateActivity u = fromBanner();
		assertEquals(NOTES, Host.text(u, R.id.tv_update_content));
		Host.click(u, R.id.update);
		assertEquals(View.VISIBLE, u.findViewById(R.id.progress_layout).getVisibility());
		// The download runs in the background; the test polls the progress text for up to 5000 ms
		// until it reads 100%.
		Host.waitUntil(() -> Host.text(u, R.id.tv_progress).equals("100%"), 5000);
		assertEquals(100, ((ProgressBar) u.findViewById(R.id.pb_update_progress)).getProgress());
		assertNull(Host.nextStarted()); // the placeholder is not this app's package: no installer
	}

	@Test
	public void aDownloadThatFailsSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateActivity u = fromBanner();
		Host.settle(500); // the second start's update answer is in
		MyApplication.getApp().setProperty("apk_url", Content.SERVER + "apk.missing"); // not on the server
		// The tap downloads from apk_url, which was overwritten only after the update answer had
		// landed. The file is absent from the server, so the download fails and the network error
		// notice appears.
		Host.click(u, R.id.update);
		assertEquals("连接网络异常。", Host.notice());
	}

	@Test
	public void withoutStorageItSaysSoAndBackWorksOnlyBeforeTheDownload() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UpdateActivity u = fromBanner();
		// Before any download attempt, back finishes the page; the test then rebuilds the page
		// from the same intent to go on.
		MainActivityTest.back(u);
		assertTrue(u.isFinishing());
		u = Robolectric.buildActivity(UpdateActivity.class, u.getIntent()).setup().get();
		Host.click(u, R.id.update);
		assertEquals("当前设备无SD卡，数据无法下载", Host.notice());
		MainActivityTest.back(u);
		// Once the no-storage notice has appeared, back no longer finishes the page; only the
		// cancel button does.
		assertFalse(u.isFinishing());
		Host.click(u, R.id.cancle);
		assertTrue(u.isFinishing());
	}
}
