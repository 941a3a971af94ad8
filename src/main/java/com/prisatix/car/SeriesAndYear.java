/*
 * Lets the user pick a top-level category and then one of its sub-categories for the brand given
 * in the "brandid" extra. Only the first list comes from the server, fetched once. The second list
 * is taken locally from the chosen item's getZicate. One GridView serves both levels, and its
 * Integer tag records which level it shows. Picking a sub-category returns both ids and a combined
 * name with RESULT_OK. Back at level 2 returns to level 1 instead of closing.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.adapter.CategoryListAdapter;
import com.prisatix.car.entity.GoodslistCategoryEntity;
import com.prisatix.car.entity.SeriesEntity;
import com.prisatix.car.entity.ZiCateEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class SeriesAndYear extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_seriesandyear);
		ViewUtils.inject(SeriesAndYear.this);
		SetState.setTranslucentStatus(SeriesAndYear.this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		InitView();
	}

	/**
	 * Its tag holds 1 or 2, and the back, item click and back-press handlers all unbox it with an
	 * Integer cast.
	 */
	private GridView gridview;
	private String brandid;
	/**
	 * Kept so that going back to level 1 reuses the adapter without a new request.
	 */
	private CategoryListAdapter seriesadapter;
	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";
	private SeriesEntity seriesEntity;
	/**
	 * Index of the level-1 item that was tapped; the level-2 click uses it to find the parent
	 * entry again.
	 */
	private int currentcarmodel;
	private CategoryListAdapter yearadapter;

	private void InitView() {
		Intent intent = getIntent();
		brandid = intent.getStringExtra("brandid");
		findViewById(R.id.goback).setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		// 标记当前层级：1为车系列表，2为年款列表
		gridview.setTag(1);
		// The only network request; the sign and level values are passed through as they are.
		GetData(brandid);
	}

	private void GetData(String brandid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("fid", brandid);
		params.addQueryStringParameter("sign", "3");
		params.addQueryStringParameter("level", "3");
		SendRequest(params);
	}

	/*
	 * 通过url发送post请求
	 */
	private void SendRequest(RequestParams params) {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					/*
					 * 开始请求的方法，在这里写上开始进度框
					 */
					@Override
					public void onStart() {
						StaticData.ShowDialog(SeriesAndYear.this, "拼命加载中");
					}

					/*
					 * 请求失败触发的方法种类，msg为失败的信息
					 */
					@Override
					public void onFailure(HttpException arg0, String msg) {
						StaticData.DissDialog();
						Toast.makeText(SeriesAndYear.this, "加载失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

					/*
					 * 请求成功触发的方法，
					 */
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						Log.e("==车类型", arg0.result);
						final Gson gson = new Gson();
						seriesEntity = gson.fromJson(arg0.result,
								SeriesEntity.class);
						InitGrid();
					}
				});
	}

	/**
	 * 初始化返回数据
	 */
	private void InitGrid() {
		seriesadapter = new CategoryListAdapter(SeriesAndYear.this, seriesEntity.getElements(), true);
		gridview.setAdapter(seriesadapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			Finish();
			break;
		default:
			break;
		}
	}

	private void Finish() {
		// At level 2 the tag is 2, so the series adapter comes back and the tag resets to 1 while
		// the activity stays open; only level 1 closes it.
		int num = (Integer) gridview.getTag();
		if (num == 1) {
			finish();
		} else {
			gridview.setAdapter(seriesadapter);
			gridview.setTag(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int num = (Integer) gridview.getTag();
		if (num == 1) {
			GoodslistCategoryEntity en = (GoodslistCategoryEntity) arg0
					.getItemAtPosition(position);
			yearadapter = new CategoryListAdapter(SeriesAndYear.this,
					en.getZicate());
			gridview.setAdapter(yearadapter);
			gridview.setTag(2);
			// For example, tapping the third item stores 2, and a later sub-item tap reads
			// getElements().get(2) as its parent.
			currentcarmodel = position;
		} else {
			GoodslistCategoryEntity carmodel = seriesEntity
					.getElements().get(currentcarmodel);
			ZiCateEntity sc = (ZiCateEntity) arg0
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("carmodelid", carmodel.getId());
			intent.putExtra("caryearid", sc.getId());
			// The parent and child names are joined by one space for the caller.
			intent.putExtra("name",
					String.format("%s %s", carmodel.getName(), sc.getName()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Same logic as Finish, so the system back key and the on-screen back button behave alike.
		int num = (Integer) gridview.getTag();
		if (num == 1) {
			finish();
		} else {
			gridview.setAdapter(seriesadapter);
			gridview.setTag(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
