package com.quarinor.nuenue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.type.MapValue;
import org.msgpack.type.ValueFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.quarinor.nuenue.app.MyApplication;
import com.quarinor.nuenue.unti.Content;

/**
 * The start command (see README): starts the stand-in server, then the app as the host does, the
 * launcher activity or the one named by -Dactivity (with -Dextras="key=value,...", where a value in
 * single quotes stays a string), and prints the screen's texts and writes its picture to
 * target/screen-NAME.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.startServer();
		Host.grantPermissions();
		if (!System.getProperty("login", "").isEmpty()) { // signed in as a seed user, home screen first
			MapValue r = Host.post(Content.LOGIN, 0, "login_name", System.getProperty("login"), "password",
					Content.getMd5Value("123456"));
			MyApplication.getApp().setProperty("token", r.get(ValueFactory.createRawValue("token")).asRawValue().getString());
			Robolectric.buildActivity(MainActivity.class).setup();
			Host.settle(1000);
		}
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		} else {
			intent = new Intent().setComponent(new ComponentName(pkg, name.contains(".") && !name.startsWith(".") ? name : pkg + "." + name.replaceFirst("^\\.", "")));
		}
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (!pair.contains("=")) {
				continue;
			}
			String k = pair.substring(0, pair.indexOf('=')), v = pair.substring(pair.indexOf('=') + 1);
			if (v.matches("'.*'")) { // quoted: kept as a string, e.g. CommandId='1'
				intent.putExtra(k, v.substring(1, v.length() - 1));
			} else if (v.matches("-?\\d+")) {
				intent.putExtra(k, Integer.parseInt(v));
			} else if (v.equals("true") || v.equals("false")) {
				intent.putExtra(k, Boolean.parseBoolean(v));
			} else {
				intent.putExtra(k, v);
			}
		}
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new IllegalArgumentException("no registered activity: " + intent.getComponent());
		}
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		for (long t = 0; t < Long.getLong("settle", 3000); t += 50) { // the app's clock moves with real time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Host.settle(50);
		}
		System.out.println("=== " + cls.getSimpleName() + " ===");
		for (String text : Host.visibleTexts(activity)) {
			System.out.println(text);
		}
		File png = new File("target/screen-" + cls.getSimpleName() + ".png");
		Host.screenshot(activity, png);
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
