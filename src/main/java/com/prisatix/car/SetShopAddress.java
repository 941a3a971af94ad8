/*
 * Lets the user add or edit one shop address, either a receiving address (type "1") or a sending
 * address (any other type). InitData reads the ids from the launching Intent. A non-empty id loads
 * the stored record through GetAddress, and its response fills the form via SetViewData. Region
 * fields come from SwitchCity through shared StaticData values, which onResume copies in once.
 * Saving runs IsEffectiveData, then HttpSave picks the add or update endpoint, and HttpPostData
 * hands the detailed address back to the caller on success.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
import com.prisatix.car.entity.AddressEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 地址的添加或者修改 
 */
public class SetShopAddress extends Activity {

	/**
	 * ViewUtils.inject in onCreate fills these views, so they are null until then; provinces, city
	 * and region together hold the three-part area.
	 */
	@ViewInject(R.id.provinces)
	private TextView provinces = null;
	@ViewInject(R.id.city)
	private TextView city = null;
	@ViewInject(R.id.region)
	private TextView region = null;
	@ViewInject(R.id.name)
	private TextView name = null;
	@ViewInject(R.id.mobile)
	private TextView mobile = null;
	@ViewInject(R.id.postal)
	private TextView postal = null;
	@ViewInject(R.id.Detailedaddress)
	private TextView Detailedaddress = null;
	@ViewInject(R.id.title)
	private TextView title = null;
	/**
	 * IsEffectiveData takes these snapshots of the form; HttpSave and HttpPostData read them
	 * rather than the views, so they hold the text as it was when Save was pressed.
	 */
	private String detailedaddress_value;// 详细地址内容
	private String postal_value; // 邮政编码
	private String mobile_value; // 电话的值
	private String name_value; // 收货人
	private String provinces_value; // 省份
	private String city_value; // 市
	private String region_value; // 市区

	/**
	 * Read from the Intent extra "type": "1" selects the receiving-address flow, and every other
	 * value, including none, selects the sending-address flow.
	 */
	private String type; // 判断是从那里来的
	private String url = StaticData.SERVER_ADDRESS
			+ "/json/member/receiver/detail.aspx"; // 收货地址详细
	/**
	 * Both ids come from the Intent. A non-empty one puts the screen into edit mode for that
	 * record, and GetAddress sends receiverid when it is not null, otherwise sendid.
	 */
	private String receiverid; // 收货地址详细参数
	private String sendid; // 发货地址详细参数
	private AddressEntity receiverDetailEntity; // 收货地址详细实体类
	private String addurl = StaticData.SERVER_ADDRESS // 地址添加的接口地址
			+ "/json/member/receiver/add.aspx";
	private String updataurl = StaticData.SERVER_ADDRESS // 地址更新的接口地址
			+ "/json/member/receiver/update.aspx";

