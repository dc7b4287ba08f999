package com.dorvedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Hands a finished activity's result back to the one that started it for a result, which is current again. */
	public Activity handBack(Activity caller, Activity done) throws Exception {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		current = caller;
		return run(100);
	}

	/**
	 * The browser's part for the page a WebView loaded: fetches it and makes the calls its script makes
	 * on the WebView's JavaScript interfaces ({@code name.method('text', 12);}).
	 */
	public static void runScript(WebView view) throws Exception {
		String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\(([^)]*)\\);").matcher(page);
		while (call.find()) {
			Object target = shadowOf(view).getJavascriptInterface(call.group(1));
			String[] args = call.group(3).isBlank() ? new String[0] : call.group(3).split("\\s*,\\s*");
			for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
				if (m.getName().equals(call.group(2)) && m.getParameterCount() == args.length) {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						String a = args[i].replaceAll("^'|'$", "");
						values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(a) : a;
					}
					m.setAccessible(true);
					m.invoke(target, values);
				}
			}
		}
	}
}
