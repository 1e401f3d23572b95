/*
 * Checks the full-screen picture screen started with an image name. The picture must load and fit
 * the view's width, each tap on save must insert into the content resolver and show a toast, and a
 * tap on the picture must finish the activity.
 */
package com.quarinor.nuenue;

import static com.quarinor.nuenue.AnswerBaseActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** One picture full screen, started with its name ("img"); saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class BigPicActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	@Test
	public void savesThePictureToTheGalleryEachTimeAndClosesOnATap() throws Exception {
		final BigPicActivity a = start(BigPicActivity.class, new Intent().putExtra("img", "q101.png"));
		ImageView pic = a.findViewById(R.id.big_pic);
		pass(() -> pic.getDrawable() != null, 10000);
		float[] m = new float[9];
		pic.getImageMatrix().getValues(m);
		// m[0] is the matrix's x scale, so the intrinsic width times the scale must equal the view
		// width within one pixel; e.g. a 400-pixel image in an 800-pixel view needs a scale of 2.
		assertEquals(pic.getWidth(), pic.getDrawable().getIntrinsicWidth() * m[0], 1); // fitted to the screen
		ShadowContentResolver gallery = shadowOf(a.getContentResolver());
		Host.click(a, R.id.big_save);
		assertEquals("已存入相册", ShadowToast.getTextOfLatestToast());
		Host.click(a, R.id.big_save);
		// Two saves must give two insert statements, so the second tap is not skipped just because
		// the picture was already saved.
		assertEquals(2, gallery.getInsertStatements().size());
		assertTrue(gallery.getDeletedUris().isEmpty()); // none given up for want of a picture
		Host.click(a, R.id.big_pic);
		assertTrue(a.isFinishing());
	}
}
