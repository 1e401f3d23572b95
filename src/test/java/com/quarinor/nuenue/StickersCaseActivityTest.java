/*
 * Tests the page of a sticker set's sample pictures, opened from the camera's slide button with
 * the set id 60001. Its pager has two pages, and the dots under it follow the current page. dots()
 * marks the current dot with "*" and the others with "o", so page 0 gives "*o" and page 1 gives
 * "o*".
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A sticker set's sample pictures, one page each, with dots. */
@RunWith(RobolectricTestRunner.class)
public class StickersCaseActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * Builds one character per dot in viewGroup: "*" when the dot's background came from
	 * R.drawable.no_oval, otherwise "o".
	 */
	private static String dots(StickersCaseActivity a) {
		ViewGroup g = (ViewGroup) a.findViewById(R.id.viewGroup);
		String s = "";
		for (int i = 0; i < g.getChildCount(); i++) {
			s += shadowOf(g.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.no_oval ? "*" : "o";
		}
		return s;
	}

	@Test
	public void swipesThroughTheSetsSamplePictures() throws Exception {
		StickersCameraActivity camera = StickersCameraActivityTest.open();
		Host.click(camera, R.id.slide);
		Intent slide = Host.started(StickersCaseActivity.class);
		assertEquals("60001", slide.getStringExtra("slide"));
		final StickersCaseActivity a = Robolectric.buildActivity(StickersCaseActivity.class, slide).setup().get();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.stickers_viewPager);
		Host.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 5000);
		assertEquals("*o", dots(a));
		pager.setCurrentItem(1);
		assertEquals("o*", dots(a));
		Host.waitUntil(() -> { // both pages show their downloaded picture
			int shown = 0;
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Only the pages the pager has laid out are counted, and both of them must hold a
				// drawable.
				shown += ((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() != null ? 1 : 0;
			}
			return shown == 2;
		}, 5000);
	}
}
