package com.prisatix.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.lidroid.xutils.Requests;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
		}
		// set each time: a test with its own config runs in another class loader, with its own backend
		System.setProperty("server.address", backend.address());
		StaticData.SERVER_ADDRESS = backend.address();
		return backend.address();
	}

	/** The password of the members the tests make. */
	public static final String PWD = "pw1234";

	/** Registers a member on the replacement, as a test's setup (the register job itself goes through the app). */
	public static void member(String phone, String password) throws Exception {
		operator("/json/member/register.aspx?loginname=" + phone + "&loginpwd=" + password);
	}

	/** A new member with the password PWD; returns the phone. */
	public static String member() throws Exception {
		String phone = phone();
		member(phone, PWD);
		return phone;
	}

	/** A new phone number for each member a test makes, so that tests sharing the replacement stay apart. */
	public static String phone() {
		return "139" + String.format("%08d", ++phones);
	}

	private static int phones;

	/** Logs in through the login screen that {@code from} opened for a result, and hands the result back. */
	public static void login(Activity from, String phone) throws Exception {
		returnTo(from, loginFrom(from, phone));
	}

	/** Logs in (password PWD) through the login screen that {@code from} just opened; returns it, finished. */
	public static LoginActivity loginFrom(Activity from, String phone) throws Exception {
		LoginActivity login = next(from, LoginActivity.class);
		signIn(login, phone, PWD);
		waitFor(() -> login.isFinishing());
		return login;
	}

	/** Types the phone and the password into the login screen and taps its button. */
	public static void signIn(LoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		click(login, R.id.login_button);
	}

	/** The Me tab, the member logged in through the login screen that the tab's button opened. */
	public static FourAcitivty me(MainActivity main, int button, String phone) throws Exception {
		FourAcitivty me = tab(main, "tab4", FourAcitivty.class);
		click(me, button);
		login(me, phone);
		return me;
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

	/**
	 * Starts an activity as Android would (created, started, resumed, visible) and settles. Its
	 * intent is a copy made through a Parcel, so that the extras are copies as on a device.
	 */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		T activity = Robolectric.buildActivity(cls, copy).setup().get();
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

	/**
	 * Hands a finished activity's result back to the one that started it for a result: the request
	 * that started this child, whatever was started in between.
	 */
	public static void returnTo(Activity parent, Activity child) throws Exception {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/**
	 * The app from its launcher: Navigation, then MainActivity. A first run shows the guide, which
	 * the user leaves by dragging past its last page; later runs wait out the splash.
	 */
	public static MainActivity launch() throws Exception {
		server();
		loggedOut();
		// nor a city yet: the first location fix fills it
		StaticData.city = null;
		StaticData.provincial = "";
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

	/** Clicks the view of the id inside another (e.g. a list row's button). */
	public static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		settle();
	}

	/** The activity comes back to the front after a screen it started closed. */
	public static void resume(Activity activity) throws Exception {
		Instrumentation inst = InstrumentationRegistry.getInstrumentation();
		inst.callActivityOnPause(activity);
		inst.callActivityOnResume(activity);
		settle();
	}

	/** The activity is closed and destroyed, as Android does after its finish. */
	public static void destroy(Activity activity) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		settle();
	}

	/** True when no receiver for the broadcast action is registered. */
	public static boolean unheard(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty();
	}

	/** The content of the popup window shown last. */
	public static View popup() throws Exception {
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (!popup.isShowing()) {
			throw new AssertionError("no popup showing");
		}
		return popup.getContentView();
	}

	/** The list or grid of the popup shown last. */
	public static AdapterView<?> popupList() throws Exception {
		return inner(popup());
	}

	/** The first list or grid in the view (itself, or inside it); null if none. */
	private static AdapterView<?> inner(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = inner(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list of a list view, or of a pull-to-refresh view around it. */
	@SuppressWarnings("unchecked")
	public static <T extends AdapterView<?>> T list(View view) {
		return (T) (view instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView()
				: view);
	}

	public static <T extends AdapterView<?>> T list(Activity activity, int id) {
		return list(activity.findViewById(id));
	}

	/** The shown row of the list that has the text as one of its lines; null if none. */
	public static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (("\n" + screen(list.getChildAt(i))).contains("\n" + text + "\n")) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Clicks the shown row of the list that has the text, or the item with it in a list inside that row. */
	public static void pick(AdapterView<?> list, String text) throws Exception {
		View row = row(list, text);
		if (row == null) {
			throw new AssertionError("no row " + text + " in\n" + screen(list));
		}
		AdapterView<?> inner = inner(row);
		if (inner != null) {
			pick(inner, text);
			return;
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	public static void pick(Activity activity, int id, String text) throws Exception {
		pick(list(activity, id), text);
	}

	/** Clicks the list's item at the position (as the list counts it, headers first), once it is there. */
	public static void item(AdapterView<?> list, int position) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		settle();
	}

	public static void item(Activity activity, int id, int position) throws Exception {
		item(list(activity, id), position);
	}

	/** Finds goods by name through the home tab's search and opens the first found. */
	public static ProductsForDetails product(MainActivity main, String name) throws Exception {
		OneActivity home = tab(main, "tab1", OneActivity.class);
		click(home, R.id.search);
		SearchActivity search = next(home, SearchActivity.class);
		type(search, R.id.search_ed, name);
		click(search, R.id.seach_button);
		item(search, R.id.listview, 1);
		return next(search, ProductsForDetails.class);
	}

	/** Opens the screen of one of the home page's icons. */
	public static <T extends Activity> T icon(OneActivity home, int position, Class<T> cls) throws Exception {
		item(list(home, R.id.gridview), position);
		return next(home, cls);
	}

	/** The fragment of the class that the activity shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The dialog fragment the activity shows (the app tags them "df"). */
	public static DialogFragment dialog(FragmentActivity activity) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
	}

	/** Picks a new gallery picture through the photo choice dialog the activity just opened; returns its address. */
	public static Uri photo(Activity activity) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.tuku).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!Intent.ACTION_PICK.equals(pick.getAction())) {
			throw new AssertionError("no gallery pick: " + pick);
		}
		Uri picture = Gallery.add();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		settle();
		return picture;
	}

	/** Clicks the view of the id, then picks a new gallery picture through the photo choice dialog it opened. */
	public static Uri photo(Activity activity, int id) throws Exception {
		click(activity, id);
		return photo(activity);
	}

	/** Picks a new gallery picture through the photo choice dialog the activity just opened, and crops it. */
	public static void crop(Activity activity) throws Exception {
		photo(activity);
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		Gallery.picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
	}

	/** The scanner that the activity's scan button opens reads the code (null: nothing) and hands it back. */
	public static void scan(Activity activity, String code) throws Exception {
		if (code != null) {
			System.setProperty("scanner.result", code);
		}
		try {
			click(activity, R.id.img_scan);
			returnTo(activity, next(activity, CaptureActivity.class));
		} finally {
			System.clearProperty("scanner.result");
		}
	}

	/** Drags a swipe row from its right edge to the left, as a finger would, and lets it settle. */
	public static void swipeLeft(View row) throws Exception {
		float y = row.getHeight() / 2f, x = row.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
		pass(1000);
	}
}
