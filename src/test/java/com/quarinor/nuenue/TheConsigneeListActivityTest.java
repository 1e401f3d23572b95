/*
 * Tests the address list shown when a gift user settles a purchase. open() makes a gift user
 * through BuyingActivityTest, saves two addresses over the server, buys a prop and settles. It
 * then builds the list from the started intent and waits for both rows. Each test checks the
 * screen and, through saved(), the server's copy. Picking an address starts
 * ConsigneeInformationActivity with the address and the prop. Add and edit go through
 * ModifyUserActivity and its result, a delete removes a row, and an offline delete keeps it.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quarinor.nuenue.bean.AddressesBean;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Content;

/** My delivery addresses for a physical gift: list, pick, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class TheConsigneeListActivityTest {
	/**
	 * Token of the user made by the last open(); saved() reads this user's addresses, so open()
	 * must run first.
	 */
	static String token;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** A user with a gift and two saved addresses receives the gift: the list of addresses opens. */
	static TheConsigneeListActivity open() throws Exception {
		token = BuyingActivityTest.giftUser();
		// 李四 is saved before 王五, and the list shows them in that order.
		Host.post(Content.NEWADDRESS, 0, "token", token, "full_name", "李四", "phone", "13900000000", "city", "上海",
				"address", "南京路2号");
		Host.post(Content.NEWADDRESS, 0, "token", token, "full_name", "王五", "phone", "13900000001", "city", "广州",
				"address", "天河路3号");
		// Settling this purchase is what starts the address list.
		BuyingActivity b = BuyingActivityTest.buy(BuyingActivityTest.props(1).get(), 0);
		Host.click(b, R.id.buy_settlement);
		final TheConsigneeListActivity l = Robolectric.buildActivity(TheConsigneeListActivity.class,
				Host.started(TheConsigneeListActivity.class)).setup().get();
		Host.waitUntil(() -> rows(l).getChildCount() == 2, 5000);
		return l;
	}

	static ListView rows(TheConsigneeListActivity l) {
		return (ListView) l.findViewById(R.id.consigneeinformation_list);
	}

	/**
	 * The server's list of this user's addresses, as the text of its reply, for substring checks.
	 */
	private static String saved() throws Exception {
		return Host.post(Content.LISTADDRESSES, 0, "token", token).toString();
	}

	@Test
	public void picksOneOfMyAddresses() throws Exception {
		TheConsigneeListActivity l = open();
		// Texts in order: the title, then name, phone, city and address for each row.
		assertEquals("[选择收货人, 李四, 13900000000, 上海, 南京路2号, 王五, 13900000001, 广州, 天河路3号]",
				Host.visibleTexts(l).toString());
		// Row 1 is 王五; the started intent carries it as bean and the bought prop as pbean.
		rows(l).performItemClick(rows(l).getChildAt(1), 1, 1);
		Intent i = Host.started(ConsigneeInformationActivity.class);
		assertEquals("王五", ((AddressesBean) i.getSerializableExtra("bean")).getFull_name());
		assertEquals("虐虐T恤", ((PropsBean) i.getSerializableExtra("pbean")).getName());
	}

	@Test
	public void addsAnAddress() throws Exception {
		final TheConsigneeListActivity l = open();
		Host.click(l, R.id.consigneeinformation_add);
		Intent i = Host.started(ModifyUserActivity.class);
		ModifyUserActivity m = Robolectric.buildActivity(ModifyUserActivity.class, i).setup().get();
		assertEquals("添加", Host.text(m, R.id.modif_titel));
		ModifyUserActivityTest.fill(m, "赵六", "13700000000", "深圳", "深南大道4号");
		Host.click(m, R.id.modif_sure);
		Host.waitUntil(m::isFinishing, 5000);
		// Hands ModifyUserActivity's own result code and intent back to the list, as a return from
		// it would.
		shadowOf(l).receiveResult(i, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		Host.waitUntil(() -> Host.visibleTexts(l).get(1).equals("赵六"), 2000); // on top
		assertEquals("[选择收货人, 赵六, 13700000000, 深圳, 深南大道4号]", Host.visibleTexts(l).subList(0, 5).toString());
		// The adapter now holds three rows, though only the first five texts were checked.
		assertEquals(3, rows(l).getAdapter().getCount());
		assertTrue(saved(), saved().contains("\"full_name\":\"赵六\",\"phone\":\"13700000000\",\"city\":\"深圳\""));
	}

	@Test
	public void editsAnAddress() throws Exception {
		final TheConsigneeListActivity l = open();
		rows(l).getChildAt(1).findViewById(R.id.modify).performClick();
		Intent i = Host.started(ModifyUserActivity.class);
		ModifyUserActivity m = Robolectric.buildActivity(ModifyUserActivity.class, i).setup().get();
		assertEquals("[修改收货人信息, 王五, 13900000001, 广州, 天河路3号]", Host.visibleTexts(m).toString());
		Host.type(m, R.id.modif_home, "杭州");
		Host.click(m, R.id.modif_sure);
		Host.waitUntil(m::isFinishing, 5000);
		shadowOf(l).receiveResult(i, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		// Index 7 is row 1's city: the title is at 0 and each row has four texts, so row 1 starts
		// at 5 and its city sits at 5 + 2.
		Host.waitUntil(() -> Host.visibleTexts(l).get(7).equals("杭州"), 2000);
		assertTrue(saved(), saved().contains("\"full_name\":\"王五\",\"phone\":\"13900000001\",\"city\":\"杭州\""));
	}

	@Test
	public void deletesAnAddress() throws Exception {
		final TheConsigneeListActivity l = open();
		// Deleting row 0, 李四, leaves only 王五 on screen; the server's copy is polled because it may
		// change after the row goes.
		rows(l).getChildAt(0).findViewById(R.id.delete).performClick();
		Host.waitUntil(() -> rows(l).getChildCount() == 1, 2000);
		assertEquals("王五", Host.visibleTexts(l).get(1));
		Host.waitUntil(() -> {
			try {
				// saved() throws checked exceptions, which the polling lambda rewraps as
				// unchecked.
				return !saved().contains("李四") && saved().contains("王五");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000);
	}

	@Test
	public void anOfflineDeleteKeepsTheAddressListed() throws Exception {
		final TheConsigneeListActivity l = open();
		// With no active network the delete shows the notice and changes nothing, either on screen
		// or on the server.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		rows(l).getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals("连接网络异常。", Host.notice());
		assertEquals(2, rows(l).getAdapter().getCount());
		assertEquals("李四", Host.visibleTexts(l).get(1));
		assertTrue(saved().contains("李四"));
	}
}
