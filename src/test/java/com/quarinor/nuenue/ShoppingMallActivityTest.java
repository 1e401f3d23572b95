/*
 * Drives the shop activity under Robolectric against the server that setUp starts. The first test
 * enters from the home screen. It checks that each of the six grid cells starts the props page
 * with CommandId "1" to "6" and back_type "shop", and that the back button starts home and
 * finishes the shop. The second test enters from the owned-props screen and checks both ways back:
 * back_layout finishes with RESULT_OK, while the hardware back key starts MyPropActivity again
 * with the betGold and backcolor it was first given.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quarinor.nuenue.app.MyApplication;

/** The shop front: six categories, each to its page, and the way back to where it was opened from. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingMallActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void eachCategoryOpensItsPage() throws Exception {
		Host.newUser();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls for up to 5000 ms until the home screen has filled MyApplication.proMap, so the
		// shop button is tapped only after that load.
		Host.waitUntil(() -> MyApplication.proMap.size() > 0, 5000);
		Host.click(m, R.id.maket);
		ShoppingMallActivity s = Robolectric.buildActivity(ShoppingMallActivity.class,
				Host.started(ShoppingMallActivity.class)).setup().get();
		GridView grid = (GridView) s.findViewById(R.id.mall_grid);
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// Cell i is clicked with position and id both i, and the started intent must carry
			// CommandId i + 1, so cell 0 gives "1" and cell 5 gives "6".
			grid.performItemClick(null, i, i);
			Intent page = Host.started(NueNuePropsActivity.class);
			assertEquals(String.valueOf(i + 1), page.getStringExtra("CommandId"));
			assertEquals("shop", page.getStringExtra("back_type"));
		}
		Host.click(s, R.id.mall_back);
		Host.started(MainActivity.class);
		assertTrue(s.isFinishing());
	}

	@Test
	public void fromMyPropsBackReturnsThere() throws Exception {
		Host.newUser();
		// betGold 10 and backcolor 2 are given here so the back-key path further down can be
		// checked to hand the same two values back.
		Intent in = new Intent().putExtra("betGold", 10).putExtra("backcolor", 2);
		MyPropActivity p = Robolectric.buildActivity(MyPropActivity.class, in).setup().get();
		GridView props = (GridView) p.findViewById(R.id.myprop_grid);
		props.performItemClick(null, 0, 0);
		Intent i = Host.started(ShoppingMallActivity.class);
		ShoppingMallActivity s = Robolectric.buildActivity(ShoppingMallActivity.class, i).setup().get();
		Host.click(s, R.id.back_layout);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		// The first shop instance has already finished, so the same props cell opens a second one,
		// which is left by the back key instead of back_layout.
		props.performItemClick(null, 0, 0);
		s = Robolectric.buildActivity(ShoppingMallActivity.class, Host.started(ShoppingMallActivity.class)).setup().get();
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = Host.started(MyPropActivity.class);
		assertEquals(10, back.getIntExtra("betGold", 0));
		assertEquals(2, back.getIntExtra("backcolor", 0));
		assertTrue(s.isFinishing());
	}
}
