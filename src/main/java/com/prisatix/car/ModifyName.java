/*
 * Edits one member profile field, whose name arrives in the "parameter" extra, with the field
 * pre-filled from the "value" extra. Saving POSTs that field name with the entered text, plus
 * StaticData.memberid. When the reply's res is 1 the screen finishes with result code 10000 and
 * the new text under "value". For "nickname", the chat SDK helper's nickname update must also
 * return true before it finishes. A TextWatcher shows the clear button only while the field holds
 * text.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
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
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改姓名界面
 * 
 */
public class ModifyName extends Activity implements TextWatcher {

	/**
	 * Clear button, visible only while the input is non-empty (see onTextChanged).
	 */
	@ViewInject(R.id.empty)
	private RelativeLayout empty = null;
	@ViewInject(R.id.input_ed) // 用户修改的内容
	private EditText input_ed = null;

	/**
	 * Used as the request's parameter key, so "nickname" sends nickname=<entered text>.
	 */
	private String parameter;
	private String value;

	private String url = StaticData.SERVER_ADDRESS
			+ "/json/member/info/update.aspx";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifyname);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);

		initview();
		// The listener is added after initview fills the field, so the pre-filled text never
		// reaches onTextChanged. The clear button keeps its layout visibility until the first
		// edit.
		input_ed.addTextChangedListener(this);
	}

	@OnClick({ R.id.goback, R.id.save, R.id.empty })
	private void OnClicksback(View v) {
		switch (v.getId()) {
		case R.id.goback: // 返回
			ModifyName.this.finish();
			break;
		case R.id.save: // 保存

			// An empty field sends nothing and shows no message; text that is only spaces is still
			// sent.
			if (!"".equals(input_ed.getText().toString()))
				HttpSave();

			break;

		case R.id.empty: // 清空
			input_ed.setText("");
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initview() {
		Intent intent = getIntent();
		parameter = intent.getStringExtra("parameter");
		value = intent.getStringExtra("value");
		input_ed.setText(value);
	}

	/**
	 * 提交数据
	 */
	private void HttpSave() {
		RequestParams params = new RequestParams();
		// The text is captured at send time and is final so the callback can pass it to the
		// nickname update.
		final String value = input_ed.getText().toString();
		params.addQueryStringParameter(parameter, value);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils httpUtils = new HttpUtils();

		// POST, but the fields go in the query string, not the body.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ModifyName.this, "正在操作中");

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						Toast.makeText(ModifyName.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						Log.e("修改名字", arg0.result);
						try {
							JSONObject jo = new JSONObject(arg0.result);
							// Both res and msg are required: if either is missing, the stack trace
							// is printed and the screen stays open. msg is shown whatever res is.
							int res = jo.getInt("res");
							String msg = jo.getString("msg");
							Toast.makeText(ModifyName.this, msg,
									Toast.LENGTH_SHORT).show();
							// Any res other than 1 leaves the screen open so the user can try
							// again.
							if (res == 1) {
								// 如果是昵称则需要同时修改环信
								if ("nickname".equals(parameter)) {
									// The server update has already succeeded at this point. If
									// the chat-side update returns false, a toast is shown and the
									// screen stays open without a result.
									boolean updatenick = ((DemoHXSDKHelper) HXSDKHelper
											.getInstance())
											.getUserProfileManager()
											.updateParseNickName(value);
									if (!updatenick) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(ModifyName.this,
														"昵称修改失败!", Toast.LENGTH_SHORT).show();
												StaticData.DissDialog();
											}
										});
									} else {
										Intent intent = new Intent();
										intent.putExtra("value", input_ed
												.getText().toString());
										// Result code 10000, with the text read again from the
										// input field.
										setResult(10000, intent);
										finish();

									}
								} else {
									Intent intent = new Intent();
									intent.putExtra("value", input_ed.getText()
											.toString());
									setResult(10000, intent);
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Also fires when the clear button calls setText(""), which hides the button itself.
		if ("".equals(s.toString())) {
			empty.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes, with no setResult, so the caller receives
		// RESULT_CANCELED; repeated key events go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ModifyName.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
