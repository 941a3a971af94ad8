/*
 * Runs a phone-number sign-up screen. The send-SMS button checks the number, makes a four-digit
 * code on the device and posts the number and that code to the SMS endpoint. It locks the button
 * for 60 seconds only when the reply's statusCode is "000000". The complete button runs
 * Instantiationdata, which checks the form, the requested code, the matching number, the matching
 * passwords and the agreement box, then posts login name, password and push client id to the
 * register endpoint. The screen closes when that reply has res 1, and the agreement screen's
 * result can tick or clear the agreement box.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.utils.isMobile;
import com.prisatix.yichekecar.R;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActitvity extends Activity {

	@ViewInject(R.id.username)
	private EditText username = null;

	@ViewInject(R.id.validation)
	private EditText validation = null;

	@ViewInject(R.id.password)
	private EditText password = null;

	@ViewInject(R.id.repeatpwd)
	private EditText repeatpwd = null;

	@ViewInject(R.id.sendsms)
	private Button sendsms = null;

	/**
	 * Locks the send-SMS button after a successful send. It is created in initview, started by the
	 * SMS success callback and cancelled in onDestroy.
	 */
	private TimeCount time;
	private String url = StaticData.SERVER_ADDRESS + "/json/member/register.aspx";
	/**
	 * pwd, uservalue and smscode are refilled from the form by each Instantiationdata call, and
	 * HttpComplete reads them right after a passing check.
	 */
	private String pwd;
	private String uservalue;
	private String smscode;

	@ViewInject(R.id.isagreement)
	private CheckBox isagreement = null;

	private String smsurl = StaticData.SERVER_ADDRESS
			+ "/json/system/sendsms.aspx";

	/**
	 * Stays null until the send-SMS button passes the number check, which is how Instantiationdata
	 * knows no code was requested. Each new send replaces it, so only the newest code is accepted.
	 */
	private String verificationcode;

	/**
	 * Holds the number the newest code went to. Instantiationdata compares it with the username
	 * field, so a code requested for one number cannot register another.
	 */
	private String curMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registeredactitvity);
		// Fills the @ViewInject fields and binds the @OnClick handler, so initview, which uses
		// those fields, must come after this.
		ViewUtils.inject(this);
		// 设置全透明
		APPCont.getInstance().getActivityManager().pushActivity(this);
		SetState.setTranslucentStatus(this);

		initview();
	}

	/**
	 * 发送验证码
	 */

	private void SetSmM(String string) {
		 // Set before the request goes out, so it changes even when the send fails or the server
		 // rejects it.
		 this.curMobile=string;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", string);
		// The server gets the same code that Instantiationdata later compares with the typed one.
		params.addQueryStringParameter("code", verificationcode);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,smsurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(RegisteredActitvity.this,
								"正在发送短信");

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();

						StaticData.Settoast(RegisteredActitvity.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						Log.e("===", responseInfo.result);
						try {
							JSONObject jObject = new JSONObject(
									responseInfo.result);
							String statusCode = jObject
									.getString("statusCode");
							// Any other statusCode, or a body without one, which makes getString
							// throw, shows an error toast and leaves the button clickable.
							if ("000000".equals(statusCode)) {
								time.start();
							} else {
								StaticData.Settoast(RegisteredActitvity.this,
										"发送失败,请联系客服");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(RegisteredActitvity.this,
									"发送失败,请联系客服");
						}

					}
				});
	}

	// 初始化页面
	private void initview() {
		// Runs 60000 ms with a tick every 1000 ms.
		time = new TimeCount(60000, 1000);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_phone);
		// setCompoundDrawables draws nothing until bounds are set, so each icon is given an 18dp
		// square.
		drawable.setBounds(0, 0, ScreenSize.dip2px(this, 18),
				ScreenSize.dip2px(this, 18));
		username.setCompoundDrawables(drawable, null, null, null);

		Drawable drawable2 = getResources().getDrawable(
				R.drawable.ic_login_password);
		drawable2.setBounds(0, 0, ScreenSize.dip2px(this, 18),
				ScreenSize.dip2px(this, 18));
		password.setCompoundDrawables(drawable2, null, null, null);
		// Both password fields share the same Drawable instance.
		repeatpwd.setCompoundDrawables(drawable2, null, null, null);

		Drawable drawable3 = getResources().getDrawable(
				R.drawable.ic_validation);
		drawable3.setBounds(0, 0, ScreenSize.dip2px(this, 18),
				ScreenSize.dip2px(this, 18));
		validation.setCompoundDrawables(drawable3, null, null, null);
	}

	/**
	 * 发送验证码方法
	 */
	private void HttpSendSMS() {
		// An empty or non-mobile number stops here before any code is made, so verificationcode
		// and curMobile keep their old values.
		if ("".equals(username.getText().toString())
				|| isMobile.isMobileNO(username.getText().toString()) == false) {
			Toast.makeText(this, "请检查手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Makes a new code on every send, and Instantiationdata compares against this newest
			// value.
			verificationcode = Getrandomnumber();
			SetSmM(username.getText().toString());
		}

	}

	/**
	 * 点击完成方法
	 */
	private void HttpComplete() {
		// Nothing is posted unless every check passes; the request carries the uservalue and pwd
		// that the check just stored.
		if (Instantiationdata()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("loginname", uservalue);
			params.addQueryStringParameter("loginpwd", pwd);
			// When no push client id is set, an empty string is sent instead of leaving the
			// parameter out.
			params.addQueryStringParameter("clientid",
					TextUtils.isEmpty(StaticData.clientid) ? ""
							: StaticData.clientid);
			params.addQueryStringParameter("type", "android");
			HttpRegistered(params);
		}
	}

	private void HttpRegistered(RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(RegisteredActitvity.this,
								"用户注册中");

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(RegisteredActitvity.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Both res and msg must be in the reply, or the catch shows a failure
							// toast. The server's msg is always shown, but only res 1 closes the
							// screen; otherwise the form stays filled.
							int res = jsonObject.getInt("res");
							Toast.makeText(
									RegisteredActitvity.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
							if (res == 1) {
								RegisteredActitvity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							StaticData.Settoast(RegisteredActitvity.this, "请求失败");
						}
					}
				});
	}

	/**
	 * Checks run in a fixed order, only the first failure is toasted, and the result is true only
	 * when none fires. The null check on verificationcode must come before the equals call further
	 * down, which would otherwise throw NullPointerException.
	 */
	private boolean Instantiationdata() {
		uservalue = username.getText().toString();
		smscode = validation.getText().toString();
		pwd = password.getText().toString();
		String pwdvalidation = repeatpwd.getText().toString();
		boolean res = true;
		if ("".equals(uservalue) || "".equals(smscode) || "".equals(pwd)
				|| "".equals(pwdvalidation)) {
			Toast.makeText(RegisteredActitvity.this, "请将资料填写完整",
					Toast.LENGTH_SHORT).show();
			res = false;
		} else if (verificationcode==null) {
			Toast.makeText(RegisteredActitvity.this, "请先获取验证码",
					Toast.LENGTH_SHORT).show();
			res = false;
		}else if (!TextUtils.equals(uservalue, TextUtils.isEmpty(curMobile)?"":curMobile)) {
			Toast.makeText(RegisteredActitvity.this, "验证手机号码不一致",
					Toast.LENGTH_SHORT).show();
			res = false;
		}else if (!verificationcode.equals(smscode)) {
			Toast.makeText(RegisteredActitvity.this, "验证码错误",
					Toast.LENGTH_SHORT).show();
			res = false;
		}
		
		else if (!pwd.equals(pwdvalidation)) {
			Toast.makeText(RegisteredActitvity.this, "密码需一致",
					Toast.LENGTH_SHORT).show();
			res = false;
		} else if (isagreement.isChecked() == false) {
			Toast.makeText(RegisteredActitvity.this, "请选择用户协议",
					Toast.LENGTH_SHORT).show();
			res = false;
		}
		return res;
	}

	/**
	 * An inner class so it can reach sendsms. Each tick disables the button and shows the
	 * remaining seconds, and the finish re-enables it with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕
			sendsms.setText("重新获取");
			sendsms.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendsms.setClickable(false);
			// Integer division drops the remainder, so 45300 ms left shows as 45.
			sendsms.setText(millisUntilFinished / 1000 + "秒重新发送");
		}
	}

	/**
	 * 随机验证码
	 */
	private String Getrandomnumber() {

		// Joins four separate digits from 0 to 9, so leading zeros are kept: digits 0, 7, 3, 0
		// give "0730", one of 10,000 possible codes.
		Random random = new SecureRandom();
		String a1 = random.nextInt(10) + "";
		String a2 = random.nextInt(10) + "";
		String a3 = random.nextInt(10) + "";
		String a4 = random.nextInt(10) + "";
		return a1 + a2 + a3 + a4;

	}

	/**
	 * One handler for four views, picked by view id; the Intent is only used by the agreement
	 * case.
	 */
	@OnClick({ R.id.goback, R.id.complete, R.id.sendsms, R.id.agreement })
	private void Onclicks(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.agreement:
			intent.setClass(this, AgreeMentActivity.class);
			// onActivityResult ignores request code 100 and looks only at the result code.
			startActivityForResult(intent, 100);
			break;
		case R.id.complete:
			HttpComplete();
			break;
		case R.id.sendsms:
			HttpSendSMS();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result code 10000 ticks the agreement box and 20000 clears it. Any other result,
		// including RESULT_CANCELED from a back press, leaves the box as it was.
		switch (resultCode) {
		case 10000:
			isagreement.setChecked(true);
			break;
		case 20000:
			isagreement.setChecked(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops later ticks from touching the button after the screen is
		// destroyed.
		time.cancel();
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
