/*
 * Lets the user pick a brand from inside the category whose id arrives as the "cateid" intent
 * extra. Getdata posts to the category list endpoint and parses the "elements" array into Brand
 * objects. InitData then keeps only the nested brands of matching categories and shows them in the
 * grid. Tapping a brand hands its name and id back as the activity result and closes the screen.
 * The activity registers itself with the app's activity manager on creation and unregisters on
 * destroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.prisatix.car.adapter.ModelsActivityAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandChoose extends Activity implements OnItemClickListener,
		OnClickListener {

	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";
	@ViewInject(R.id.gridview)
	private GridView gridview = null;
	/**
	 * Top-level entries from the server; each one carries its own brands, read through getBrand().
	 */
	private ArrayList<Brand> brands;
	/**
	 * Flattened brands shown in the grid; onItemClick indexes it by position, so it must be the
	 * same list the adapter was built from.
	 */
	private ArrayList<Brand> arrybrand;
	/**
	 * Category id matched against each top-level entry's getId() in InitData.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brandchoose);
		// Must run after setContentView so the annotated gridview field is set before InitData
		// uses it.
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {
		findViewById(R.id.goback).setOnClickListener(this);
		id = getIntent().getStringExtra("cateid");
		// The request is asynchronous, so the grid stays empty until onSuccess calls InitData.
		Getdata();
	}

	private void Getdata() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign", "3");
		params.addQueryStringParameter("level", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						StaticData.ShowDialog(BrandChoose.this, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The dialog opened in onStart is closed on both failure and success.
						StaticData.DissDialog();
						StaticData.Settoast(BrandChoose.this, "请求失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							// The body must be a JSON object whose "elements" value is an array; a
							// JSONException is only printed, leaving the grid unset.
							JSONObject object = new JSONObject(arg0.result);
							String elements = object.getString("elements");
							Gson gson = new Gson();
							JsonParser jsonParser = new JsonParser();
							JsonArray parse = (JsonArray) jsonParser
									.parse(elements);
							brands = gson.fromJson(parse,
									new TypeToken<List<Brand>>() {
									}.getType());
							InitData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void InitData() {
		arrybrand = new ArrayList<Brand>();
		// Brands of every entry whose id equals the extra are concatenated in server order; no
		// match yields an empty grid.
		for (int i = 0; i < brands.size(); i++) {
			if (id.equals(brands.get(i).getId())) {
				arrybrand.addAll(brands.get(i).getBrand());
			}
		}
		ModelsActivityAdapter adapter = new ModelsActivityAdapter(
				BrandChoose.this, arrybrand);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(BrandChoose.this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Brand brand = arrybrand.get(position);
		Intent intent=new Intent();
		intent.putExtra("name", brand.getName());
		intent.putExtra("id", brand.getId());
		// Whoever started this activity for a result reads the brand from the "name" and "id"
		// extras.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
