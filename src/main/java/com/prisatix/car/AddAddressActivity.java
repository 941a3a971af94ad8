/*
 * Form for creating or editing a delivery address. If the launching intent carries an
 * AddressEntity under "SER_KEY", the fields are prefilled and save posts to the update endpoint
 * with that entry's id; otherwise save posts to the add endpoint with the current member id. The
 * area is picked in SwitchCity and comes back through StaticData fields read in onResume, not
 * through an activity result. A response with res 1 finishes the screen with result code 10000;
 * any other res shows the server's msg.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.prisatix.car.entity.AddressEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity {
	/**
	 * Mode values for HttpAddAddress; only ADDDATA is compared there, so any other value means
	 * update.
	 */
	private int UPDATA=0;
	private int ADDDATA=1;
	private AddressEntity serializaAddress;
	@ViewInject(R.id.name)
	private EditText name=null;
	@ViewInject(R.id.phone)
	private EditText phone=null;
	@ViewInject(R.id.zipcode)
	private EditText zipcode=null;
	@ViewInject(R.id.detailedaddress)
	private EditText detailedaddress=null;
	@ViewInject(R.id.isdefaults)
	private CheckBox isdefaults=null;
	@ViewInject(R.id.city_button)
	private TextView city_button=null;
	@ViewInject(R.id.title)
	private TextView title=null;
	private String namevalue;
	private String phonevalue;
	private String zipcodevalue;
	private String detailedaddressvalue;
	private String url=StaticData.SERVER_ADDRESS+"/json/member/receiver/add.aspx";
	private String updataurl=StaticData.SERVER_ADDRESS+"/json/member/receiver/update.aspx";
	@OnClick({R.id.goback,R.id.city_button,R.id.save_button})
	private void OnClicksback(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.city_button:
			// Set before starting the picker, which shares StaticData with this screen.
			StaticData.citylevel=3;//判断省市区
			Intent cityintent=new Intent();
			cityintent.setClass(this,SwitchCity.class);
			startActivity(cityintent);
			break;
		case R.id.save_button:
			// A null serializaAddress means the screen was opened without an entry to edit, so
			// save creates a new one.
			if (serializaAddress==null) {
				HttpAddAddress(ADDDATA);
			}else {
				HttpAddAddress(UPDATA);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addaddressactivity_item);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}
	private void initview() {
		serializaAddress=(AddressEntity) getIntent().getSerializableExtra("SER_KEY");
		if (serializaAddress!=null) {
			name.setText(serializaAddress.getName());
			phone.setText(serializaAddress.getMobile());
			detailedaddress.setText(serializaAddress.getAddress());
			city_button.setText(serializaAddress.getArea());
			zipcode.setText(serializaAddress.getZipcode());
			// Compared case-insensitively, so "True" also checks the box and anything else
			// unchecks it; isdefault must be non-null here.
			if ("true".equals(serializaAddress.getIsdefault().toLowerCase())) {
				isdefaults.setChecked(true);
			}else {
				isdefaults.setChecked(false);
			}
			title.setText("修改收货地址");
		}
	}

	/**
	 * DataIsEffective fills the *value fields as a side effect, so it must run before they are
	 * added as parameters. Add sends memberid and update sends the entry id; both then send the
	 * same six fields, with isdefault as "true" or "false".
	 */
	private void HttpAddAddress(int way) {
		if (DataIsEffective()) {
			String httpurl = null;
			 RequestParams params=new RequestParams();
			if (way==ADDDATA) {
				params.addQueryStringParameter("memberid", StaticData.memberid);
				httpurl=url;
			}else {
				params.addQueryStringParameter("id", serializaAddress.getId());
				httpurl=updataurl;
			}
			params.addQueryStringParameter("name", namevalue);
			params.addQueryStringParameter("mobile", phonevalue);
			params.addQueryStringParameter("area",city_button.getText().toString());
			params.addQueryStringParameter("address", detailedaddressvalue);
			params.addQueryStringParameter("zipcode",zipcodevalue);
			params.addQueryStringParameter("isdefault",""+isdefaults.isChecked());
			HttpSubmit(params,httpurl);
		}
	}

	/**
	 * The dialog opened in onStart is dismissed on both success and failure. A body that is not
	 * JSON or lacks res is only logged, and the screen stays open.
	 */
	private void HttpSubmit(RequestParams params,String httpurl) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, httpurl,params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				StaticData.ShowDialog(AddAddressActivity.this, "请稍后...");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				Toast.makeText(AddAddressActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				StaticData.DissDialog();
				Log.e("=====", responseInfo.result);
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					int res=json.getInt("res");
					if (res==1) {
						// Result code 10000 with no data marks success for the caller.
						AddAddressActivity.this.setResult(10000);
						AddAddressActivity.this.finish();
					}else {
						String msg=json.getString("msg");
						Toast.makeText(AddAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});			
	}

	/**
	 * Checks the four text fields before the area, so an empty form reports missing fields first;
	 * returns true only when all five are non-empty. Whitespace-only input counts as filled.
	 */
	private boolean DataIsEffective() {
		boolean ifeffective=false;
		    namevalue=name.getText().toString();
		    phonevalue=phone.getText().toString();
		    zipcodevalue=zipcode.getText().toString();
		    detailedaddressvalue=detailedaddress.getText().toString();
		    if ("".equals(namevalue)||"".equals(phonevalue)||"".equals(zipcodevalue)
		    		||"".equals(detailedaddressvalue)
		    		) {
		    	Toast.makeText(AddAddressActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
			}else {
				if ("".equals(city_button.getText()
						.toString())) {
					Toast.makeText(AddAddressActivity.this, "请选择所在区域", Toast.LENGTH_SHORT).show();
				}else {
					ifeffective=true;
				}
			}
		return  ifeffective;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is set, province, city and district are joined with no separator, e.g. "A"
		// + "B" + "C" gives "ABC"; the flag is then cleared so later resumes keep the current
		// text.
		if (StaticData.isfinishcity) {
			  city_button.setText(new StringBuilder().append(StaticData.provincial)
	                    .append(StaticData.city).append(StaticData.district));
			StaticData.isfinishcity=false;
		}
	}

	@Override
	protected void onDestroy() {
			super.onDestroy();
			APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
