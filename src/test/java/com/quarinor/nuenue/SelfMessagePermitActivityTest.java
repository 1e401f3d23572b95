/*
 * Checks the screen where a user chooses who may send them messages, opened from the settings row.
 * A new user finds the third option checked, picks the first and confirms, which returns to
 * settings and stores -1 on the server. Reopening the screen must then show the first option
 * checked and the third one unchecked.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;

import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Who may write to me: the stored choice is checked, a new one is saved. */
@RunWith(RobolectricTestRunner.class)
public class SelfMessagePermitActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	static SelfMessagePermitActivity open() {
		// Settings is built without an intent, only so that its row records the started intent.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.click(s, R.id.message_permit_layout);
		return Robolectric.buildActivity(SelfMessagePermitActivity.class,
				Host.started(SelfMessagePermitActivity.class)).setup().get();
	}

	static boolean checked(SelfMessagePermitActivity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	@Test
	public void theChoiceIsSavedAndShownAgain() throws Exception {
		Host.newUser();
		SelfMessagePermitActivity a = open();
		// The third option is the stored choice for a new user, checked once the load finishes.
		Host.waitUntil(() -> checked(a, R.id.permit3), 5000);
		Host.click(a, R.id.permit1);
		Host.click(a, R.id.confirm);
		Host.started(SettingActivity.class);
		// The first option is stored as -1.
		assertEquals("-1", RegisterMessageActivityTest.info("msg_permission"));
		SelfMessagePermitActivity b = open();
		Host.waitUntil(() -> checked(b, R.id.permit1), 5000);
		// Only one of the options may stay checked.
		assertTrue(!checked(b, R.id.permit3));
	}
}
