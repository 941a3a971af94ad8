/*
 * Shows a title-less confirmation dialog with ok and cancel buttons. The chosen button is reported
 * to the listener given through Setistener as 1 for ok or 2 for cancel, and the dialog is then
 * dismissed. The listener must be set before the dialog is shown, because onClick calls it without
 * a null check.
 */
package com.prisatix.car.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prisatix.yichekecar.R;

public class IsGoBackFragment extends DialogFragment implements View.OnClickListener {

	private CallbackdataListener gobacklistener;

	public void Setistener(CallbackdataListener gobackListener) {
		this.gobacklistener = gobackListener;
	}

	public interface CallbackdataListener {
		public void SetBack(int type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Removing the title must happen before the content view is returned, while the dialog
		// window is still being set up.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_goback_item, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		view.findViewById(R.id.ok).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The values passed to SetBack are 1 for ok and 2 for cancel; the listener decides
			// what each means.
			gobacklistener.SetBack(1);
			getDialog().dismiss();
			break;
		case R.id.cancel:
			gobacklistener.SetBack(2);
			getDialog().dismiss();
			break;
		default:
			break;
		}
	}
}
