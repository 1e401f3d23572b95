package com.quarinor.nuenue;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The page a guest gets on Start with no plays left. */
@RunWith(RobolectricTestRunner.class)
public class VisitorsEndActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** A guest who has used up the day's plays bets and taps Start on the home screen. */
	private static VisitorsEndActivity outOfPlays() throws Exception {
		Host.newDevice();
		Host.post(Content.VISIT, 0, "device_id", MyApplication.uuid);
		MainActivityTest.lose(MyApplication.uuid, 0, 5);
		MainActivity home = MainActivityTest.home("00020");
		Host.click(home, R.id.add);
		Host.click(home, R.id.startGame);
		return Robolectric.buildActivity(VisitorsEndActivity.class, Host.started(VisitorsEndActivity.class)).setup()
				.get();
	}

	@Test
	public void findMoreLeadsToLogIn() throws Exception {
		VisitorsEndActivity a = outOfPlays();
		Host.click(a, R.id.find_more);
		Host.started(LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backGoesHome() throws Exception {
		VisitorsEndActivity a = outOfPlays();
		Host.click(a, R.id.back);
		Host.started(MainActivity.class);
		assertTrue(a.isFinishing());
	}
}
