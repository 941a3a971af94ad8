/*
 * Edits a shop name in two stages. First the trimmed input is sent as the profile nickname on a
 * background thread. Only if that succeeds is the field's text, read again untrimmed, posted with
 * the member id to the shop update endpoint. The initial text comes from the Intent's "name"
 * extra. If the server replies with res 1, the profile manager is asked to fetch the current user
 * info, the text is returned as "value" with RESULT_OK and the activity finishes; other replies
 * show the server's msg.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class EditorShopName extends Activity {
	@ViewInject(R.id.inputview)
	private EditText inputview = null;

	private String name;

	@OnClick({ R.id.goback, R.id.save })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.save:
			// Trimmed only for the nickname: HttpSave reads the field again untrimmed, so "  Shop
			// " becomes nickname "Shop" but is posted as "  Shop ".
			String nickname = inputview.getText().toString().trim();
			updateRemoteNick(nickname);
			break;

		default:
			break;
		}
	}

	private String url = StaticData.SERVER_ADDRESS+"/json/shop/update.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editorshopname);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		InitData();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void InitData() {
		name = getIntent().getStringExtra("name");
		inputview.setText(name);
	}

	/**
	 * Reached only from the success branch of updateRemoteNick, already on the UI thread.
	 */
	private void HttpSave() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		params.addQueryStringParameter("name", inputview.getText().toString());

		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(EditorShopName.this, "正在更新数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(EditorShopName.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);

							if (json.getInt("res") == 1) {
								((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().asyncGetCurrentUserInfo();
								Intent intent = new Intent();
								intent.putExtra("value", inputview.getText().toString());
								EditorShopName.this.setResult(Activity.RESULT_OK, intent);
								EditorShopName.this.finish();
							} else {
								String msg = json.getString("msg");
								Toast.makeText(EditorShopName.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void updateRemoteNick(final String nickName) {
		// Opened here and dismissed in either UI-thread branch below; HttpSave then opens its own
		// dialog in onStart.
		StaticData.ShowDialog(this, "正在更新数据");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Called synchronously on this worker thread; its boolean result picks the branch
				// below.
				boolean updatenick = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().updateParseNickName(nickName);
				// If the activity is finishing, nothing is posted back, so neither branch runs and
				// HttpSave is not started.
				if (EditorShopName.this.isFinishing()) {
					return;
				}
				// A false result only closes the dialog; no message is shown and the shop name is
				// not posted.
				if (!updatenick) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							StaticData.DissDialog();
						}
					});
				} else {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// Runs through runOnUiThread because the toast and HttpSave's dialog
							// must be created on the main thread, not this worker.
							StaticData.DissDialog();
							Toast.makeText(EditorShopName.this, getString(R.string.toast_updatenick_success), Toast.LENGTH_SHORT).show();
							HttpSave();
						}
					});
				}
			}
		}).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
