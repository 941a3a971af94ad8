package com.prisatix.car.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that starts on today and hands the picked day to GetDate as "yyyy-MM-dd".
 */
public class MyDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private CallbackdataListener datelistener;

	/**
	 * Must be set before a date is picked.
	 */
	public void Setistener(CallbackdataListener datelistener) {
		this.datelistener = datelistener;
	}

	public interface CallbackdataListener {
		public void GetDate(String date);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		datelistener.GetDate(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
	}
}
