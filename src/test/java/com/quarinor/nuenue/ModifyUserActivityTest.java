/*
 * Robolectric test of the address form's field checks. It opens the consignee list, taps add, and
 * builds the ModifyUserActivity that tap started. For each case row it types four values and taps
 * confirm, then expects the notice given in the row. At the end the form must still be open, and
 * the server must still report a count of 2 for the list test's token.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.unti.Content;

/** The address form's messages (adding and editing go through TheConsigneeListActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Values go in the order name, contact, home, shipping address. Any values past the fourth are
	 * ignored, so a case row's fifth entry, its expected notice, passes through unused. Fewer than
	 * four values throws ArrayIndexOutOfBoundsException.
	 */
	static void fill(ModifyUserActivity m, String... values) {
		int[] ids = { R.id.modif_name, R.id.modif_contact, R.id.modif_home, R.id.modif_shippingaddress };
		for (int i = 0; i < ids.length; i++) {
			Host.type(m, ids[i], values[i]);
		}
	}

	@Test
	public void anEmptyOrMalformedFieldGetsItsMessage() throws Exception {
		TheConsigneeListActivity l = TheConsigneeListActivityTest.open();
		Host.click(l, R.id.consigneeinformation_add);
		ModifyUserActivity m = Robolectric.buildActivity(ModifyUserActivity.class,
				Host.started(ModifyUserActivity.class)).setup().get();
		// Each row holds four field values and then the expected notice. Each row breaks one field
		// of an otherwise usable entry: a blank or single space, or a ten-digit contact number
		// starting with 2.
		String[][] cases = { { " ", "13912345678", "北京", "长安街1号", "姓名不能为空。" },
				{ "张三", "", "北京", "长安街1号", "联系电话不能为空。" }, { "张三", "2391234567", "北京", "长安街1号", "请输入正确的手机号。" },
				{ "张三", "13912345678", "", "长安街1号", "所在地不能为空。" }, { "张三", "13912345678", "北京", " ", "收货地址不能为空。" } };
		for (String[] c : cases) {
			// The same form is reused for every case, so each confirm checks the values just typed
			// over the previous ones.
			fill(m, c);
			Host.click(m, R.id.modif_sure);
			assertEquals(c[4], Host.notice());
		}
		assertFalse(m.isFinishing());
		assertEquals("{\"count\":2}", Host.post(Content.ADDRESSCOUNT, 0, "token", TheConsigneeListActivityTest.token)
				.toString());
	}
}
