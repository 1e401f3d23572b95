/*
 * Covers the form that takes a delivery address when a physical gift is received. open buys the
 * first item through BuyingActivityTest, pauses the props screen and follows the settlement button
 * to this form, and fill types the four required fields in a fixed order. One test saves a valid
 * address and checks that the server stored it, that the gift was ordered and that the props
 * screen reports this on resume. The other walks through invalid inputs and confirms that nothing
 * is saved.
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
import org.robolectric.android.controller.ActivityController;

import com.quarinor.nuenue.unti.Content;

/** The first delivery address, given when a physical gift is received, and the gift's order. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingInformationActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * The caller's props controller is paused here and resumed by the test, so the props screen's
	 * resume behaviour is what shows the outcome.
	 */
	private static ReceivingInformationActivity open(ActivityController<NueNuePropsActivity> props) {
		BuyingActivity b = BuyingActivityTest.buy(props.get(), 0);
		props.pause();
		Host.click(b, R.id.buy_settlement);
		return Robolectric.buildActivity(ReceivingInformationActivity.class,
				Host.started(ReceivingInformationActivity.class)).setup().get();
	}

	/**
	 * Values map by position to name, contact, location and shipping address; extra values are
	 * ignored, which lets the case rows below carry their expected notice as a fifth element.
	 */
	private static void fill(ReceivingInformationActivity r, String... values) {
		int[] ids = { R.id.basicinformation_name, R.id.basicinformation_contact, R.id.basicinformation_home,
				R.id.basicinformation_shippingaddress };
		for (int i = 0; i < ids.length; i++) {
			Host.type(r, ids[i], values[i]);
		}
	}

	@Test
	public void savesTheFirstAddressAndOrdersTheGift() throws Exception {
		String token = BuyingActivityTest.giftUser();
		ActivityController<NueNuePropsActivity> props = BuyingActivityTest.props(1);
		final ReceivingInformationActivity r = open(props);
		// Fields as in the assertion at 155.
		fill(r, "张三", "13912345678", "北京", "长安街1号");
		Host.type(r, R.id.basicinformation_cheat, "工作日送");
		Host.click(r, R.id.basicinformation_sure);
		// Saving the address closes the form, so finishing is the signal to query the server.
		Host.waitUntil(r::isFinishing, 5000);
		String saved = Host.post(Content.LISTADDRESSES, 0, "token", token).toString();
		// The saved address is matched as serialized text, so the key order and quoting in this
		// check must match the server's reply.
		assertTrue(saved, saved.contains("\"full_name\":\"张三\",\"phone\":\"13912345678\",\"city\":\"北京\""));
		// Once ordered, the gift is gone from the user's gift list.
		assertFalse(BuyingActivityTest.gifts(token).contains("虐虐T恤"));
		props.resume();
		assertEquals("礼物领取成功。", Host.notice());
		assertTrue(props.get().findViewById(R.id.gift_view).isShown());
	}

	@Test
	public void anEmptyOrMalformedFieldGetsItsMessage() throws Exception {
		String token = BuyingActivityTest.giftUser();
		ReceivingInformationActivity r = open(BuyingActivityTest.props(1));
		// Each row makes exactly one field invalid and gives the expected notice; the single space
		// in the location row checks that whitespace counts as empty.
		String[][] cases = { { "", "13912345678", "北京", "长安街1号", "姓名不能为空。" },
				{ "张三", "", "北京", "长安街1号", "联系电话不能为空。" }, { "张三", "12345", "北京", "长安街1号", "请输入正确的手机号。" },
				{ "张三", "13912345678", " ", "长安街1号", "所在地不能为空。" }, { "张三", "13912345678", "北京", "", "收货地址不能为空。" } };
		for (String[] c : cases) {
			fill(r, c);
			Host.click(r, R.id.basicinformation_sure);
			assertEquals(c[4], Host.notice());
		}
		// After all the rejected submits, no address exists and the gift is still unclaimed.
		assertEquals("{\"count\":0}", Host.post(Content.ADDRESSCOUNT, 0, "token", token).toString());
		assertTrue(BuyingActivityTest.gifts(token).contains("虐虐T恤"));
	}
}
