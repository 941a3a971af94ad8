/*
 * Collects a job seeker's details from a form and posts them to the server as a new job listing.
 * Education is picked from a bottom popup whose options all route through onClick. The expected
 * area is picked in SwitchCity and read back in onResume through the shared StaticData flag and
 * city. The release button runs inspectiondata, which copies every field into the *_value strings,
 * and Getparameter then builds the request from those strings. Both the back key and the goback
 * button open a confirmation dialog fragment, whose answer arrives in SetBack.
 */
package com.prisatix.car;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener only for the education popup options, and as the listener the
 * back-confirmation fragment reports its result to.
 */
public class ReleaseJob extends FragmentActivity implements View.OnClickListener,
		IsGoBackFragment.CallbackdataListener {

	/**
	 * Inflated popup layout, kept so InitOnClickview can find the option views and the popup can
	 * be anchored through it.
	 */
	private View contentView;
	private PopupWindow popwindow;
	@ViewInject(R.id.radiogroup)
	private RadioGroup radiogroup = null;
	@ViewInject(R.id.male)
	private RadioButton male = null;
	@ViewInject(R.id.name)
	private EditText name = null;
	@ViewInject(R.id.age)
	private EditText age = null;
	@ViewInject(R.id.mobile)
	private EditText mobile = null;
	@ViewInject(R.id.education)
	private TextView education = null;
	@ViewInject(R.id.workexperience)
	private EditText workexperience = null;
	@ViewInject(R.id.intention)
	private EditText intention = null;
	@ViewInject(R.id.expectsalary)
	private EditText expectsalary = null;
	@ViewInject(R.id.expectarea)
	private TextView expectarea = null;
	@ViewInject(R.id.workex_count)
	private TextView workex_count = null;
	@ViewInject(R.id.introduction)
	private EditText introduction = null;
	@ViewInject(R.id.introduction_count)
	private TextView introduction_count = null;

	private String url = StaticData.SERVER_ADDRESS + "/json/shopdrive/addjob.aspx";
	/**
	 * Snapshots of the form text taken by inspectiondata; Getparameter reads them, so they are
	 * only current right after a check has run.
	 */
	private String name_value, age_value, mobile_value, education_value,
			workexperience_value, intention_value, expectsalary_value,
			expectarea_value, introduction_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, since window features cannot be changed once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releasejob);
		// Fills the @ViewInject fields and binds OnClicks; initview relies on radiogroup and the
		// text fields being set here.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 2);
		// Registers with the app-wide activity stack; onDestroy pops this same instance.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();

	}

	private void initview() {
		// 默认选择男
		radiogroup.check(R.id.male);
		Initpopview();

		workexperience.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the live character count against 30, e.g. 12 typed characters display as
				// "12/30".
				workex_count.setText(String.format("%s/30", s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		introduction.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				introduction_count
						.setText(String.format("%s/30", s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 初始化学历选择的弹窗
	 */
	private void Initpopview() {

		contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_release_releasejob, null);

		// Full width and 240dp converted to pixels for this screen; the true flag makes the popup
		// focusable so it takes touch and key input while open.
		popwindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				ScreenSize.dip2px(this, 240), true);
		popwindow.setTouchable(true);
		// 动画效果
		popwindow.setAnimationStyle(R.style.popWindow_animation);
		// 设置SelectPicPopupWindow弹出窗体的背景
		popwindow.setBackgroundDrawable(new BitmapDrawable());

		// Restores full window opacity whenever the popup closes, undoing the 0.5 dim set when it
		// opened, whether it closed by a choice or by a touch outside.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});

		InitOnClickview();
	}

	private void InitOnClickview() {
		// Every education option uses the activity as its listener, so onClick treats whatever
		// view was clicked as a TextView.
		contentView.findViewById(R.id.lower).setOnClickListener(ReleaseJob.this);
		contentView.findViewById(R.id.school).setOnClickListener(ReleaseJob.this);
		contentView.findViewById(R.id.secondary).setOnClickListener(
				ReleaseJob.this);
		contentView.findViewById(R.id.junior).setOnClickListener(ReleaseJob.this);
		contentView.findViewById(R.id.undergraduate).setOnClickListener(
				ReleaseJob.this);
		contentView.findViewById(R.id.master).setOnClickListener(ReleaseJob.this);
		contentView.findViewById(R.id.doctor).setOnClickListener(ReleaseJob.this);
		contentView.findViewById(R.id.mba).setOnClickListener(ReleaseJob.this);
	}

	@OnClick({ R.id.goback, R.id.release, R.id.area, R.id.chooseeducation })
	private void OnClicks(View view) {
		switch (view.getId()) {
		case R.id.goback:
			HintBack();
			break;
		/** 学历 */
		case R.id.chooseeducation:
			// Shown at the bottom of the window; the 0.5 dim applied next is reset only by the
			// dismiss listener.
			popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			break;
		/** 期望区域 */
		case R.id.area:
			// Tells SwitchCity which city level to offer; the chosen city comes back through
			// onResume, not through an activity result.
			StaticData.citylevel = 2;
			Intent intent = new Intent();
			intent.setClass(ReleaseJob.this, SwitchCity.class);
			startActivity(intent);
			break;
		/** 确认发布 */
		case R.id.release:
			Getparameter();
			break;
		}

	}

	private void Getparameter() {
		if (inspectiondata()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			String gendername;
			if (male.isChecked()) {
				gendername = "男";
			} else {
				gendername = "女";
			}
			// Title joins name, gender, age with 岁, and intention, e.g. name A, male, age 30,
			// intention X gives "A 男 30岁 X".
			params.addQueryStringParameter("title", name_value + " "
					+ gendername + " " + age_value + "岁 " + intention_value);
			params.addQueryStringParameter("name", name_value);
			params.addQueryStringParameter("gender", male.isChecked() ? "男"
					: "女");
			params.addQueryStringParameter("age", age_value);
			params.addQueryStringParameter("education", education_value);
			params.addQueryStringParameter("intention", intention_value);
			params.addQueryStringParameter("expectsalary", expectsalary_value);
			params.addQueryStringParameter("expectarea", expectarea_value);
			params.addQueryStringParameter("workexperience",
					workexperience_value);
			params.addQueryStringParameter("introduction", introduction_value);
			params.addQueryStringParameter("mobile", mobile_value);

			// The send is asynchronous, so the callbacks run later while the progress dialog
			// covers the form.
			HttpUtils util = new HttpUtils();
			util.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							StaticData.ShowDialog(ReleaseJob.this, "正在发布求职");
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							StaticData.DissDialog();
							StaticData
									.Settoast(ReleaseJob.this, "操作失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							StaticData.DissDialog();
							try {
								JSONObject json = new JSONObject(arg0.result);
								// The server message is toasted for any reply that parses, but
								// only res 1 closes the form; other codes leave the entries for
								// editing.
								int res = json.getInt("res");
								String msg = json.getString("msg");
								Toast.makeText(ReleaseJob.this, msg,
										Toast.LENGTH_SHORT).show();
								if (res == 1) {
									ReleaseJob.this.finish();
								}

							} catch (JSONException e) {
								// A malformed reply is only logged; the progress dialog was
								// already dismissed above, so the form stays usable.
								e.printStackTrace();
							}

						}
					});
		}

	}

	private boolean inspectiondata() {

		name_value = name.getText().toString();
		age_value = age.getText().toString();
		mobile_value = mobile.getText().toString();
		education_value = education.getText().toString();
		workexperience_value = workexperience.getText().toString();
		intention_value = intention.getText().toString();
		expectsalary_value = expectsalary.getText().toString();
		expectarea_value = expectarea.getText().toString();
		introduction_value = introduction.getText().toString();

		// Only exact empty strings fail, so a field holding just spaces counts as filled; any gap
		// shows one generic toast without naming the field.
		boolean ok = false;
		if (!"".equals(name_value) && !"".equals(age_value)
				&& !"".equals(mobile_value) && !"".equals(education_value)
				&& !"".equals(workexperience_value)
				&& !"".equals(intention_value)
				&& !"".equals(expectsalary_value)
				&& !"".equals(expectarea_value)
				&& !"".equals(introduction_value)) {
			ok = true;
		} else {
			Toast.makeText(ReleaseJob.this, "请将资料填写完整", Toast.LENGTH_SHORT)
					.show();
		}

		return ok;

	}

	@Override
	public void onClick(View view) {
		// Copies the tapped option's label into the education field, which is the value
		// inspectiondata later reads.
		education.setText(((TextView) view).getText().toString());
		popwindow.dismiss();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the city only when the flag is set, and clears it so later resumes do not
		// overwrite the field again.
		if (StaticData.isfinishcity) {
			expectarea.setText(StaticData.city);
			StaticData.isfinishcity = false;
		}

	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with the confirmation dialog.
		HintBack();
	}

	private void HintBack() {
		IsGoBackFragment goBackFragment = new IsGoBackFragment();
		goBackFragment.Setistener(ReleaseJob.this);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The activity is registered as the fragment's listener before it is shown, so SetBack
		// receives the dialog's answer.
		goBackFragment.show(ft, "df");
	}

	@Override
	public void SetBack(int res) {

		// Only result 1 closes the activity; any other value keeps the form open.
		switch (res) {
		case 1:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);

	}

}
