/*
 * Checks the confirmation step of ordering a gift. It picks the first saved address on the
 * consignee list and opens the information screen the app starts. It checks the five texts shown,
 * types a remark and confirms. Success means both screens finish, the gift leaves the token's gift
 * list and the props screen's receive flag is set.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chosen address checked, a remark added, and the gift's order placed. */
@RunWith(RobolectricTestRunner.class)
public class ConsigneeInformationActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void placesTheOrderToTheChosenAddress() throws Exception {
		TheConsigneeListActivity l = TheConsigneeListActivityTest.open();
		TheConsigneeListActivityTest.rows(l).performItemClick(null, 0, 0);
		final ConsigneeInformationActivity c = Robolectric.buildActivity(ConsigneeInformationActivity.class,
				Host.started(ConsigneeInformationActivity.class)).setup().get();
		assertEquals("[李四, 13900000000, 上海, 南京路2号, 备注]", Host.visibleTexts(c).toString());
		Host.type(c, R.id.consignee_cheat, "工作日送");
		Host.click(c, R.id.consignee_sure);
		// waitUntil idles the main looper on each pass, so the order's network reply is handled;
		// Host stretches the 5000 ms limit threefold.
		Host.waitUntil(c::isFinishing, 5000);
		assertTrue(l.isFinishing());
		assertFalse(BuyingActivityTest.gifts(TheConsigneeListActivityTest.token).contains("虐虐T恤"));
		assertTrue(NueNuePropsActivity.receiveflag);
	}
}
