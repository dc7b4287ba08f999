/*
 * Drives the app under Robolectric as a phone's system would. It keeps its own stack of activity
 * controllers in shown and the front activity in current. start and launch push screens or bring a
 * singleTask one back. run advances the main looper in 100 ms steps while waiting on the app's
 * DorvedexThread workers, then starts the screens the app asked for. back, handBack and runAndEnd
 * pop or resume screens and deliver results using askers. The assertion helpers all poll through
 * until, so they share one clock.
 */
package com.dorvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.dorvedex.struct.DorvedexThread;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part in runs and tests, as a phone would do it: grants the permissions the manifest
 * asks for, starts the launcher activity from the manifest's MAIN/LAUNCHER intent, starts each
 * activity the app asks for, and runs the clock.
 */
public class Host {

	/**
	 * Robolectric's application for this test, as the app's own code sees it.
	 */
	public final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The front activity. start, run, back, handBack and runAndEnd keep it in step with the top of
	 * shown.
	 */
	public Activity current;

	/** The activities started, the front one last. */
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

	/** The activity that asked for each one started for a result: a hub (ActivityGroup) or its page. */
	private final Map<Activity, Activity> askers = new HashMap<>();

	public Host() throws Exception {
		// A phone without the SDK sandbox: ActivityGroup screens start their pages without asking for it.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", new CustomFeatureFlags((flag, value) -> false));
		// Grants every permission the manifest requests, so runtime permission checks in the app
		// pass without a prompt.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Points the app's servers at this machine: the API stand-in's port. */
	public static void serveOn(int port) {
		// Every override points at the same local port. HttpUtil reads dorvedex.sleepace.server at
		// each call, so that one applies even after the app has started.
		String here = "http://127.0.0.1:" + port;
		System.setProperty("dorvedex.server", here + "/service");
		System.setProperty("dorvedex.reward.url", here + "/uban/get_uban_reward");
		System.setProperty("dorvedex.sleepace.server", here);
		System.setProperty("dorvedex.scale.server", here + "/");
		System.setProperty("dorvedex.weibo.server", here);
		System.setProperty("dorvedex.lifehui.url", here + "/lifehui");
	}

	/** Lets the app bind the service: the system creates it and hands its binder to each bindService. */
	public <T extends Service> T bindable(Class<T> c) {
		// Created once here, so every bindService for this intent gets this same instance's
		// binder.
		T service = Robolectric.buildService(c).create().get();
		Intent intent = new Intent(app, c);
		// The intent the binder is registered for is the one the app would build: the app context
		// plus the class.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), service.onBind(intent));
		return service;
	}

	/** Starts the app from the launcher and runs the clock past Welcome's wait: the screen that follows it. */
	public Activity startApp() throws Exception {
		launch();
		// 3500 ms is 35 steps of run, each 100 ms of clock.
		return run(3500);
	}

	public Activity launch() throws Exception {
		// Resolved from the manifest's MAIN/LAUNCHER filter. start needs the component this intent
		// carries.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(Intent intent) throws Exception {
		// Needs an explicit component. run never calls this for an intent without one.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// A singleTask activity already started comes to the front with the intent (onNewIntent); the ones above it end.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).get().getClass() == c && !shown.get(i).get().isFinishing()
					&& app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				while (shown.size() > i + 1) {
					shown.get(shown.size() - 1).get().finish();
					shown.remove(shown.size() - 1).pause().stop().destroy();
				}
				current = shown.get(i).newIntent(intent).get();
				return current;
			}
		}
		// setup takes the new activity through create, start and resume to visible. The screen
		// under it is not paused here; back pauses it before resuming it.
		shown.add(Robolectric.buildActivity(c, intent).setup());
		current = shown.get(shown.size() - 1).get();
		return current;
	}

	/** Lets the clock and the app's threads run for ms (each API call the app makes meanwhile ends first), then starts the activities the app asked for. */
	public Activity run(long ms) throws Exception {
		// Steps are 100 ms of clock, so a period that is not a multiple of 100 rounds up. For
		// example, 250 runs t = 0, 100, 200, three steps and 300 ms.
		for (long t = 0; t < ms; t += 100) {
			// The short real sleep lets threads that were just started get going before they are
			// looked for and joined.
			Thread.sleep(10);
			for (Thread worker : Thread.getAllStackTraces().keySet()) {
				if (worker instanceof DorvedexThread) {
					// Waits at most five seconds per worker, so a stuck worker slows the run but
					// does not hang it.
					worker.join(5000);
				}
			}
			// Runs what the main looper has due within the next 100 ms of its clock, including the
			// results the workers posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Drains every start the app queued during the period. Intents without a component, such
		// as an implicit camera request, are skipped here and are not started.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null) {
				// Taken before start, because start replaces current with the new screen.
				Activity caller = current;
				start(next);
				calledBy(caller, next);
			}
		}
		return current;
	}

	/** Runs the clock, a tenth of a second at a time, until done holds or a minute has passed. */
	public void until(BooleanSupplier done) throws Exception {
		// 600 steps of 100 ms is a minute of clock. done is checked before each step, so nothing
		// runs if it already holds, and the method returns quietly when time runs out.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			run(100);
		}
	}

	/** The system tells an activity started for a result who asked (getCallingActivity). */
	private void calledBy(Activity caller, Intent asked) {
		// A request code below zero is taken as a plain start, so no caller is recorded.
		if (caller != null && requestCode(asked) >= 0) {
			shadowOf(current).setCallingActivity(caller.getComponentName());
			// back uses this to find who gets the result.
			askers.put(current, asker(caller));
		}
	}

	private static int requestCode(Intent asked) {
		// Looks up the target and request code that the instrumentation recorded when this intent
		// was started.
		Object request = ReflectionHelpers.callInstanceMethod(Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread())
				.getInstrumentation()), "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, asked));
		return ReflectionHelpers.getField(request, "requestCode");
	}

	/**
	 * Who asked: a hub (ActivityGroup) when it asked itself (it marks mStartedActivity, cleared here as the
	 * system clears it on resume), else its page in front, which asks through it (startActivityFromChild).
	 */
	private static Activity asker(Activity caller) {
		if (!(caller instanceof ActivityGroup)) {
			return caller;
		}
		boolean itself = ReflectionHelpers.getField(caller, "mStartedActivity");
		ReflectionHelpers.setField(caller, "mStartedActivity", false);
		return itself ? caller : ((ActivityGroup) caller).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Hands a result to the activity that asked, as the system does: a hub's page gets it through the hub's
	 * dispatchActivityResult, by the page's id, which ActivityGroup routes (ActivityThread.deliverResults).
	 * Returns the activity in front.
	 */
	private static Activity deliver(Activity asker, Intent asked, int resultCode, Intent data) {
		// mParent is set only on a page embedded in a hub, so null means an ordinary activity,
		// which gets the result directly.
		Activity hub = ReflectionHelpers.getField(asker, "mParent");
		if (hub == null) {
			shadowOf(asker).receiveResult(asked, resultCode, data);
			return asker;
		}
		// The request code is looked up again from the intent, as it was recorded when the page
		// started it.
		ReflectionHelpers.callInstanceMethod(hub, "dispatchActivityResult", ClassParameter.from(String.class,
				ReflectionHelpers.getField(asker, "mEmbeddedID")), ClassParameter.from(int.class, requestCode(asked)),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		// The hub becomes current, since it is the window that is in front.
		return hub;
	}

	/** The last intent the app started (for a result: the camera's, a crop's...), to be answered with handBack. */
	public Intent asked() {
		ShadowActivity.IntentForResult last = shadowOf(current).getNextStartedActivityForResult();
		// Null when the current screen has started nothing for a result.
		return last == null ? null : last.intent;
	}

	/** Another app's activity (the camera, a crop) hands its result back to the screen that asked for it with this intent. */
	public Activity handBack(Activity caller, Intent asked, int resultCode, Intent data) throws Exception {
		// The asker, or its hub, becomes current before the clock runs, so anything the result
		// starts is credited to it.
		current = deliver(caller, asked, resultCode, data);
		return run(100);
	}

	/**
	 * The front activity has finished (or the user pressed Back): it goes, and the one below comes
	 * to the front again, given the result when it (or its page, for a hub) asked for one, and resumed
	 * as on a phone; the closed one stops.
	 */
	public Activity back() throws Exception {
		// A screen that already called finish is not sent Back a second time.
		if (!current.isFinishing()) {
			current.onBackPressed();
		}
		// Needs at least two screens on the stack: the one below must exist, or get throws.
		ActivityController<? extends Activity> closed = shown.remove(shown.size() - 1).pause();
		Activity top = closed.get();
		ActivityController<? extends Activity> under = shown.get(shown.size() - 1);
		// Pausing first makes the later resume a real pause-to-resume step. The result below then
		// arrives between the two, as on a phone.
		under.pause();
		if (requestCode(top.getIntent()) >= 0) {
			// Falls back to the screen below when no asker was recorded for the closed one.
			deliver(askers.getOrDefault(top, under.get()), top.getIntent(), shadowOf(top).getResultCode(),
					shadowOf(top).getResultIntent());
		}
		current = under.resume().get();
		// Stopped only after the one below has resumed, in the phone's order. It is not destroyed
		// here.
		closed.stop();
		return run(100);
	}

	/** The phone's media decoder: every sound the app plays decodes, an hour long. */
	public void decodesSounds() {
		// 3600000 ms is the hour. The second value, 0, lets prepare complete with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/**
	 * As run, then ends the activities that finished (pause, stop, destroy), as a phone does; the
	 * one then in front is resumed and current.
	 */
	public Activity runAndEnd(long ms) throws Exception {
		run(ms);
		boolean ended = false;
		// Iterates over a copy, because removing from shown while iterating over it would throw.
		for (ActivityController<? extends Activity> a : new ArrayList<>(shown)) {
			// Skips screens that are already destroyed, such as those start ended, so none is
			// destroyed twice.
			if (a.get().isFinishing() && !a.get().isDestroyed()) {
				shown.remove(a);
				a.pause().stop().destroy();
				ended = true;
			}
		}
		if (ended && !shown.isEmpty()) {
			// The new top is paused and resumed so it gets onResume, as it would when the screens
			// above it go.
			current = shown.get(shown.size() - 1).pause().resume().get();
		}
		// Runs the work that the destroys and the resume posted.
		shadowOf(Looper.getMainLooper()).idle();
		return current;
	}

	/**
	 * Binds the app's own services as a phone does (on) or leaves binding to registered binders
	 * (off): the manifest's service is created, its binder handed to the caller, and it is
	 * unbound and destroyed when its last caller unbinds.
	 */
	public static void bindRealServices(boolean on) {
		if (on) {
			// Robolectric reads this property when the app binds, so it must be set before the app
			// binds.
			System.setProperty("robolectric.bindRealServices", "true");
		} else {
			System.clearProperty("robolectric.bindRealServices");
		}
	}

	/** The texts a screen shows, in order. */
	public static String texts(View v) {
		// GONE and INVISIBLE views, children included, add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			// Each non-empty text ends with " | ". For example, a layout holding "A", a hidden "B"
			// and an empty text gives "A | ".
			return s.length() > 0 ? s + " | " : "";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			// Children are visited depth first, in child order, which gives the on-screen order
			// that shows and see match against.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	public String screen() {
		return current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView());
	}

	/** The texts a view of the current screen shows, in order. */
	public String texts(int id) {
		return texts(current.findViewById(id));
	}

	public String text(int id) {
		return text(current, id);
	}

	public static String text(Activity a, int id) {
		// Throws if no view has the id or if that view is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a view of the current screen, the toasts shown before forgotten, and runs the clock for ms. */
	public Activity click(int id, long ms) throws Exception {
		// Clears earlier toasts so that toast cannot match one shown before this tap.
		ShadowToast.reset();
		current.findViewById(id).performClick();
		return run(ms);
	}

	/** Runs the clock until shown gives expected (a minute at most), then asserts it. */
	public void expect(String expected, Supplier<String> shown) throws Exception {
		until(() -> expected.equals(shown.get()));
		// Calls shown again, so a failure reports the value as it stands once the minute is over.
		assertEquals(expected, shown.get());
	}

	/** Runs the clock until the latest toast is the text (a minute at most), then asserts it. */
	public void toast(String text) throws Exception {
		expect(text, ShadowToast::getTextOfLatestToast);
	}

	/** Runs the clock until the current screen shows the text (a minute at most), then asserts it. */
	public void shows(String text) throws Exception {
		until(() -> screen().contains(text));
		// The screen text is the failure message.
		assertTrue(screen(), screen().contains(text));
	}

	/** Runs the clock until a view of the current screen shows the text (a minute at most), then asserts it. */
	public void see(int id, String text) throws Exception {
		until(() -> texts(id).contains(text));
		assertTrue(texts(id), texts(id).contains(text));
	}

	/** The camera the current screen opened hands it a preview frame that shows a QR code of the text. */
	public void cameraFrame(String text) throws Exception {
		// Reads the activity's field named camera, so the activity must hold one under that name.
		Camera camera = ReflectionHelpers.getField(current, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds a full-size luma plane and then a chroma plane half that size. A 640×480
		// preview gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			// Chroma bytes are 128, so the frame has no colour. Luma byte i lies at column i %
			// width and row i / width, and is 0 for a dark module and 255 for a light one.
			nv21[i] = i >= size.width * size.height ? (byte) 128
					: code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
		}
		frame(nv21);
	}

	/** The camera the current activity holds open hands its preview callback a frame (NV21, of the preview size). */
	public void frame(byte[] nv21) {
		shadowOf((android.hardware.Camera) ReflectionHelpers.getField(current, "camera")).invokePreviewCallback(nv21);
	}

	/**
	 * The browser's part for the page a WebView loaded: fetches it and makes the calls its script makes
	 * on the WebView's JavaScript interfaces ({@code name.method('text', 12);}).
	 */
	public static void runScript(WebView view) throws Exception {
		// Fetches the page itself, so the URL must be one that Java's URL can open, such as http
		// or file.
		String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// Arguments cannot contain ')' and each call must end in ';'. For example,
		// bridge.show('hi', 12); gives interface bridge, method show and arguments 'hi' and 12.
		Matcher call = Pattern.compile("(\\w+)\\.(\\w+)\\(([^)]*)\\);").matcher(page);
		while (call.find()) {
			Object target = shadowOf(view).getJavascriptInterface(call.group(1));
			String[] args = call.group(3).isBlank() ? new String[0] : call.group(3).split("\\s*,\\s*");
			// An unknown interface name matches no methods and the call is skipped. Every public
			// overload with the right name and argument count is invoked.
			for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
				if (m.getName().equals(call.group(2)) && m.getParameterCount() == args.length) {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						String a = args[i].replaceAll("^'|'$", "");
						// Only int and String parameters are converted. Each argument loses one
						// single quote at each end, so 'hi' becomes hi and 12 becomes the int 12.
						values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(a) : a;
					}
					m.setAccessible(true);
					m.invoke(target, values);
				}
			}
		}
	}
}
