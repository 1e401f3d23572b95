package com.quarinor.nuenue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.msgpack.MessagePack;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.RuntimeEnvironment;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

import standin.GameServer;

/** The host's part for the start command and the tests: server, permissions, waiting, reading the screen. */
public final class Host {
	private Host() {
	}

	/**
	 * Starts the stand-in server once per JVM, on the port of the nuenue.server setting where one is
	 * given, else on a free port that the setting then names (before the app first reads it).
	 */
	public static synchronized void startServer() throws Exception {
		if (System.getProperty("nuenue.standin.port") != null) {
			return;
		}
		String server = System.getProperty("nuenue.server");
		int port = server == null ? 0 : Integer.parseInt(server.replaceAll(".*:(\\d+)/?$", "$1"));
		port = GameServer.start(port).port();
		System.setProperty("nuenue.server", "http://localhost:" + port + "/");
		System.setProperty("nuenue.standin.port", String.valueOf(port));
	}

	/** Grants every permission the manifest asks for, as a user does at install. */
	public static void grantPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
	}

	/** Runs the main looper until the condition holds (network replies arrive on it). */
	public static void waitUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + 3 * millis; // room for a loaded machine
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep(20);
		}
	}

	/** Runs the main looper for a while, letting requests in flight finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the shown TextViews (buttons and edits included), in view order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** The activity the app asked to start next, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the class (others started meanwhile are passed over). */
	public static Intent started(final Class<?> cls) {
		final Intent[] found = new Intent[1];
		waitUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Intent i = nextStarted(); i != null; i = nextStarted()) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		}, 10000);
		return found[0];
	}

	/** The text of the next notice the app shows (TopDialog). */
	public static String notice() {
		return started(TopDialog.class).getStringExtra("text");
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	/**
	 * A fresh install on a new device (a new guest for VISIT): the app's settings singleton would keep
	 * the first test's context and settings, so it is dropped and made anew on this test's context.
	 */
	public static void newDevice() {
		try {
			java.lang.reflect.Field config = com.quarinor.nuenue.app.AppConfig.class.getDeclaredField("appConfig");
			config.setAccessible(true);
			config.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		MyApplication.uuid = "device-" + SEQ.incrementAndGet();
		MyApplication.getApp().setProperty("token", "");
	}

	/** Registers a new user with a nickname through the server and signs the app in as that user; returns the login name. */
	public static String newUser() throws Exception {
		String login = "user" + SEQ.incrementAndGet() + "@nuenue.test";
		post(Content.MAKEIDETIFYINGCODE, 0, "login_name", login);
		MapValue reply = post(Content.REGISTER, 504, "login_name", login, "password", Content.getMd5Value("123456"),
				"identifying_code", "123456");
		String token = reply.get(ValueFactory.createRawValue("token")).asRawValue().getString();
		post(Content.SETINFO, 0, "token", token, "nickname", "n" + SEQ.incrementAndGet());
		newDevice();
		MyApplication.getApp().setProperty("token", token);
		return login;
	}

	/** Posts a form to the server; expects the status (0: any 2xx) and returns the MessagePack map of the reply. */
	public static MapValue post(String url, int status, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		int code = c.getResponseCode();
		if (status == 0 ? code / 100 != 2 : code != status) {
			throw new AssertionError(url + " answered " + code);
		}
		InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.size() == 0 ? null : new MessagePack().read(bytes.toByteArray()).asMapValue();
	}
}
