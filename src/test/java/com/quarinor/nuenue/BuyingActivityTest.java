/*
 * Exercises the shop. props() walks from the home screen through the mall to a category page,
 * buy() opens the buying sheet from one of its tiles, and the tests then settle the order against
 * the server. Coin purchases are checked against the server's COMEBACK reply and the home
 * counters, and gifts are checked through GETGOODS. mall and buyIntent are static and are
 * overwritten by each props() and buy() call, so they refer to the latest screens. giftUser()
 * keeps a static pool of users whose physical gift is already waiting, so the slow wait for that
 * gift is paid once per batch.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.bean.PropsBean;
import com.quarinor.nuenue.unti.Content;

/** Buying with coins; receiving gifts: virtual ones at once, physical ones through the address screens. */
@RunWith(RobolectricTestRunner.class)
public class BuyingActivityTest {
	static ShoppingMallActivity mall;
	static Intent buyIntent;
	/**
	 * Tokens of users prepared by giftUser(); each use removes one entry, and the pool is refilled
	 * only when it is empty.
	 */
	private static final List<String> GIFT_USERS = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/** Home, the shop button, then the shop tile: the category page with its goods loaded. */
	static ActivityController<NueNuePropsActivity> props(int tile) {
		// receiveflag is static, so it is cleared here to keep a previous test's value out of the
		// new category page.
		NueNuePropsActivity.receiveflag = false;
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 5 seconds for the application's property map to fill before the shop button
		// is pressed.
		Host.waitUntil(() -> MyApplication.proMap.size() > 0, 5000);
		Host.click(m, R.id.maket);
		mall = Robolectric.buildActivity(ShoppingMallActivity.class, Host.started(ShoppingMallActivity.class)).setup().get();
		((GridView) mall.findViewById(R.id.mall_grid)).performItemClick(null, tile, tile);
		ActivityController<NueNuePropsActivity> c = Robolectric.buildActivity(NueNuePropsActivity.class,
				Host.started(NueNuePropsActivity.class)).setup();
		final NueNuePropsActivity a = c.get();
		// A gift category may show the gift view instead of giving the grid an adapter, so either
		// one ends the wait.
		Host.waitUntil(() -> ((GridView) a.findViewById(R.id.props_grid)).getAdapter() != null
				|| a.findViewById(R.id.gift_view).isShown(), 5000);
		return c;
	}

	/** Taps a tile of the category page and opens the buying sheet it asks for. */
	static BuyingActivity buy(NueNuePropsActivity a, int pos) {
		((GridView) a.findViewById(R.id.props_grid)).performItemClick(null, pos, pos);
		buyIntent = Host.started(BuyingActivity.class);
		return Robolectric.buildActivity(BuyingActivity.class, buyIntent).setup().get();
	}

	/** Signs in a user with a physical gift waiting: the posting task's T-shirt (one review wait for all). */
	static String giftUser() throws Exception {
		// Ten users are made in one batch and only the last one's gift is awaited, for up to 45
		// seconds; the earlier users posted first, so the whole batch shares that one wait.
		if (GIFT_USERS.isEmpty()) {
			for (int i = 0; i < 10; i++) {
				Host.newUser();
				Host.post(Content.POSTQUESTION, 0, "token", MyQuestionActivityTest.token(), "type", "101", "letter", "Z", "question",
						"一加一等于几？", "answer_items", "2;3", "achievement_id", "2");
				GIFT_USERS.add(MyQuestionActivityTest.token());
			}
			String last = MyQuestionActivityTest.token();
			Host.waitUntil(() -> gifts(last).contains("虐虐T恤"), 45000);
		}
		// A new device followed by the stored token makes the app sign in as the pooled user
		// rather than as the last one created.
		Host.newDevice();
		MyApplication.getApp().setProperty("token", GIFT_USERS.get(0));
		return GIFT_USERS.remove(0);
	}

