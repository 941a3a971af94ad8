package com.prisatix.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.Requests;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.Backend;

/**
 * The host's part for tests and the start: the backend replacement in this JVM, activities
 * started the way Android would start them, and waiting for the app's background work.
 */
public final class Host {
	private static Backend backend;

	private Host() {
	}

	/** Starts the backend replacement once and points the app's server setting at it. */
	public static synchronized String server() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("server.address", backend.address());
		}
		StaticData.SERVER_ADDRESS = backend.address();
		return backend.address();
	}

	/** Registers a member on the replacement, as a test's setup (the register job itself goes through the app). */
	public static void member(String phone, String password) throws Exception {
		operator("/json/member/register.aspx?loginname=" + phone + "&loginpwd=" + password);
	}

	/** A new phone number for each member a test makes, so that tests sharing the replacement stay apart. */
	public static String phone() {
		return "139" + String.format("%08d", ++phones);
	}

	private static int phones;

	/** Logs in through the login screen that {@code from} opened for a result, and hands the result back. */
	public static void login(Activity from, String phone, String password) throws Exception {
		LoginActivity login = next(from, LoginActivity.class);
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		click(login, R.id.login_button);
		waitFor(() -> login.isFinishing());
		returnTo(from, login);
	}

	/** Calls the replacement's operator address, e.g. "/operator/approve?kind=shop&id=1&ok=1". */
	public static String operator(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Runs the main looper and waits for the app's requests until both are quiet. */
	public static void settle() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = Requests.idle() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(5);
		}
	}

	/**
	 * Lets time pass (the main looper's clock moves with it) until the condition holds; fails
	 * after 20 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		settle();
	}

	/** Lets the given time pass on the main looper (delays, countdowns). */
	public static void pass(long ms) throws Exception {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		settle();
	}

	/** Starts an activity as Android would (created, started, resumed, visible) and settles. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	public static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent());
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return start(expected, intent);
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	public static void returnTo(Activity parent, Activity child) throws Exception {
		Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/**
	 * The app from its launcher: Navigation, then MainActivity. A first run shows the guide, which
	 * the user leaves by dragging past its last page; later runs wait out the splash.
	 */
	public static MainActivity launch() throws Exception {
		server();
		loggedOut();
		Navigation navigation = start(Navigation.class);
		ViewPager pager = (ViewPager) navigation.findViewById(R.id.viewpager);
		if (pager.getAdapter() != null) {
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			pager.beginFakeDrag();
			pager.fakeDragBy(-100);
			pager.endFakeDrag();
			settle();
		} else {
			pass(2100);
		}
		return next(navigation, MainActivity.class);
	}

	/** The app's member state as a fresh start has it (tests share one JVM, and statics stay). */
	public static void loggedOut() {
		StaticData.memberid = "";
		StaticData.loginusername = "";
		StaticData.shopid = "";
		StaticData.isshopid = false;
		StaticData.shopisexamine = false;
		StaticData.shopisdel = false;
		StaticData.isauthentic = 0;
		StaticData.isConflict = false;
	}

	/** Opens a tab's screen through its tab intent, as the TabActivity host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, String tag, Class<T> cls) throws Exception {
		TabHost tabHost = main.getTabHost();
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		tabHost.setCurrentTabByTag(tag);
		return start(cls, intent);
	}

	public static void click(Activity activity, int id) throws Exception {
		View view = activity.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		settle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text a user sees on the screen, in order, one per line. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t.length() == 0 && view instanceof EditText) {
				t = ((EditText) view).getHint();
			}
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Every text a view and its children show, in order, one per line (e.g. a list row). */
	public static String screen(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	/** The text of a view inside another (e.g. a list row's field). */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
