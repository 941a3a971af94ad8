/*
 * Lets a user reset a password by mobile number, SMS code and a new password typed twice.
 * HttpSendSMS checks the number, generates a four-digit code in the app, stores it with the
 * number, and SetSmM posts both to the SMS endpoint. When that endpoint accepts, a 60-second
 * TimeCount locks the send button. HttpComplete then compares the typed code and number with the
 * stored pair and the two passwords before HttpBackPassword posts the new password. A "res" of 1
 * closes the screen, so a code must be requested before completion can pass.
 */
package com.prisatix.car;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordBack extends Activity {
	@ViewInject(R.id.username)
	private EditText username = null;
	@ViewInject(R.id.validation)
	private EditText validation = null;
	@ViewInject(R.id.password)
	private EditText password = null;
	@ViewInject(R.id.repeatpwd)
	private EditText repeatpwd = null;
	/**
	 * uservalue, smscode and pwd are refilled from the inputs by Instantiationdata on every
	 * complete tap.
	 */
	private String uservalue;
	private String smscode;
	private String pwd;
	/**
	 * verificationcode and smsmobile are set only by HttpSendSMS; while verificationcode is null,
	 * Instantiationdata asks for a code first.
	 */
	private String verificationcode;
	private String smsmobile;
	@ViewInject(R.id.sendsms)
	private Button sendsms = null;
	/**
	 * Created in initview and cancelled in onDestroy.
	 */
	private TimeCount time;
	private String backurl = StaticData.SERVER_ADDRESS + "/json/member/changepwd.aspx";
	private String smsurl = StaticData.SERVER_ADDRESS + "/json/system/sendsms.aspx";

	@OnClick({ R.id.goback, R.id.complete, R.id.sendsms })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();// 关闭当前Activity
			break;
		case R.id.complete:
			HttpComplete();
			break;
		case R.id.sendsms:
			// 此处响应需要获取当前用户的手机号码
			HttpSendSMS();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwordback);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {
		// Counts down 60000 ms in 1000 ms ticks, driving the send button's text and clickability.
		time = new TimeCount(60000, 1000);

		Drawable drawablephone = getResources().getDrawable(R.drawable.ic_phone);
		// setCompoundDrawables draws using the drawable's own bounds, so each icon is given an
		// 18dp square first.
		drawablephone.setBounds(0, 0, ScreenSize.dip2px(this, 18), ScreenSize.dip2px(this, 18));
		username.setCompoundDrawables(drawablephone, null, null, null);

		Drawable drawablepwd = getResources().getDrawable(R.drawable.ic_login_password);
		drawablepwd.setBounds(0, 0, ScreenSize.dip2px(this, 18), ScreenSize.dip2px(this, 18));
		password.setCompoundDrawables(drawablepwd, null, null, null);

		// The repeat field reuses the same password Drawable instance with the bounds already set.
		repeatpwd.setCompoundDrawables(drawablepwd, null, null, null);
		Drawable drawablevalidation = getResources().getDrawable(R.drawable.ic_validation);

		drawablevalidation.setBounds(0, 0, ScreenSize.dip2px(this, 18), ScreenSize.dip2px(this, 18));
		validation.setCompoundDrawables(drawablevalidation, null, null, null);
	}

	/*
	 * 发送验证短信
	 */
	private void HttpSendSMS() {
		// An empty or malformed number shows the same toast and sends nothing.
		if ("".equals(username.getText().toString())) {
			Toast.makeText(PasswordBack.this, "请检查手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else if (!isMobile.isMobileNO(username.getText().toString())) {
			Toast.makeText(PasswordBack.this, "请检查手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The code and number are stored before the request is sent, so they stay set even if
		// sending fails.
		verificationcode = Getrandomnumber();
		smsmobile = username.getText().toString();
		SetSmM(username.getText().toString());
	}

	private void HttpComplete() {
		if (Instantiationdata()) {
			HttpBackPassword();
		}
	}

	/*
	 * 提交新密码
	 */
	private void HttpBackPassword() {
		RequestParams params = new RequestParams();
		// After Instantiationdata has passed, uservalue equals the number the code was sent to.
		params.addQueryStringParameter("mobile", uservalue);
		params.addQueryStringParameter("newpwd", pwd);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, backurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(PasswordBack.this, "请稍后...");
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				StaticData.DissDialog();
				Toast.makeText(PasswordBack.this, "请求超时", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("找回密码", responseInfo.result);
				StaticData.DissDialog();
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					// The server's msg is always shown, and only res == 1 closes the screen. A
					// JSON parse error is only printed, and the dialog has already been dismissed.
					int res = jo.getInt("res");
					String msg = jo.getString("msg");
					Toast.makeText(PasswordBack.this, msg, Toast.LENGTH_SHORT).show();
					if (res == 1) {
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean Instantiationdata() {
		// Returns true only when all four fields are filled, a code was generated, the typed code
		// and number match the stored ones, and both passwords are equal. The order of checks
		// decides which toast appears.
		boolean falg = false;
		// 将获取的控件信息实例化;
		uservalue = username.getText().toString();
		smscode = validation.getText().toString();
		pwd = password.getText().toString();
		String pwdvalidation = repeatpwd.getText().toString();

		if ("".equals(uservalue) || "".equals(smscode) || "".equals(pwd) || "".equals(pwdvalidation)) {
			Toast.makeText(this, "请将资料填写完整", Toast.LENGTH_SHORT).show();
		} else if (verificationcode == null) {
			Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
		} else if (verificationcode.equals(smscode) && uservalue.equals(smsmobile)) {
			if (pwd.equals(pwdvalidation)) {
				falg = true;
			} else {
				Toast.makeText(this, "密码需一致", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		}
		return falg;
	}

	/*
	 * 随机生成4位数字
	 */
	private String Getrandomnumber() {
		// Each nextInt(10) yields one digit from 0 to 9. They are joined as strings, so leading
		// zeros stay: 0, 4, 7, 1 gives "0471".
		SecureRandom r = new SecureRandom();
		String x1 = r.nextInt(10) + "";
		String x2 = r.nextInt(10) + "";
		String x3 = r.nextInt(10) + "";
		String x4 = r.nextInt(10) + "";
		return x1 + x2 + x3 + x4;
	}

	/*
	 * 发送短信方法生成的四位验证码
	 */
	private void SetSmM(String phonenum) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phonenum);
		// The locally generated code travels in the request, so the server sends this exact value
		// by SMS.
		params.addQueryStringParameter("code", verificationcode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, smsurl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(PasswordBack.this, "正在发送短信");
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				StaticData.DissDialog();
				StaticData.Settoast(PasswordBack.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				StaticData.DissDialog();
				Log.e("===", responseInfo.result);
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					String statusCode = jo.getString("statusCode");
					// Only the exact status "000000" starts the countdown. Any other value shows a
					// toast and leaves the button clickable.
					if ("000000".equals(statusCode)) {
						time.start();
					} else {
						StaticData.Settoast(PasswordBack.this, "发送失败,请联系客服");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sendsms.setText("重新获取");
			sendsms.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Every tick re-disables the button and shows the seconds left, e.g. 45000 ms becomes
			// "45秒重新发送". onFinish makes it clickable again.
			sendsms.setClickable(false);
			sendsms.setText(millisUntilFinished / 1000 + "秒重新发送");
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no tick touches the button after the activity is gone.
		time.cancel();
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
