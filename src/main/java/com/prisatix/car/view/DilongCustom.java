package com.prisatix.car.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.prisatix.car.utils.ScreenSize;

/**
 * Makes the loading dialog (a spinner and a message) and remembers the last one made.
 */
public class DilongCustom {
	private static WeakReference<Dialog> lastDialog;

	/**
	 * A dialog the user cannot cancel; the caller shows it and dismisses it when the work ends.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = ScreenSize.dip2px(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(msg);
		layout.addView(message);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		lastDialog = new WeakReference<Dialog>(dialog);
		return dialog;
	}

	/**
	 * Whether the last dialog made is showing, that is some loading is going on.
	 */
	public static boolean isshow() {
		Dialog last = lastDialog == null ? null : lastDialog.get();
		return last != null && last.isShowing();
	}
}
