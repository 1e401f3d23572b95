/*
 * Tests the sticker camera, opened from the home screen's share_scene button for a new user. The
 * layers are children of the mycameras_top layout, so most checks read a child by index: colours
 * through colour(), pictures through ImageView drawables, and text through TextView. The strip of
 * set tiles switches the layers or opens the shop. The photo slots take a picture from the gallery
 * or the camera, followed by a crop. The colour block and text change through a dialog. Saving and
 * sharing insert into MediaStore, which the tests watch through Robolectric's content resolver
 * shadow. Two further tests cover a missing network and a refused token.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/** The sticker camera: its sets and layers, photo slots, colour block and text, saving, sharing, the shop tile. */
@RunWith(RobolectricTestRunner.class)
public class StickersCameraActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
	}

	/**
	 * The camera as the home menu opens it for a new user (owning set 60001, buying the goods named) once
	 * the first set's layers stand: 0 colour, 1 picture, 2-3 photos, 4 colour block, 5 text, 6-8 markers.
	 */
	static StickersCameraActivity open(String... goods) throws Exception {
		// A fresh user, so the owned sets are only the default 60001 plus whatever the goods below
		// buy.
		Host.newUser();
		for (String good : goods) {
			// Each good is bought once, as order_sequence "good:1;".
			Host.post(Content.ORDER, 0, "token", MyApplication.getApp().getToken(), "order_sequence", good + ":1;");
		}
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.click(m, R.id.share_scene);
		final StickersCameraActivity a = Robolectric.buildActivity(StickersCameraActivity.class,
				Host.started(StickersCameraActivity.class)).setup().get();
		// Nine children mean the first set's layers are all laid out, and callers rely on that
		// index layout.
		Host.waitUntil(() -> top(a).getChildCount() == 9, 5000);
		return a;
	}

	static RelativeLayout top(Activity a) {
		return (RelativeLayout) a.findViewById(R.id.mycameras_top);
	}

	/** The device's media scanner, to which the framework hands the camera's file Uri: answers that Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call the same way, whatever method is named: a Bundle whose EXTRA_STREAM
		 * is a file Uri for the path passed in arg.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The other provider methods do nothing: onCreate reports success and the rest return null
		 * or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Reads a layer's background colour; the layer must have a ColorDrawable background or the
	 * cast fails.
	 */
	private static int colour(Activity a, int layer) {
		return ((ColorDrawable) top(a).getChildAt(layer).getBackground()).getColor();
	}

	@Test
	public void showsTheOwnedSetsAndBuildsTheTappedSetsLayers() throws Exception {
		final StickersCameraActivity a = open("13"); // buys set 60002
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.stickerscameras_list_item);
		String tags = "";
		// Collects each strip child's tag in order, each followed by a space.
		for (int i = 0; i < strip.getChildCount(); i++) {
			tags += strip.getChildAt(i).getTag() + " ";
		}
		assertEquals("-2 60001 60002 -1 ", tags); // colour tile, the sets, the shop tile
		// In the default set, layer 5 is the text and layer 4 the colour block in color[3].
		assertEquals("虐虐乐", ((TextView) top(a).getChildAt(5)).getText().toString());
		assertEquals(StickersCameraActivity.color[3], colour(a, 4));
		// Child 2 is set 60002; tapping it rebuilds the layers, five for this set, with its block
		// at index 2 in color[5].
		strip.getChildAt(2).performClick();
		Host.waitUntil(() -> top(a).getChildCount() == 5, 5000); // colour, photo, block, 2 markers
		assertEquals(StickersCameraActivity.color[5], colour(a, 2));
		// Child 3, tagged -1, is the shop tile and must start the props page with CommandId "5"
		// and back_type "StickersCamera".
		strip.getChildAt(3).performClick();
		Intent shop = Host.started(NueNuePropsActivity.class);
		assertEquals("5 StickersCamera", shop.getStringExtra("CommandId") + " " + shop.getStringExtra("back_type"));
	}

	@Test
	public void photoSlotsTakeACroppedPictureFromTheGalleryOrTheCamera() throws Exception {
		StickersCameraActivity a = open();
		// Markers 6, 7 and 8 stand for layers 2, 3 and 4: a gallery picture picked through marker
		// 6 fills photo layer 2 at 300x300.
		Intent cropped = PostActivityTest.pickPicture(a, top(a).getChildAt(6), 0xff00aa00);
		assertTrue(cropped.getStringExtra("path").endsWith("/nuenue/image/sticker_photo1.png.png"));
		Bitmap one = ((BitmapDrawable) ((ImageView) top(a).getChildAt(2)).getDrawable()).getBitmap();
		assertEquals("300x300", one.getWidth() + "x" + one.getHeight());

		// Mounted storage and the MediaScanner provider are set up before the camera route is
		// taken through marker 7.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		top(a).getChildAt(7).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A red picture is written at the path of the capture intent's output Uri, then RESULT_OK
		// comes back with no data, so the picture can only be found through that Uri.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		PostActivityTest.png(0xffaa0000, new File(shot.getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		PostActivityTest.crop(a);
		Bitmap two = ((BitmapDrawable) ((ImageView) top(a).getChildAt(3)).getDrawable()).getBitmap();
		// The second slot's crop comes out 260x260, unlike the first slot's 300x300.
		assertEquals("260x260", two.getWidth() + "x" + two.getHeight());
	}

	@Test
	public void colourBlockAndTextAreChangedThroughTheDialog() throws Exception {
		StickersCameraActivity a = open();
		// Marker 8 opens the colour dialog for block layer 4; picking hong and confirming sets it
		// to color[4].
		top(a).getChildAt(8).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.hong).performClick();
		d.findViewById(R.id.stickerscameradialog_sure).performClick();
		assertEquals(StickersCameraActivity.color[4], colour(a, 4));
		top(a).getChildAt(5).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.input_edt)).setText("你好贴纸");
		d.findViewById(R.id.lan).performClick();
		d.findViewById(R.id.stickerscameradialog_sure).performClick();
		TextView text = (TextView) top(a).getChildAt(5);
		assertEquals("你好贴纸", text.getText().toString());
		assertEquals(StickersCameraActivity.color[1], text.getCurrentTextColor());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesThePictureWithEveryLayerToTheGallery() throws Exception {
		final StickersCameraActivity a = open();
		Host.waitUntil(() -> ((ImageView) top(a).getChildAt(1)).getDrawable() != null, 5000); // background picture
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Captures the bytes written for the gallery Uri ending in "1", the first image inserted.
		shadowOf(a.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
		Host.click(a, R.id.save);
		assertEquals("保存成功。", Host.notice());
		Bitmap b = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		// The saved picture is 640 pixels wide, and its centre pixel is checked for colour.
		assertEquals(640, b.getWidth());
		int p = b.getPixel(320, 320); // the bluish background picture at 0.6 over the pink colour
		assertTrue(Integer.toHexString(p), Color.blue(p) > Color.red(p));
	}

	@Test
	public void shareMenuSharesAndSavesThePicture() throws Exception {
		StickersCameraActivity a = open();
		Host.click(a, R.id.share);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof QuestionMenuDialog);
		menu.findViewById(R.id.qs_weixin).performClick();
		Intent send = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT); // through the system share sheet
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), // the picture, in the gallery
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		Host.click(a, R.id.share);
		// deletelayout in the share menu saves again, so MediaStore ends with two inserts, one
		// from sharing and one from saving.
		ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
		assertEquals("保存成功。", Host.notice());
		assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void saveAndShareTappedWhileTheLayersHaveNotArrivedDoNothing() throws Exception {
		Host.newUser();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.click(m, R.id.share_scene);
		Intent camera = Host.started(StickersCameraActivity.class);
		// The network is removed before the camera activity is built, so its first load already
		// fails and shows the network notice.
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null); // the set's layers never come
		StickersCameraActivity a = Robolectric.buildActivity(StickersCameraActivity.class, camera).setup().get();
		assertEquals("连接网络异常。", Host.notice());
		// With the layers missing, save and share must start nothing and open no dialog.
		Host.click(a, R.id.save);
		Host.click(a, R.id.share);
		assertNull(Host.nextStarted()); // no notice
		assertNull(ShadowDialog.getLatestDialog()); // no share menu
	}

	@Test
	public void refusedTokenSaysSignedInElsewhere() throws Exception {
		Host.newUser();
		// Replacing the token with an unknown one makes the camera's first request be refused,
		// which starts TopDialog with type 1 and the signed-in-elsewhere text.
		MyApplication.getApp().setProperty("token", "gone");
		Robolectric.buildActivity(StickersCameraActivity.class).setup();
		Intent notice = Host.started(TopDialog.class);
		assertEquals(1 + " 您的账户在其他设备登录。", notice.getIntExtra("type", 0) + " " + notice.getStringExtra("text"));
	}
}
