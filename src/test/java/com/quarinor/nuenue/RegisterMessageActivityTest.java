/*
 * Tests the second registration step, where a new account sets a nickname and optionally an
 * avatar. open registers a fresh e-mail account on a fresh device and builds this screen from the
 * started intent. choose taps the avatar and a dialog button and returns the camera or picker
 * intent, jpeg writes a solid-colour picture for it, and crop runs the crop screen and delivers
 * its result back. The tests check the nickname alone, a camera photo that is cropped and uploaded
 * and then matched byte for byte, the album path with cancel, and the nickname length limits.
 */
package com.quarinor.nuenue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.cn.bw.information.CropImageActivity;
import com.quarinor.nuenue.unti.Content;

/** The second step of registering: nickname, an avatar (CameraDialog, camera or album, crop, upload), SETINFO, home. */
@RunWith(RobolectricTestRunner.class)
public class RegisterMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.grantPermissions();
		// a phone with a storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A new account registered on RegisterActivity (the server's 504 with a token leads here). */
	static RegisterMessageActivity open() {
		Host.newDevice();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The code is asked for first because fill only confirms after a code request.
		RegisterActivityTest.code(reg, "m" + System.nanoTime() + "@nuenue.test");
		RegisterActivityTest.fill(reg, "123456", "123456", "123456");
		return Robolectric.buildActivity(RegisterMessageActivity.class, Host.started(RegisterMessageActivity.class))
				.setup().get();
	}

	static String info(String key) throws Exception {
		MapValue v = Host.post(Content.GETINFO, 0, "token", MyApplication.getApp().getProperty("token"));
		// Quotes are stripped, so string fields compare as plain text.
		return v.get(ValueFactory.createRawValue(key)).toString().replace("\"", "");
	}

	static void jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 640 by 480 solid-colour bitmap saved as JPEG at quality 90; parent folders are created
		// first so any path works.
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Taps the avatar and a button of the CameraDialog; returns the picker or camera intent asked for. */
	static Intent choose(Activity a, int button) {
		Host.click(a, R.id.camera);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Consumes the intent, so later reads of the started-for-result queue see only newer ones.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** CropImageActivity as the app starts it; saves and hands its answer back. */
	static String crop(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CropImageActivity.class.getName(), i.getComponent().getClassName());
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, i).setup().get();
		Host.click(c, R.id.gl_modify_avatar_save);
		// The crop screen's own result code and intent are handed to the caller as if it had
		// returned, and the saved path is read from the "path" extra.
		shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		return shadowOf(c).getResultIntent().getStringExtra("path");
	}

	@Test
	public void nicknameAloneOpensHomeForANewUser() throws Exception {
		RegisterMessageActivity a = open();
		String nick = "nick" + System.nanoTime() % 100000;
		Host.type(a, R.id.et_username, nick);
		Host.click(a, R.id.confirm);
		Intent home = Host.started(MainActivity.class);
		assertEquals(nick, info("nickname"));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// The home menu is shown for the new user.
		assertEquals(View.VISIBLE, m.findViewById(R.id.menulayout).getVisibility());
	}

	@Test
	public void aPhotoIsCroppedUploadedAndSaved() throws Exception {
		RegisterMessageActivity a = open();
		Intent camera = choose(a, R.id.choose_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written where the camera intent asked, and the result carries an empty
		// intent because the data goes through EXTRA_OUTPUT.
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		File cropped = new File(crop(a));
		// The loading logo stays visible while the upload runs, so it must clear before
		// confirming.
		Host.waitUntil(() -> a.findViewById(R.id.loading_logo).getVisibility() != View.VISIBLE, 10000);
		Host.type(a, R.id.et_username, "p" + System.nanoTime() % 100000);
		Host.click(a, R.id.confirm);
		Host.started(MainActivity.class);
		assertEquals(cropped.getName(), info("avatar"));
		// The server must serve the cropped file unchanged under PICURLBASE plus its file name.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()),
				new URL(Content.PICURLBASE + cropped.getName()).openStream().readAllBytes());
	}

	/** CameraDialog: the album leads to the crop screen; cancel closes the sheet. */
	@Test
	public void albumPictureGoesToCropAndCancelCloses() throws Exception {
		RegisterMessageActivity a = open();
		Intent pick = choose(a, R.id.choose_photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg");
		jpeg(photo);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// peek leaves the crop intent queued, so the loop below can drain it.
		Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(photo.getPath(), crop.getStringExtra("path"));
		// The crop width extra is 320, under the key "with".
		assertEquals(320, crop.getIntExtra("with", 0));
		// Empties the queue so the null check at the end sees only what the cancel path starts.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
		}
		Host.click(a, R.id.camera);
		ShadowDialog.getLatestDialog().findViewById(R.id.canclelayout).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void nicknameRules() throws Exception {
		RegisterMessageActivity a = open();
		Host.click(a, R.id.confirm);
		assertEquals("请设置昵称。", Host.notice());
		EditText et = (EditText) a.findViewById(R.id.et_username);
		// 25 letters are inserted one at a time at the cursor, and only the first 20 are kept.
		for (char c : "abcdefghijklmnopqrstuvwxy".toCharArray()) {
			et.getText().insert(et.getSelectionStart(), String.valueOf(c));
		}
		assertEquals("abcdefghijklmnopqrst", Host.text(a, R.id.et_username));
		Host.type(a, R.id.et_username, "");
		// Twelve of these characters inserted at once leave ten, half the limit for Latin letters.
		et.getText().insert(0, "虐虐虐虐虐虐虐虐虐虐虐虐");
		assertEquals("虐虐虐虐虐虐虐虐虐虐", Host.text(a, R.id.et_username));
		Host.type(a, R.id.et_username, "虐虐君");
		Host.click(a, R.id.confirm);
		// A nickname that is already taken is refused.
		assertEquals("该用户已存在。", Host.notice());
	}
}