	/**
	 * The checked exception is wrapped so this method can be called inside waitUntil lambdas.
	 */
	static String gifts(String token) {
		try {
			return Host.post(Content.GETGOODS, 0, "token", token, "type", "3").toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void buysAQuantityWithCoins() throws Exception {
		Host.newUser();
		NueNuePropsActivity a = props(0).get();
		BuyingActivity b = buy(a, 0);
		assertEquals("焚书炉", Host.text(b, R.id.buy_titel));
		Host.click(b, R.id.max);
		// The price line reads unit price × quantity = total; here 10 × 2 = 20.
		assertEquals("N10×2=20", Host.text(b, R.id.buy_price));
		Host.click(b, R.id.buy_settlement);
		Host.waitUntil(b::isFinishing, 5000);
		assertEquals(20, shadowOf(b).getResultCode());
		// The sheet's result code and intent are passed to the category page by hand, so that its
		// result handling runs and updates the tile.
		shadowOf(a).receiveResult(buyIntent, 20, shadowOf(b).getResultIntent());
		Host.waitUntil(() -> Host.visibleTexts(a).get(1).equals("3"), 2000); // the count on the tile
		String me = Host.post(Content.COMEBACK, 0, "token", MyQuestionActivityTest.token()).toString();
		// Gold 80 is 100 less the 20 spent, and a count of 3 matches the tile.
		assertTrue(me, me.contains("\"gold\":80") && me.contains("{\"property_id\":10001,\"count\":3}"));
		Host.click(a, R.id.props_back);
		Host.click(mall, R.id.mall_back);
		final MainActivity m = Robolectric.buildActivity(MainActivity.class, Host.started(MainActivity.class)).setup().get();
		Host.waitUntil(() -> Host.text(m, R.id.textView4).equals("8") && Host.text(m, R.id.textView5).equals("0"), 5000);
	}

	@Test
	public void quantityIsCappedByCoinsAndARefusedOrderGetsTheNotice() throws Exception {
		Host.newUser(); // 100 coins; the accelerator costs 20
		NueNuePropsActivity a = props(2).get();
		BuyingActivity b = buy(a, 0);
		Host.click(b, R.id.minus);
		// minus takes the quantity down to 0, yet the price still shows the single unit's N20.
		assertEquals("0", Host.text(b, R.id.number));
		assertEquals("N20", Host.text(b, R.id.buy_price));
		// Seven taps of max still stop at 5, since 5 × 20 uses all 100 coins.
		for (int i = 0; i < 7; i++) {
			Host.click(b, R.id.max);
		}
		assertEquals("5", Host.text(b, R.id.number));
		Host.click(b, R.id.buy_settlement);
		Host.waitUntil(b::isFinishing, 5000);
		// This second sheet opens after the first order has spent every coin, so the server
		// refuses the settlement and the sheet stays open.
		BuyingActivity again = buy(a, 0); // the server now has no coins left
		Host.click(again, R.id.buy_settlement);
		assertEquals("虐币不足。", Host.notice());
		assertFalse(again.isFinishing());
	}

	@Test
	public void eachStickerSetOnSaleOpensASheetThatShowsIt() throws Exception {
		Host.newUser(); // owns set 60001
		NueNuePropsActivity a = props(4).get();
		GridView grid = (GridView) a.findViewById(R.id.props_grid);
		int shown = 0;
		for (int i = 0; i < grid.getCount(); i++) {
			PropsBean p = (PropsBean) grid.getItemAtPosition(i);
			// Only items with a command id of 0 or more and can_buy "true" count as on sale; each
			// must show the sticker preview on its sheet.
			if (p.getCommandId() > -1 && p.getCan_buy().equals("true")) {
				assertTrue(buy(a, i).findViewById(R.id.buy_camare).isShown());
				shown++;
			}
		}
		assertEquals(1, shown); // 60002
	}

	@Test
	public void aVirtualGiftIsReceivedAtOnce() throws Exception {
		Host.newUser();
		Host.post(Content.CLOCK, 0, "token", MyQuestionActivityTest.token()); // the check-in task: an accelerator and two stamps
		ActivityController<NueNuePropsActivity> c = props(1);
		assertEquals("[1, 2]", Host.visibleTexts(c.get()).toString());
		BuyingActivity b = buy(c.get(), 0);
		assertEquals("加速器×1", Host.text(b, R.id.buy_titeles));
		// The category page is paused while the sheet settles and resumed afterwards, so the
		// notice and the shorter list are checked as they appear on return.
		c.pause();
		Host.click(b, R.id.buy_settlement);
		Host.waitUntil(b::isFinishing, 5000);
		assertEquals(2, MyApplication.getProCount(40001));
		c.resume();
		assertEquals("礼物领取成功。", Host.notice());
		assertEquals("[2]", Host.visibleTexts(c.get()).toString());
		assertFalse(gifts(MyQuestionActivityTest.token()).contains("加速器"));
	}

	@Test
	public void aPhysicalGiftGoesToTheAddressScreens() throws Exception {
		String token = giftUser();
		BuyingActivity b = buy(props(1).get(), 0);
		assertEquals("虐虐T恤", Host.text(b, R.id.buy_titeles));
		Host.click(b, R.id.buy_settlement);
		Intent first = Host.started(ReceivingInformationActivity.class);
		assertEquals("虐虐T恤", ((PropsBean) first.getSerializableExtra("pbean")).getName());
		assertTrue(b.isFinishing());
		// Once an address is on file, the same gift leads to the consignee list instead of the
		// address form.
		Host.post(Content.NEWADDRESS, 0, "token", token, "full_name", "李四", "phone", "13900000000", "city", "上海",
				"address", "南京路2号");
		b = buy(props(1).get(), 0);
		Host.click(b, R.id.buy_settlement);
		assertEquals("虐虐T恤", ((PropsBean) Host.started(TheConsigneeListActivity.class).getSerializableExtra("pbean"))
				.getName());
	}
}
