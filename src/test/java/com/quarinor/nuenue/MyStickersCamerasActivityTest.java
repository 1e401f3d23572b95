/*
 * Drives MyStickersCamerasActivity under Robolectric against the test server. open signs in the
 * seed account, starts the activity and waits for the first set's text; the tests then check the
 * set strip, the two photo slots and editing the colour block and the text. slot and dialog each
 * read the next activity started for a result from the activity's shadow and answer it with
 * receiveResult. Each call must therefore come straight after the tap that starts that activity.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The older sticker editor (opened by no screen): its first set, photo slots, colour block and text. */
@RunWith(RobolectricTestRunner.class)
public class MyStickersCamerasActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, because open posts the login to the server, so the server must
		// already be up.
		Host.startServer();
		Host.grantPermissions();
	}

	/** The seed member who owns no set opens the editor: all sets are listed, 60003 (its fixed format) first. */
	private static MyStickersCamerasActivity open() throws Exception {
		// The login sends the password as its MD5 value from Content.getMd5Value, not as plain
		// text; the reply map holds the token read below.
		MapValue r = Host.post(Content.LOGIN, 0, "login_name", "demo@nuenue.test", "password", Content.getMd5Value("123456"));
		Host.newDevice();
		// The token is stored before the activity is built, so the activity's first request
		// already has it.
		MyApplication.getApp().setProperty("token", r.get(ValueFactory.createRawValue("token")).asRawValue().getString());
		final MyStickersCamerasActivity a = Robolectric.buildActivity(MyStickersCamerasActivity.class).setup().get();
		// The sets load asynchronously, so this waits up to 5000 ms for the first set's text
		// before returning.
		Host.waitUntil(() -> Host.text(a, R.id.piece_text).equals("经典贴纸"), 5000);
		return a;
	}

	/** Taps the slot's button, picks a sheet item and hands back the system crop's picture. */
	private static Intent slot(Activity a, int button, String item) {
		// The steps are: tap, bottom sheet, item, picker, crop and photo. The picker is answered
		// with a fixed content URI, the crop request is asserted, and the crop's answer carries a
		// 300 by 300 bitmap in the data extra, which the slot then shows.
		Host.click(a, button);
		Dialog sheet = ShadowDialog.getLatestDialog();
		RedesignProblemDetailsActivityTest.find(sheet.getWindow().getDecorView(), item).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Returns the picker intent, not the crop, so callers can tell the gallery (ACTION_PICK)
		// from the camera (ACTION_IMAGE_CAPTURE).
		return picker;
	}

	private static Bitmap shown(Activity a, int image) {
		// Expects the slot to hold a BitmapDrawable; any other drawable throws ClassCastException.
		return ((BitmapDrawable) ((ImageView) a.findViewById(image)).getDrawable()).getBitmap();
	}

	private static DialogActivity dialog(Activity a, int tap) {
		// Taps the view, asserts the editor started DialogActivity for a result, and builds that
		// DialogActivity from the same intent so the test can drive it.
		Host.click(a, tap);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(DialogActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(DialogActivity.class, i).setup().get();
	}

	private static void answer(Activity a, DialogActivity d) {
		// Passes the DialogActivity's result code and intent back to the editor; call it only
		// after sure or close has set that result.
		shadowOf(a).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	@Test
	public void loadsTheFirstSetAndATappedOne() throws Exception {
		final MyStickersCamerasActivity a = open();
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.cameras_list_item);
		String tags = "";
		// Joins each strip child's tag in order: -2 comes first, then set 60003 ahead of 60001 and
		// 60002, then -1.
		for (int i = 0; i < strip.getChildCount(); i++) {
			tags += strip.getChildAt(i).getTag() + " ";
		}
		assertEquals("-2 60003 60001 60002 -1 ", tags);
		assertEquals(View.VISIBLE + " " + View.VISIBLE, a.findViewById(R.id.selectone_pic).getVisibility() + " "
				+ a.findViewById(R.id.select_twopic).getVisibility());
		// This edit is expected to be lost, because tapping set 60003 brings the text back to
		// 经典贴纸.
		Host.type(a, R.id.piece_text, "改过");
		strip.getChildAt(1).performClick(); // GETLIST of the tapped set lays it out afresh
		Host.waitUntil(() -> Host.text(a, R.id.piece_text).equals("经典贴纸"), 5000);
		// The child at index 4 is the one tagged -1, and it opens NueNuePropsActivity with
		// back_type stickers.
		strip.getChildAt(4).performClick();
		assertEquals("stickers", Host.started(NueNuePropsActivity.class).getStringExtra("back_type"));
	}

	@Test
	public void photoSlotsTakeAPictureFromTheGalleryOrTheCamera() throws Exception {
		MyStickersCamerasActivity a = open();
		// Gallery slot: the picker is ACTION_PICK, and one_img then shows the 300-pixel crop.
		assertEquals(Intent.ACTION_PICK, slot(a, R.id.selectone_pic, "选择相册").getAction());
		assertEquals(300, shown(a, R.id.one_img).getWidth());
		// The camera path needs a MediaStore provider, so the MediaScanner provider from
		// StickersCameraActivityTest is created under MediaStore.AUTHORITY before the second slot
		// is used.
		Robolectric.buildContentProvider(StickersCameraActivityTest.MediaScanner.class).create(MediaStore.AUTHORITY);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, slot(a, R.id.select_twopic, "选择拍照").getAction());
		assertEquals(300, shown(a, R.id.two_img).getWidth());
	}

	@Test
	public void colourBlockAndTextAreChangedThroughDialogActivity() throws Exception {
		MyStickersCamerasActivity a = open();
		// Colour block: choosing lan and confirming sets colorpiece's background from
		// R.drawable.lan.
		DialogActivity d = dialog(a, R.id.select_piece);
		Host.click(d, R.id.lan);
		Host.click(d, R.id.sure);
		answer(a, d);
		assertEquals(R.drawable.lan, shadowOf(a.findViewById(R.id.colorpiece).getBackground()).getCreatedFromResId());
		// The text dialog opens with the current text. Typing, choosing hong and confirming sets
		// both the text and the colour, which is element 4 of StickersCameraActivity.color.
		d = dialog(a, R.id.piece_text);
		assertEquals("经典贴纸", Host.text(d, R.id.input));
		Host.type(d, R.id.input, "新的文字");
		Host.click(d, R.id.hong);
		Host.click(d, R.id.sure);
		answer(a, d);
		TextView text = (TextView) a.findViewById(R.id.piece_text);
		assertEquals("新的文字", text.getText().toString());
		assertEquals(StickersCameraActivity.color[4], text.getCurrentTextColor());
		// close throws away what was typed, so the piece keeps 新的文字.
		d = dialog(a, R.id.piece_text);
		Host.type(d, R.id.input, "不要了");
		Host.click(d, R.id.close);
		answer(a, d);
		assertEquals("新的文字", text.getText().toString());
	}
}