	/**
	 * One handler serves three buttons. The city button starts the picker without asking for a
	 * result, so the picked values come back only through StaticData in onResume.
	 */
	@OnClick({ R.id.goback, R.id.save_button, R.id.choose_button_city })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.save_button:
			HttpSave();
			break;
		case R.id.choose_button_city: // 选择地址 这里是城市
			// Stored in StaticData before SwitchCity starts, because no extras are put on the
			// Intent.
			StaticData.citylevel = 3;
			Intent intentcity = new Intent();
			intentcity.setClass(SetShopAddress.this, SwitchCity.class);
			startActivity(intentcity);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setshopaddress);
		// Must run before InitData and any view access, since it fills the @ViewInject fields and
		// binds OnClicks.
		ViewUtils.inject(SetShopAddress.this);
		SetState.setTranslucentStatus(SetShopAddress.this);
		// Registered with the app's activity stack here and removed again in onDestroy.
		APPCont.getInstance().getActivityManager()
				.pushActivity(SetShopAddress.this);
		InitData(); // 初始化数据
	}

	/**
	 * 初始化数据 查看类型
	 */
	private void InitData() {
		receiverid = getIntent().getStringExtra("receiverid");
		sendid = getIntent().getStringExtra("sendid");
		type = getIntent().getStringExtra("type");
		// The receiving flow checks receiverid and the sending flow checks sendid. Any id other
		// than the empty string switches the title to edit mode and fetches the record; otherwise
		// the form stays blank for adding.
		if ("1".equals(type)) {
			if (!"".equals(receiverid)) {
				title.setText("修改地址");
				GetAddress();
			}
		} else {
			if (!"".equals(sendid)) {
				title.setText("修改地址");
				GetAddress();
			}
		}
	}

	/*
	 * 获取收货地址详细
	 */
	private void GetAddress() {
		RequestParams params = new RequestParams();
		// Only one id is sent, and receiverid wins whenever it is present, even in the sending
		// flow.
		params.addQueryStringParameter("id",
				receiverid == null ? sendid : receiverid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The loading dialog opened here is closed by DissDialog in both onFailure
						// and onSuccess.
						StaticData.ShowDialog(SetShopAddress.this, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(SetShopAddress.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("===", responseInfo.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						// Gson maps the whole response body onto AddressEntity, then SetViewData
						// copies its fields into the form, replacing what was shown.
						receiverDetailEntity = gson.fromJson(
								responseInfo.result,
								AddressEntity.class);
						SetViewData();
					}
				});

	}

	/**
	 * 数据的提交
	 */
	private void HttpSave() {
		// Nothing is sent when validation fails; IsEffectiveData has already shown the toast and
		// refreshed the *_value fields used below.
		if (IsEffectiveData()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("name", name_value);
			params.addQueryStringParameter("mobile", mobile_value);
			// The test reads StaticData.provincial, the last picker choice, not the provinces
			// field. Single-level regions send only the province as area; others send
			// "province_city_district", so A, B and C become "A_B_C", the same form SetViewData
			// splits when editing.
			if (StaticData.provincial.contains("行政区")
					|| StaticData.provincial.contains("台湾")) {
				params.addQueryStringParameter("area", provinces_value);
			} else {
				params.addQueryStringParameter("area", provinces_value + "_"
						+ city_value + "_" + region_value);
			}
			params.addQueryStringParameter("address", detailedaddress_value);
			params.addQueryStringParameter("zipcode", postal_value);
			// Every save marks the address as a shop address and not as the default.
			params.addQueryStringParameter("isshop", "true");
			params.addQueryStringParameter("isdefault", "false");
			// An update sends the record id to updataurl. An add sends memberid to addurl, and
			// only a new sending address also carries issend=true.
			if ("1".equals(type)) {
				if (!"".equals(receiverid)) {
					params.addQueryStringParameter("id", receiverid);
					HttpPostData(params, updataurl); // 修改收货地址
				} else {
					params.addQueryStringParameter("memberid",
							StaticData.memberid);
					HttpPostData(params, addurl); // 添加收货地址
				}
			} else {
				if (!"".equals(sendid)) {
					params.addQueryStringParameter("id", sendid);
					HttpPostData(params, updataurl); // 修改发货地址
				} else {
					params.addQueryStringParameter("memberid",
							StaticData.memberid);
					params.addQueryStringParameter("issend", "true");
					HttpPostData(params, addurl); // 添加发货地址

				}
			}
		}
	}

	/**
	 * 判断有效数据数据提交
	 * 
	 * @param params
	 */
	private void HttpPostData(RequestParams params, String url) {
		// Shared by the add and update paths; the url parameter shadows the detail url field.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(SetShopAddress.this, "请稍后");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(SetShopAddress.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						Log.e("===", responseInfo.result);
						try {
							JSONObject jsn = new JSONObject(
									responseInfo.result);
							// res 1 means success: the detailed address goes back to the caller
							// under the extra "value" with RESULT_OK and the screen closes. Any
							// other res shows the server's msg and keeps the form open.
							if (jsn.getInt("res") == 1) {
								Intent intent = new Intent();
								intent.putExtra("value",
										detailedaddress_value);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								String msg = jsn.getString("msg");
								StaticData.Settoast(SetShopAddress.this, msg);
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks res, is only logged here.
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 验证数据的有效性
	 */
	private boolean IsEffectiveData() {
		// All seven fields are read into the *_value members first, so HttpSave sends exactly the
		// text that was checked.
		name_value = name.getText().toString();
		mobile_value = mobile.getText().toString();
		postal_value = postal.getText().toString();
		provinces_value = provinces.getText().toString();
		city_value = city.getText().toString();
		region_value = region.getText().toString();
		detailedaddress_value = Detailedaddress.getText().toString();
		boolean flag = true;
		// All seven fields must be non-empty, except city and district for single-level regions.
		// Whitespace alone counts as filled.
		boolean singleLevel = StaticData.provincial.contains("行政区")
				|| StaticData.provincial.contains("台湾");
		// singleLevel uses the same StaticData.provincial test as HttpSave and onResume. Any blank
		// required field sets flag to false and shows a single toast.
		if ("".equals(name_value) || "".equals(mobile_value)
				|| "".equals(postal_value) || "".equals(provinces_value)
				|| (!singleLevel && ("".equals(city_value) || "".equals(region_value)))
				|| "".equals(detailedaddress_value)) {
			flag = false;
			StaticData.Settoast(SetShopAddress.this, "请填写数据");
		}
		return flag;
	}

	/**
	 * 装载数据
	 */
	private void SetViewData() {
		name.setText(receiverDetailEntity.getName());
		mobile.setText(receiverDetailEntity.getMobile());
		postal.setText(receiverDetailEntity.getZipcode());
		Detailedaddress.setText(receiverDetailEntity.getAddress());
		// An area containing "_" is read as province_city_district and spread over three fields,
		// for example "A_B_C". An area without it is a single-level region, so city and district
		// are cleared.
		if (receiverDetailEntity.getArea().contains("_")) {
			String[] area = receiverDetailEntity.getArea().split("_");
			provinces.setText(area[0]);
			city.setText(area[1]);
			region.setText(area[2]);
		} else {
			provinces.setText(receiverDetailEntity.getArea());
			city.setText("");
			region.setText("");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume but copies the picker result only when SwitchCity has set
		// isfinishcity. Clearing the flag stops later resumes from overwriting user edits or a
		// loaded record.
		if (StaticData.isfinishcity) {
			if (StaticData.provincial.contains("行政区")
					|| StaticData.provincial.contains("台湾")) {
				// Single-level regions show only the province and blank city and district, which
				// IsEffectiveData then accepts.
				provinces.setText(StaticData.provincial);
				city.setText("");
				region.setText("");

				StaticData.isfinishcity = false;
			} else {
				provinces.setText(StaticData.provincial);
				city.setText(StaticData.city);
				region.setText(StaticData.district);
				StaticData.isfinishcity = false;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager()
				.popActivity(SetShopAddress.this);
	}

}
