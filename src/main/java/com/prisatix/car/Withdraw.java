/*
 * Collects a withdrawal request of amount, card number, account holder name and bank name, and
 * checks it against the balance passed in the intent and against an SMS code. It then posts the
 * request to the server and closes the screen when the server answers res 1. On start it fetches
 * an explanatory text to show on the form. The code button generates a four-digit code on the
 * device and sends it with the stored mobile number to the SMS endpoint. On success a 60-second
 * countdown disables the button; submission is refused until the typed code matches the kept one.
 * A watcher on the card field groups digits with spaces and fills in the bank name.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.WithdrawInstrEty;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.BankInfo;
import com.prisatix.car.utils.MoneyUtil;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.yichekecar.R;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class Withdraw extends Activity {
	@ViewInject(R.id.withdrawprice)
	private EditText withdrawprice = null;

	@ViewInject(R.id.realname)
	private EditText realname = null;

	private String cardnumber_value = "";
	private String realname_value = "";
	private String baninfo_value = "";
	private String withdrawprice_value = "";
	private String url = StaticData.SERVER_ADDRESS + "/json/member/finance/addapply.aspx";
	private String instrurl = StaticData.SERVER_ADDRESS + "/json/about/detail.aspx?id=5";
	private WithdrawInstrEty withdrawInstrEty;
	@ViewInject(R.id.tv_instr)
	private TextView tv_instr;
	private EditText cardnumber, baninfo;
	/**
	 * Balance from the intent's "price" extra; shown in the amount hint and passed with the typed
	 * amount to the money comparison.
	 */
	private String price;
	@ViewInject(R.id.btn_code)
	private Button btn_code;
	/**
	 * Created in Initview, started only after the SMS endpoint reports success, and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;

	/**
	 * xUtils binds these three view ids to this handler when ViewUtils.inject runs in onCreate.
	 */
	@OnClick({ R.id.goback, R.id.submit, R.id.btn_code })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		case R.id.submit:
			HttpSubmit();
			break;
		case R.id.btn_code:
			SendCode();
			break;
		default:
			break;
		}
	}

	@ViewInject(R.id.edt_code)
	private EditText edt_code;
	/**
	 * cur_code stays null until SendCode runs, so submitting before requesting a code fails the
	 * code check.
	 */
	private String uservalue, cur_code;
	private String code_url = StaticData.SERVER_ADDRESS + "/json/system/sendsms.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.withdraw);
		// Must run before Initview, which uses the injected withdrawprice view.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);

		Initview();
	}

	private void Initview() {
		// 60000 ms in total with a tick every 1000 ms, so the button counts down for about a
		// minute.
		time = new TimeCount(60000, 1000);
		GetInstr();
		baninfo = (EditText) findViewById(R.id.baninfo);
		cardnumber = (EditText) findViewById(R.id.cardnumber);
		price = getIntent().getStringExtra("price");
		withdrawprice.setHint("当前余额" + price + "元");
		bankCardNumAddSpace(cardnumber);
	}

	private void GetInstr() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, instrurl, new RequestCallBack<String>() {
			private Dialog createLoadingDialog;

			@Override
			public void onStart() {
				super.onStart();
				createLoadingDialog = DilongCustom.createLoadingDialog(Withdraw.this, "正在加载中");
				createLoadingDialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				createLoadingDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				createLoadingDialog.dismiss();
				// processinstr shows the fetched text only when res is 1 and hides the view
				// otherwise.
				withdrawInstrEty = new Gson().fromJson(arg0.result, WithdrawInstrEty.class);
				processinstr();
			}
		});

	}

	private void processinstr() {
		if (withdrawInstrEty.getRes() == 1) {
			tv_instr.setVisibility(View.VISIBLE);
			tv_instr.setText(String.format("提现说明:%s", withdrawInstrEty.getContents()));
		} else {
			tv_instr.setVisibility(View.GONE);
		}
	}

	private void HttpSubmit() {
		cardnumber_value = cardnumber.getText().toString().trim();
		realname_value = realname.getText().toString().trim();
		baninfo_value = baninfo.getText().toString().trim();
		withdrawprice_value = withdrawprice.getText().toString().trim();
		// All four fields must be non-blank after trimming before any other check runs.
		if ("".equals(cardnumber_value) || "".equals(realname_value) || "".equals(withdrawprice_value) || TextUtils.isEmpty(baninfo_value)) {
			StaticData.Settoast(this, "请填写");
			return;
		} else {
			// 比较金额
			if (!MoneyUtil.moneyComp(withdrawprice_value, price)) {
				StaticData.Settoast(this, "金额不足");
				return;
			}
		}

		if (TextUtils.isEmpty(baninfo.getText())) {
			StaticData.Settoast(this, "请输入银行卡");
			return;
		}
		// The typed code must equal, exactly and without trimming, the one generated in SendCode;
		// if none has been generated yet, the check fails.
		if (TextUtils.isEmpty(cur_code) || !TextUtils.equals(cur_code, edt_code.getText().toString())) {
			StaticData.Settoast(this, "验证码错误");
			return;
		}

		RequestParams params = new RequestParams();
		// memberid comes from the shared static session data, not from this form.
		params.addBodyParameter("memberid", StaticData.memberid);
		params.addBodyParameter("price", withdrawprice_value);
		params.addBodyParameter("cardnumber", cardnumber_value);
		params.addBodyParameter("realname", realname_value);
		params.addBodyParameter("bankname", baninfo_value);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				StaticData.ShowDialog(Withdraw.this, "正在提交请求");
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(Withdraw.this, "操作失败");
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
				StaticData.DissDialog();
				Log.e("===", arg0.result);
				try {
					// msg is toasted whatever res is; only res 1 closes the screen, and a JSON
					// parse error is just logged.
					JSONObject json = new JSONObject(arg0.result);
					String msg = json.getString("msg");
					StaticData.Settoast(Withdraw.this, msg);
					int res = json.getInt("res");
					if (res == 1) {
						Withdraw.this.finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	protected void bankCardNumAddSpace(final EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			private char[] tempChar;
			int beforeTextLength = 0;
			int onTextLength = 0;
			// setText in afterTextChanged fires this watcher again; this flag makes that nested
			// pass return early instead of reformatting in a loop.
			boolean isChanged = false;
			int location = 0;
			private StringBuffer buffer = new StringBuffer();
			// Spaces in the text before the edit, compared after reformatting to move the cursor
			// past newly inserted spaces.
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips reformatting when the length is unchanged, when the text has at most 3
				// characters, or on the nested pass triggered by setText below.
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
				String cardNumber = s.toString().replace(" ", "");
				char[] num = cardNumber.toCharArray();
				// Once more than five digits are typed, the digits are looked up to fill the bank
				// name; a null result leaves that field as it was.
				if (num.length > 5) {
					String nameOfBank = BankInfo.getNameOfBank(num, 0);
					if (nameOfBank != null) {
						baninfo.setText(nameOfBank);

					}

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Strips every space from the copied text so grouping always starts from bare
					// digits.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					// Inserting at indexes 4, 9, 14 and 19 groups digits in fours, e.g. 123456789
					// becomes "1234 56789" after the first insert and "1234 5678 9" after the
					// second.
					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// If the pass added more spaces than the text had before, the cursor moves
					// right by the difference to stay after the digit just typed; it is then
					// clamped to the text bounds.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// This re-enters the watcher while isChanged is still true, so that nested
					// pass exits early.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}

	private void SetCodeButton(boolean isvalidation, long millisUntilFinished) {
		if (isvalidation) {
			btn_code.setTextColor(Color.parseColor("#D0D0D0"));
			btn_code.setClickable(false);
			// Integer division truncates, e.g. 45800 ms left shows 45.
			btn_code.setText(String.format("(%s)重新获取", String.valueOf(millisUntilFinished / 1000)));
		} else {
			btn_code.setText("获取验证码");
			btn_code.setTextColor(Color.parseColor("#323232"));
			btn_code.setClickable(true);
		}
	}

	private void SendCode() {
		// The mobile number is the "user" value saved in the "account" preferences; without it no
		// code is generated or sent.
		uservalue = getSharedPreferences("account", Context.MODE_PRIVATE).getString("user", "");
		if (TextUtils.isEmpty(uservalue)) {
			StaticData.Settoast(this, "异常操作!");
		} else {
			// Generated on the device, sent for the server to deliver, and kept for the comparison
			// in HttpSubmit.
			cur_code = Getrandomnumber();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", uservalue);
			params.addBodyParameter("templateid", "2");
			params.addBodyParameter("code", cur_code);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, code_url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					StaticData.ShowDialog(Withdraw.this, "正在提交请求");
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					StaticData.DissDialog();
					StaticData.Settoast(Withdraw.this, "操作失败");
				}

				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
					Log.e("短信验证", arg0.result);
					StaticData.DissDialog();
					try {
						String res = new JSONObject(arg0.result).getString("statusCode");
						// Only a statusCode of "000000" starts the countdown; any other value or a
						// parse error leaves the button enabled.
						if (TextUtils.equals("000000", res)) {
							time.start();
						} else {
							Toast.makeText(Withdraw.this, "短信验证失败!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	private String Getrandomnumber() {
		// 创建一个随机数生成器
		SecureRandom r = new SecureRandom();
		// Four independent digits from 0 to 9 are joined as text, so leading zeros are kept, e.g.
		// 0, 4, 7, 1 gives "0471".
		String sone=new StringBuilder(String.valueOf(r.nextInt(10))).toString();
		String stwo =new StringBuilder(String.valueOf(r.nextInt(10))).toString();
		String sthree =new StringBuilder(String.valueOf(r.nextInt(10))).toString();
		String sfour =new StringBuilder(String.valueOf(r.nextInt(10))).toString();
		
		return new StringBuilder(String.valueOf(sone)).append(stwo).append(sthree).append(sfour).toString();
	
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks from updating the button after the activity is gone.
		time.cancel();
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			SetCodeButton(false, 0);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			SetCodeButton(true, millisUntilFinished);
		}
	}
}
