/*
 * Shows a form for adding a new vehicle model record or editing an existing one, and posts it to
 * the server. A serializable Models extra under "SER_KEY" selects edit mode: the form is
 * prefilled, and saving goes to the update endpoint with the list id and the default flag. Without
 * it, saving goes to the add endpoint with the member id. Brand and model are picked in child
 * activities and come back through onActivityResult, where a change of brand clears the chosen
 * model. Saving checks that all six fields are filled, then POSTs and closes with RESULT_OK when
 * the reply's "res" is 1.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.prisatix.car.entity.Models;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型信息
 * 
 * @description 使用xutils框架，注解
 */
public class MotorcycleType extends Activity {
	@ViewInject(R.id.title)
	private TextView title = null;// 标题
	@ViewInject(R.id.cbox)
	private CheckBox cbox = null;// 是否默认
	/**
	 * Only set in edit mode, where it is sent as the "id" parameter to the update endpoint.
	 */
	private String listid;// 列表id
	/**
	 * A non-null value means edit mode, and AddSaveData picks the endpoint by testing it.
	 */
	private Models models;// 列表数据实体
	/**
	 * An empty string means no brand has been chosen yet, which the models_select branch checks;
	 * getStringExtra returns null when the picker reply lacks "id", so it can also hold null.
	 */
	private String brandid = "";// 品牌id
	private String modelsid = "";// 型号id
	/**
	 * Passed on to ModelsActivity as the "img" extra.
	 */
	private String brandicon = "";// 品牌图标
	@ViewInject(R.id.brandname)
	private TextView brandname = null;// 品牌
	@ViewInject(R.id.modelsname)
	private TextView modelsname = null;// 型号
	@ViewInject(R.id.displacement)
	private EditText displacement = null;// 排量
	@ViewInject(R.id.ageimit)
	private EditText ageimit = null;// 寿命
	@ViewInject(R.id.roadtime)
	private EditText roadtime = null;// 上路时间
	@ViewInject(R.id.tire)
	private EditText tire = null;// 轮胎
	/**
	 * Filled by iscomplete on each save attempt; AddSaveData then sends four of them, while the
	 * brand and model are sent as ids.
	 */
	private String brandname_value, modelsname_value, displacement_value,
			ageimit_value, roadtime_value, tire_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.motorcycletype);
		// Must run after setContentView so the views exist, and before initvdata, which writes
		// into them.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Paired with popActivity in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initvdata();
	}

	/**
	 * 获取传递过来修改车型的数据
	 * */
	private void initvdata() {
		// A missing extra leaves models null, so the form stays empty in add mode and the checkbox
		// is never made visible.
		models = (Models) getIntent().getSerializableExtra("SER_KEY");
		if (models != null) {
			listid = getIntent().getStringExtra("id");
			brandicon = models.getImgurl();
			brandid = models.getBrandid();
			modelsid = models.getModelid();
			title.setText("修改车型");
			cbox.setVisibility(View.VISIBLE);
			brandname.setText(models.getBrand());
			modelsname.setText(models.getModel());
			displacement.setText(models.getDisplacement());
			ageimit.setText(models.getLife());
			roadtime.setText(models.getRoadtime());
			tire.setText(models.getTiresize());
			// Only the exact string "True" ticks the box; any other value, including null, leaves
			// it unticked.
			if ("True".equals(models.getIsdefault())) {
				cbox.setChecked(true);
			} else {
				cbox.setChecked(false);
			}
		}
	}

	/**
	 * 返回按钮
	 */
	@OnClick(R.id.goback)
	// 指定监听的id
	private void OnClicksback(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	/**
	 * 监听事件
	 */
	@OnClick({ R.id.save_button, R.id.brand_select, R.id.models_select })
	// 指定监听的id
	private void OnClicks(View v) {
		// Only the two picker branches use this Intent; the save branch ignores it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.save_button:// 保存
			AddSaveData();
			break;
		case R.id.brand_select:// 车品牌列表
			intent.setClass(this, BrandActivity.class);
			// Request code 10000 is matched in onActivityResult to read the chosen brand.
			startActivityForResult(intent, 10000);
			break;
		case R.id.models_select:// 车型号列表
			// The model list needs a brand id, so the picker only opens once a brand is set.
			if ("".equals(brandid)) {
				Toast.makeText(this, "请先选择品牌", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("brandid", brandid);
				intent.putExtra("name", brandname.getText().toString());
				intent.putExtra("img", brandicon);
				intent.setClass(this, ModelsActivity.class);
				// Request code 20000 brings back "modelsname" and "modelsid".
				startActivityForResult(intent, 20000);
			}
			break;
		}
	}

	/**
	 * 保存提交信息
	 * */
	private void AddSaveData() {
		// iscomplete also refreshes the *_value fields that the parameters below read, so it must
		// run first.
		if (iscomplete()) {
			RequestParams params = new RequestParams();
			String httpurl;
			if (models == null) {
				params.addQueryStringParameter("memberid", StaticData.memberid);
				httpurl = StaticData.SERVER_ADDRESS + "/json/carmodel/add.aspx";// 添加
			} else {
				params.addQueryStringParameter("id", listid);
				// The checkbox state is sent as "1" or "0".
				params.addQueryStringParameter("isdefault", cbox.isChecked() ? "1" : "0");
				httpurl = StaticData.SERVER_ADDRESS + "/json/carmodel/update.aspx";// 修改
			}
			// Ids are sent rather than the names shown in the TextViews.
			params.addQueryStringParameter("brand", brandid);
			params.addQueryStringParameter("model", modelsid);
			params.addQueryStringParameter("displacement", displacement_value);
			params.addQueryStringParameter("life", ageimit_value);
			params.addQueryStringParameter("roadtime", roadtime_value);
			params.addQueryStringParameter("tiresize", tire_value);
			HttpSave(params, httpurl);
		}
	}

	/**
	 * 保存提交方法
	 * */
	private void HttpSave(RequestParams params, String httpurl) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, httpurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The dialog opened here is closed in both onFailure and onSuccess.
						StaticData.ShowDialog(MotorcycleType.this, "正在保存车型");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						StaticData.DissDialog();
						StaticData.Settoast(MotorcycleType.this, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						try {
							// The reply must be JSON holding "msg" and "res". A missing key or a
							// non-JSON body throws JSONException, which is only logged, so the
							// activity stays open.
							JSONObject json = new JSONObject(responseInfo.result);
							String msg = json.getString("msg");
							Toast.makeText(MotorcycleType.this, msg, Toast.LENGTH_SHORT).show();
							if (json.getInt("res") == 1) {
								// RESULT_OK tells the caller that the save went through.
								setResult(RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 是否填写完整
	 * */
	private boolean iscomplete() {
		// Text is not trimmed, so a field holding only spaces counts as filled.
		brandname_value = brandname.getText().toString();
		modelsname_value = modelsname.getText().toString();
		displacement_value = displacement.getText().toString();
		ageimit_value = ageimit.getText().toString();
		roadtime_value = roadtime.getText().toString();
		tire_value = tire.getText().toString();
		// For example, an empty tire field shows the toast and returns false, so no request is
		// sent.
		if ("".equals(brandname_value) || "".equals(modelsname_value)
				|| "".equals(displacement_value) || "".equals(ageimit_value)
				|| "".equals(roadtime_value) || "".equals(tire_value)) {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null Intent, such as when a picker closes without setting a
		// result, leaves everything unchanged.
		switch (requestCode) {
		case 10000:
			if(data != null) {
				String name = data.getStringExtra("name");
				String id = data.getStringExtra("id");
				brandicon = data.getStringExtra("brandicon");
				brandname.setText(name);
				// A null-safe comparison. With brandid "3", picking brand "5" clears the model,
				// while picking "3" again keeps it.
				if (id == null ? brandid != null : !id.equals(brandid)) {
					modelsid = "";
					modelsname.setText("");
				}
				// Assigned after the comparison, which needs the old id.
				brandid = id;
			}
			break;
		case 20000:
			if(data != null) {
				String name = data.getStringExtra("modelsname");
				String id = data.getStringExtra("modelsid");
				modelsname.setText(name);
				modelsid = id;
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the manager it joined in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
