/*
 * Lets the user enter shipping details for one order. A courier is picked from a popup (its code
 * comes from the option's hint, its display name from its text), and the tracking number is typed
 * or filled in from a scan. Submitting validates both and then POSTs them with type "1" and the
 * orderdetailid from the launching intent. A reply with res 1 returns RESULT_OK and finishes.
 * While the popup is open, the window is dimmed through the shared lp attributes and restored on
 * dismiss.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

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
 * 填写物流信息页面
 */
public class LogisticsInformation extends Activity implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	@ViewInject(R.id.companyname)
	private TextView companyname = null;

	@ViewInject(R.id.number)
	private EditText number = null;

	/**
	 * Both stay null until a courier option is clicked; SubmitParameter treats an empty code as no
	 * company chosen.
	 */
	private String code, codename;
	private String url = StaticData.SERVER_ADDRESS + "/json/order/fahuo.aspx";

	private Dialog dialog;
	/**
	 * Read once in onCreate and modified in place; SetTransparent and onDismiss write it back to
	 * change the window's alpha.
	 */
	private WindowManager.LayoutParams lp;

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logisticsinformation);
		ViewUtils.inject(this);
		// 沉浸式状态栏
		SetState.setTranslucentStatus(this);
		lp = getWindow().getAttributes();
		// 将此Activity，添加到Application集中管理类
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// Sent unchanged as the orderdetailid parameter; it is null when the launching intent
		// carries no such extra.
		id = getIntent().getStringExtra("orderdetailid");
	}

	@OnClick({ R.id.company, R.id.img_scan, R.id.goback, R.id.submit })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.company:// 选择物流公司
			ShowCompany();
			break;
		case R.id.img_scan:// 点击了扫描
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 is the only one onActivityResult handles; it puts the scanned text
			// into the number field.
			startActivityForResult(intent, 1);
			break;
		case R.id.goback:// 返回
			finish();
			break;
		case R.id.submit:
			SubmitParameter();
			break;
		}
	}

	/**
	 * 显示物流公司
	 */
	private void ShowCompany() {
		View view = getLayoutInflater().inflate(R.layout.company_layout, null);
		view.findViewById(R.id.ems).setOnClickListener(this);
		view.findViewById(R.id.shunfeng).setOnClickListener(this);
		view.findViewById(R.id.shentong).setOnClickListener(this);
		view.findViewById(R.id.yuantong).setOnClickListener(this);
		view.findViewById(R.id.yunda).setOnClickListener(this);
		view.findViewById(R.id.zhongtong).setOnClickListener(this);

		// A new view and dialog are built on each tap and the field is overwritten, so onClick
		// always dismisses the most recent popup.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setOnDismissListener(this);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		// 设置背景透明
		SetTransparent();
	}

	// 弹窗关闭时恢复背景
	@Override
	public void onDismiss(DialogInterface arg0) {
		// Restores full opacity after SetTransparent dimmed the window to 0.5, whether the popup
		// closed by selection or otherwise.
		lp.alpha = 1.0F;
		getWindow().setAttributes(lp);
	}

	// 物流公司点击监听事件
	@Override
	public void onClick(View v) {
		// Every option in company_layout must be a TextView whose hint holds the courier code; the
		// visible text is the name shown and sent as company.
		code = ((TextView) v).getHint().toString().trim();
		codename = ((TextView) v).getText().toString().trim();
		companyname.setText(codename);
		dialog.dismiss();
	}

	/**
	 * 透明背景
	 */
	private void SetTransparent() {
		lp.alpha = 0.5F;
		getWindow().setAttributes(lp);
	}

	/**
	 * 判断输入
	 */
	private void SubmitParameter() {
		// Checks the company first and then the trimmed number; only the first missing item is
		// reported.
		if (TextUtils.isEmpty(code)) {
			StaticData.Settoast(this, "请选择物流公司");
		} else if (TextUtils.isEmpty(number.getText().toString().trim())) {
			StaticData.Settoast(this, "请填写物流单号");
		} else {
			// 发送请求
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("number", number.getText().toString()
					.trim());
			params.addQueryStringParameter("company", codename);
			params.addQueryStringParameter("code", code);
			// Fixed at "1" for every submission from this screen.
			params.addQueryStringParameter("type", "1");
			params.addQueryStringParameter("orderdetailid", id);
			SendHttpPost(params);
		}
	}

	/**
	 * 发送发货请求
	 */
	private void SendHttpPost(RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The progress dialog opens when the request starts and is closed in both
						// the failure and success callbacks.
						StaticData.ShowDialog(LogisticsInformation.this,
								"正在操作中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(LogisticsInformation.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// Only res 1 returns RESULT_OK and finishes. The server's msg is
							// toasted in every case, so a refusal keeps the page open with that
							// message.
							if (json.getInt("res") == 1) {
								// 返回
								LogisticsInformation.this.setResult(
										Activity.RESULT_OK, new Intent());
								LogisticsInformation.this.finish();
							}
							String msg = json.getString("msg");
							StaticData.Settoast(LogisticsInformation.this, msg);

						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(LogisticsInformation.this, "操作失败");
						}
					}
				});
	}

	/**
	 * 回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A scan cancelled without RESULT_OK leaves the number field untouched. A successful
			// one overwrites any typed number.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				number.setText(bundle.getString("result"));
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the pushActivity in onCreate so the manager no longer holds this screen.
		super.onDestroy();
		// 当Activity销毁的时候，将此Activity从集中管理类中移除
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
