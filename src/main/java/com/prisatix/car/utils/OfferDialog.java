/*
 * Builds a dialog that asks for an amount, entirely in code. newInstance stores the title and the
 * two button labels as arguments, and onCreateView reads them when it lays out the title, a
 * decimal-number field and two buttons. onClick sends the left button to LiftButtonClick and any
 * other click to RightButtonClick with the trimmed text. Setistener must have been called before
 * either button is pressed.
 */
package com.prisatix.car.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for an amount of money under a title; the left button cancels, the right one hands the
 * amount on. Neither closes the dialog: the listener does.
 */
public class OfferDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Not stored in the arguments, so a recreated dialog has no listener until Setistener is
	 * called again.
	 */
	private OfferMenuDialogListener menulistener;
	private EditText money;
	/**
	 * Kept so that onClick can tell the left button apart by identity; the right button needs no
	 * field.
	 */
	private Button liftbutton;

	/**
	 * The texts go in the arguments so that they survive the dialog being made again.
	 */
	public static OfferDialog newInstance(String title, String liftbutton, String rightbutton) {
		OfferDialog dialog = new OfferDialog();
		Bundle bundle = new Bundle(3);
		bundle.putString("title", title);
		bundle.putString("liftbutton", liftbutton);
		bundle.putString("rightbutton", rightbutton);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Must be set before a button is pressed.
	 */
	public void Setistener(OfferMenuDialogListener menulistener) {
		this.menulistener = menulistener;
	}

	public interface OfferMenuDialogListener {
		public void LiftButtonClick();

		public void RightButtonClick(String money);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A window feature must be requested before the dialog's content is set, so this comes
		// before the view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp at density 2 gives 32 px of padding on every side.
		int padding = ScreenSize.dip2px(getActivity(), 16);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(getActivity());
		title.setText(getArguments().getString("title"));
		title.setGravity(Gravity.CENTER);
		title.setTextSize(16);
		layout.addView(title);
		money = new EditText(getActivity());
		// Accepts digits and a decimal point but no minus sign.
		money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		money.setHint("￥");
		layout.addView(money);
		LinearLayout buttons = new LinearLayout(getActivity());
		liftbutton = new Button(getActivity());
		liftbutton.setText(getArguments().getString("liftbutton"));
		liftbutton.setOnClickListener(this);
		// A width of 0 and a weight of 1 on both buttons split the row evenly.
		buttons.addView(liftbutton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button rightbutton = new Button(getActivity());
		rightbutton.setText(getArguments().getString("rightbutton"));
		rightbutton.setOnClickListener(this);
		buttons.addView(rightbutton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		return layout;
	}

	@Override
	public void onClick(View v) {
		if (v == liftbutton) {
			menulistener.LiftButtonClick();
		} else {
			// The text may be empty; checking it is left to the listener.
			menulistener.RightButtonClick(money.getText().toString().trim());
		}
	}
}
