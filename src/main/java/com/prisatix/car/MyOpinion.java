/*
 * A feedback form. Pressing submit trims the text. If anything is left, it POSTs the member id and
 * the text to the feedback endpoint and shows a dialog while the request runs. The server's "msg"
 * is then shown as a toast, and the activity closes when "res" is 1. Empty input only shows a
 * prompt toast.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * */
public class MyOpinion extends Activity {
	@ViewInject(R.id.conts)
	private EditText conts = null;
	/**
	 * Built from StaticData.SERVER_ADDRESS when the instance is created.
	 */
	private String submiturl = StaticData.SERVER_ADDRESS
			+ "/json/member/feedback/add.aspx";

	/**
	 * 监听事件
	 */
	@OnClick({ R.id.goback, R.id.submit_button })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_button:
			// Runs the input check and the request.
			HttpSubmitConts();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myopinion);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Paired with popActivity in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	/**
	 * 提交意见
	 */
	private void HttpSubmitConts() {
		// The trimmed text is tested for emptiness, and the trimmed text is what gets sent.
		if(!"".equals(conts.getText().toString().trim())) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			params.addQueryStringParameter("contents", conts.getText().toString().trim());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					submiturl, params, new RequestCallBack<String>() {

						@Override
						public void onStart(){
							// The dialog opened here is closed in both onFailure and onSuccess.
							StaticData.ShowDialog(MyOpinion.this, "感谢您的意见");
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							StaticData.DissDialog();
							// On failure the form stays open with its text, so the user can submit
							// again.
							Toast.makeText(MyOpinion.this, "反馈失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							StaticData.DissDialog();
							try {
								JSONObject json = new JSONObject(arg0.result);
								// "res" is read before "msg". If either key is missing,
								// JSONException is only logged, so no toast is shown and the form
								// stays open.
								int res = json.getInt("res");
								String msg = json.getString("msg");
								Toast.makeText(MyOpinion.this, msg, Toast.LENGTH_SHORT).show();
								// Any other "res" keeps the form open after showing the server's
								// message.
								if(res == 1) {
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			// Whitespace-only input lands here too, because the check uses the trimmed text.
			Toast.makeText(this, "填写反馈的内容", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
