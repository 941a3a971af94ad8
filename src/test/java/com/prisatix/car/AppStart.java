package com.prisatix.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prisatix.yichekecar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend replacement, then the app from its launcher under Robolectric
 * as its host, printing what each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		System.out.println("Backend replacement at " + Host.server());
		MainActivity main = Host.launch();
		System.out.println("==== MainActivity: tabs ====");
		for (String tag : new String[] { "tab1", "tab2", "tab3", "tab4" }) {
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
			System.out.println(((TextView) indicator.findViewById(R.id.foot_name)).getText());
		}
		Activity home = Host.tab(main, "tab1", OneActivity.class);
		show("OneActivity (home tab)", home);
	}

	private static void show(String title, Activity activity) {
		System.out.println("==== " + title + " ====");
		System.out.print(Host.screen(activity));
	}
}
