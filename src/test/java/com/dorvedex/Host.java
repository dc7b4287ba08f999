package com.dorvedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BiFunction;

/**
 * The host's part in runs and tests, as a phone would do it: grants the permissions the manifest
 * asks for, starts the launcher activity from the manifest's MAIN/LAUNCHER intent, starts each
 * activity the app asks for, and runs the clock.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();

	public Activity current;

	public Host() throws Exception {
		// A phone without the SDK sandbox: ActivityGroup screens start their pages without asking for it.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((flag, value) -> false));
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Points the app's servers at this machine: the API stand-in's port. */
	public static void serveOn(int port) {
		String here = "http://127.0.0.1:" + port;
		System.setProperty("dorvedex.server", here + "/service");
		System.setProperty("dorvedex.reward.url", here + "/uban/get_uban_reward");
		System.setProperty("dorvedex.sleepace.server", here);
		System.setProperty("dorvedex.scale.server", here + "/");
		System.setProperty("dorvedex.weibo.server", here);
		System.setProperty("dorvedex.lifehui.url", here + "/lifehui");
	}

	public Activity launch() throws Exception {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(c, intent).setup().get();
		return current;
	}

	/** Lets the clock and the app's threads run for ms, then starts the activities the app asked for. */
	public Activity run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null) {
				start(next);
			}
		}
		return current;
	}

	/** The texts a screen shows, in order. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			return s.length() > 0 ? s + " | " : "";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	public String screen() {
		return current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView());
	}

	/** The system's part when the current activity has finished: its result goes back to the caller, which comes to the front. */
	public Activity result(Activity caller) {
		shadowOf(caller).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
		current = caller;
		return caller;
	}

	/** The camera the current activity holds open hands its preview callback a frame of its preview size (NV21, by width and height). */
	public void frame(BiFunction<Integer, Integer, byte[]> frameOfSize) {
		Camera camera = ReflectionHelpers.getField(current, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frameOfSize.apply(size.width, size.height));
	}
}
