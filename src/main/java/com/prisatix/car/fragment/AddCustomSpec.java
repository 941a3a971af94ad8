/*
 * Title-less dialog that asks for one line of custom text and reports the outcome through
 * MenuDialogListener. newInstance puts the button labels into the arguments, onViewCreated reads
 * them onto the two buttons, and onClick calls the listener set by Setistener. A blank entry keeps
 * the dialog open with a toast instead of calling back.
 */
package com.prisatix.car.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prisatix.yichekecar.R;

public class AddCustomSpec extends DialogFragment implements OnClickListener {
	private MenuDialogListener menulistener;
	private EditText  v_context;

	/**
	 * Labels travel in the arguments Bundle under liftbutton and rightbutton, the keys
	 * onViewCreated reads.
	 */
	public static final AddCustomSpec newInstance(String msg, String liftbutton, String rightbutton) {
		AddCustomSpec adf = new AddCustomSpec();
		Bundle bundle = new Bundle(3);
		bundle.putString("msg", msg);
		bundle.putString("liftbutton", liftbutton);
		bundle.putString("rightbutton", rightbutton);
		adf.setArguments(bundle);

		return adf;
	}

	/**
	 * Must be called before either button is clicked, since onClick calls menulistener without a
	 * null check.
	 */
	public void Setistener(MenuDialogListener menulistener) {
		this.menulistener = menulistener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Touching outside does not cancel, so the user leaves through the buttons or the back
		// key.
		getDialog().setCanceledOnTouchOutside(false);
		return inflater.inflate(R.layout.dialog_customspec, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		v_context = (EditText) view.findViewById(R.id.v_context);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

		String liftbutton = getArguments().getString("liftbutton");
		String rightbutton = getArguments().getString("rightbutton");
		btn_cancel.setText(liftbutton);
		btn_confirm.setText(rightbutton);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			menulistener.LiftButtonClick();
			break;
		case R.id.btn_confirm:
			// Text is trimmed first, so "  red  " is passed as "red" and all-space input counts as
			// empty.
			String str_cunstom=v_context.getText().toString().trim();
			if(TextUtils.isEmpty(str_cunstom)){
				Toast.makeText(getActivity(), "请输入自定义规格!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Neither branch dismisses the dialog; it stays open unless the listener closes it.
			menulistener.RightButtonClick(str_cunstom);
			break;
		}
	}

	public interface MenuDialogListener {
		public void LiftButtonClick();

		public void RightButtonClick(String content);
	}

}
