/*
 * Lets the user pick a date and one of three fixed times for either a group-buy or a flash-sale,
 * then opens ApplyRules with those values. DATETYPE and TIMETYPE record which section opened the
 * shared date fragment or time dialog, so their callbacks know which TextView to fill: 1 for
 * group-buy, 2 for flash-sale. The window dims to half alpha while the time dialog is shown, and
 * onDismiss restores it.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.fragment.MyDialogFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

/**
 * 发布秒杀和团购
 */
public class ReleaseSecondsAndBulk extends FragmentActivity implements
		MyDialogFragment.CallbackdataListener, DialogInterface.OnDismissListener, View.OnClickListener {
	/**
	 * Selects which date field the next GetDate call fills.
	 */
	private int DATETYPE = 1;
	/**
	 * Selects which time field the next onClick from the time dialog fills.
	 */
	private int TIMETYPE = 1;
	@ViewInject(R.id.bulk_date)
	private TextView bulk_date = null;
	@ViewInject(R.id.seconds_date)
	private TextView seconds_date = null;
	@ViewInject(R.id.bulk_time)
	private TextView bulk_time = null;
	@ViewInject(R.id.seconds_time)
	private TextView seconds_time = null;
	private String id;
	/**
	 * Window attributes captured in onCreate. SetTransparent and onDismiss change only alpha on
	 * this same object and write it back to the window.
	 */
	private WindowManager.LayoutParams lp;
	private Dialog dialog;

	@OnClick({ R.id.goback, R.id.bulk_date, R.id.bulk_time, R.id.bulk_next,
			R.id.seconds_date, R.id.seconds_time, R.id.seconds_next })
	private void OnClicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.bulk_date:// 团购--日期
			DATETYPE = 1;
			ShowDataDialog();
			break;
		case R.id.bulk_time:// 团购--时间
			TIMETYPE = 1;
			SetTransparent();
			ShowTimeDialog();
			break;
		case R.id.bulk_next:// 团购--下一步
			if (IsEffectiveBulk()) {
				// ApplyRules receives type "2" for group-buy and "1" for flash-sale, plus the shop
				// id and the trimmed date and time text.
				intent.setClass(ReleaseSecondsAndBulk.this, ApplyRules.class);
				intent.putExtra("type", "2");
				intent.putExtra("id", id);
				intent.putExtra("date", bulk_date.getText().toString().trim());
				intent.putExtra("time", bulk_time.getText().toString().trim());
				startActivity(intent);
			}
			break;
		case R.id.seconds_date://秒杀 --日期
			DATETYPE = 2;
			ShowDataDialog();
			break;
		case R.id.seconds_time://秒杀--时间
			TIMETYPE = 2;
			SetTransparent();
			ShowTimeDialog();
			break;
		case R.id.seconds_next://秒杀--下一步
			if (IsEffectiveSeconds()) {
				intent.setClass(ReleaseSecondsAndBulk.this, ApplyRules.class);
				intent.putExtra("type", "1");
				intent.putExtra("id", id);
				intent.putExtra("date", seconds_date.getText().toString().trim());
				intent.putExtra("time", seconds_time.getText().toString().trim());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releasesecondsandbulk);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		lp = getWindow().getAttributes();
		id = getIntent().getStringExtra("id");
	}

	private void ShowDataDialog() {
		MyDialogFragment mdf = new MyDialogFragment();
		mdf.Setistener(this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		mdf.show(ft, "df");
	}

	@Override
	public void GetDate(String date) {
		if (DATETYPE == 1) {
			bulk_date.setText(date);
		} else {
			seconds_date.setText(date);
		}
	}

	/**
	 * Each opening builds a new dialog and stores it in dialog so that onClick can dismiss it. The
	 * dismiss listener undoes the dimming on any kind of close.
	 */
	private void ShowTimeDialog() {
		View view = getLayoutInflater().inflate(R.layout.time_dilog_layout,
				null);
		view.findViewById(R.id.firsttime).setOnClickListener(this);
		view.findViewById(R.id.middletiem).setOnClickListener(this);
		view.findViewById(R.id.lasttiem).setOnClickListener(this);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setOnDismissListener(this);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	private void SetTransparent() {
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Maps the three buttons to 06:00, 12:00 and 18:00 and writes the time into the section
		// chosen by TIMETYPE before closing the dialog.
		String time = "";
		switch (v.getId()) {
		case R.id.firsttime:
			time = "06:00";
			break;
		case R.id.middletiem:
			time = "12:00";
			break;
		case R.id.lasttiem:
			time = "18:00";
			break;
		}
		if (TIMETYPE == 1) {
			bulk_time.setText(time);
		} else {
			seconds_time.setText(time);
		}
		dialog.dismiss();

	}

	/**
	 * Passes only when both flash-sale fields hold non-blank text after trimming; otherwise a
	 * toast asks for both a date and a time.
	 */
	private boolean IsEffectiveSeconds() {
		boolean flag = false;
		if ("".equals(seconds_date.getText().toString().trim())
				|| "".equals(seconds_time.getText().toString().trim())) {
			StaticData.Settoast(ReleaseSecondsAndBulk.this, "选择日期和时间");
		} else {
			flag = true;
		}
		return flag;
	}

	private boolean IsEffectiveBulk() {
		boolean flag = false;
		if ("".equals(bulk_date.getText().toString().trim())
				|| "".equals(bulk_time.getText().toString().trim())) {
			StaticData.Settoast(ReleaseSecondsAndBulk.this, "选择日期和时间");
		} else {
			flag = true;
		}
		return flag;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
