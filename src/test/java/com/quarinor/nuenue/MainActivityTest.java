package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: guest and signed-in starts, the bet, the menu, the banner and the gift cards. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	private static String coins(MainActivity a) {
		return Host.text(a, R.id.textView1) + Host.text(a, R.id.textView2) + Host.text(a, R.id.textView3)
				+ Host.text(a, R.id.textView4) + Host.text(a, R.id.textView5);
	}

	@Test
	public void newDeviceStartsAsGuestWithItsCoins() {
		Host.newDevice();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitUntil(() -> coins(a).equals("00020"), 5000);
		assertEquals(20, com.quarinor.nuenue.app.MyApplication.visitBean.getGold());
	}
}
