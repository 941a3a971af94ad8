/*
 * Shows the brand passed in by the caller (icon and name) and lists that brand's car models in a
 * grid, returning the tapped model to the caller. initview reads the intent extras, then GetModels
 * sends a GET keyed by the brand id. Its callback parses the reply into the models list and only
 * then calls initadapter to bind the grid. onItemClick reads the tapped Brand back from the
 * adapter, sets it as the result and finishes. The activity is pushed onto the app's activity
 * manager in onCreate and popped in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ModelsActivityAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型
 * 
 */
public class ModelsActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Set only in onSuccess, and initadapter runs after that assignment, so the adapter never sees
	 * this list before the response arrives.
	 */
	private ArrayList<Brand> models;

	private String brandid;
	private String name;
	private String brandicon;

	@ViewInject(R.id.gv)
	private GridView gv = null;
	/**
	 * Model-list endpoint, queried with fid set to the brand id.
	 */
	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";

	@ViewInject(R.id.brandname)
	private TextView brandname = null;

	@ViewInject(R.id.brandimg)
	private ImageView brandimg = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelsactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);

		initview();
	}

	/**
	 * 初始化
	 */
	private void initview() {

		// "img" is a path that is appended to SERVER_ADDRESS, so "/upload/a.png" is loaded from
		// SERVER_ADDRESS + "/upload/a.png".
		brandid = getIntent().getStringExtra("brandid");
		name = getIntent().getStringExtra("name");
		brandicon = getIntent().getStringExtra("img");

		BitmapUtils bitmapUtils = new BitmapUtils(ModelsActivity.this);
		bitmapUtils.display(brandimg, StaticData.SERVER_ADDRESS + brandicon);
		brandname.setText(name);

		// GetModels returns at once, so the grid stays empty until the response arrives; the click
		// listener is set before any adapter exists.
		GetModels();
		gv.setOnItemClickListener(ModelsActivity.this);
	}

	/**
	 * 获取车型列表
	 */
	private void GetModels() {
		// fid carries the brand id from the intent; sign and level are sent as fixed values.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign", "3");
		params.addQueryStringParameter("level", "3");
		params.addQueryStringParameter("fid", brandid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(ModelsActivity.this, "正在获取车型");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(ModelsActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				StaticData.DissDialog();

				try {
					// getString on "elements" yields the array's JSON text, which Gson's
					// JsonParser reads back into a JsonArray for fromJson.
					JSONObject jo = new JSONObject(arg0.result);
					String elements = jo.getString("elements");
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonArray provincesArray = (JsonArray) parser
							.parse(elements);
					// The "elements" array maps onto the Brand list that the adapter shows. A
					// missing "elements" key raises JSONException, which prints a trace and shows
					// a failure toast.
					models = gson.fromJson(provincesArray,
							new TypeToken<List<Brand>>() {
							}.getType());
					initadapter();
				} catch (JSONException e) {
					e.printStackTrace();
					StaticData.Settoast(ModelsActivity.this, "请求失败");
				}
			}
		});
	}

	/**
	 * 加载适配器
	 */
	private void initadapter() {
		// In xUtils the two flags are pauseOnScroll and pauseOnFling, so image loading pauses only
		// during a fling. The same BitmapUtils is given to the adapter, so that pause applies to
		// the cells' loads.
		BitmapUtils bitmapUtils = new BitmapUtils(ModelsActivity.this);
		gv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
				true));
		ModelsActivityAdapter adapter = new ModelsActivityAdapter(
				ModelsActivity.this, models, bitmapUtils);
		gv.setAdapter(adapter);
		
		
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.goback)
	private void OnClicksback(View v) {
		// Only goback is bound by @OnClick, so the switch has this single case.
		switch (v.getId()) {
		case R.id.goback:
			ModelsActivity.this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taking the item from the adapter by position keeps the returned id and name in step with
		// the tapped cell.
		ModelsActivityAdapter brandadapter = (ModelsActivityAdapter) parent
				.getAdapter();
		Brand item = brandadapter.getItem(position);

		Intent intent = new Intent();
		intent.putExtra("modelsid", item.getId());
		intent.putExtra("modelsname", item.getName());
		// The caller reads "modelsid" and "modelsname".
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with pushActivity in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
