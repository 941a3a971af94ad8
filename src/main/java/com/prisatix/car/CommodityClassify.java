/*
 * Shows a two-level category browser: a left list of top-level categories and a right list of the
 * children of the selected one, both fetched from the same category endpoint. Loading runs as a
 * chain: initview requests the top level, its success handler fills the left list and calls
 * initcategory for position 0, which requests that category's children and then builds the right
 * adapter. Tapping a left item requests children for that item, and each reply clears and refills
 * the right list. The what argument is carried into the async callback and selects which list,
 * progress indicator and error display a reply uses.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.GoodsCategoryAdapter;
import com.prisatix.car.adapter.ListGoodsClassifyAdapter;
import com.prisatix.car.entity.GoodslistCategoryEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//商品分类

public class CommodityClassify extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Request mode tags passed as what to GetCategory: LEFTCATEGORY loads the top level with fid
	 * 0, and RIGHTCATEGORY loads the children of a given fid.
	 */
	private int LEFTCATEGORY = 1;
	private int RIGHTCATEGORY = 2;
	private ListGoodsClassifyAdapter goodsadapter;// 商品列表
	@ViewInject(R.id.categorylisttitle)
	private ListView categorylisttitle = null;
	@ViewInject(R.id.listview)
	private ListView listview = null;
	@ViewInject(R.id.search)
	private TextView search = null;// 搜索
	// 获取商品种类url
	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";
	/**
	 * Top-level categories. This list is only appended to, which does not produce duplicates
	 * because the top level is requested once, from initview.
	 */
	private ArrayList<GoodslistCategoryEntity> goodslistCategoryEntities_left = new ArrayList<GoodslistCategoryEntity>();
	/**
	 * Children of the selected category. The list is cleared before each refill so a new selection
	 * replaces the old items, and the right adapter is built over this same list.
	 */
	private ArrayList<GoodslistCategoryEntity> goodslistCategoryEntities_right = new ArrayList<GoodslistCategoryEntity>();
	private GoodsCategoryAdapter adapter;
	@ViewInject(R.id.load)
	private TextView load=null;
	/**
	 * Original text of the load label, saved so that onStart can restore it after a failure has
	 * replaced it with the error text.
	 */
	private CharSequence loadText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commodityclassify);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	private void initview() {

		// setCompoundDrawables draws nothing unless bounds are set, so both icons get explicit 16
		// by 18 dp bounds before they are attached to the left and right of the search field.
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_search);
		Drawable drawable2 = getResources().getDrawable(
				R.drawable.ic_voice);
		drawable.setBounds(
				0,
				0,
				ScreenSize.dip2px(CommodityClassify.this, 16),
				ScreenSize.dip2px(CommodityClassify.this,
						18));
		drawable2.setBounds(0, 0, ScreenSize.dip2px(CommodityClassify.this, 16),
				ScreenSize.dip2px(CommodityClassify.this,
						18));
		search.setCompoundDrawables(drawable, null, drawable2,
				null);
		loadText = load.getText();
		// Starts the load chain. The fid is ignored in left mode, and position 0 selects the first
		// top-level category once the list arrives.
		GetCategory(LEFTCATEGORY, null,0);
	}

	/**
	 * 获取分类
	 */
	private void GetCategory(final int what, String fid,final int position) {
		// Only fid differs between the two modes: the given fid is sent for children, and 0 is
		// sent for the top-level request. The sign parameter is 1 in both.
		RequestParams params = new RequestParams();
		if (what == RIGHTCATEGORY) {
			params.addQueryStringParameter("fid", fid);
		} else {
			params.addQueryStringParameter("fid", "0");
		}
		params.addQueryStringParameter("sign", "1");
		HttpUtils httputil = new HttpUtils();
		httputil.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Left mode blocks with a dialog because nothing is shown yet. Right mode
						// keeps the left list usable and only shows the inline load label,
						// resetting its text in case an earlier failure changed it.
						if (what == LEFTCATEGORY) {
							StaticData.ShowDialog(CommodityClassify.this,
									"正在获取数据");
						} else {
							load.setText(loadText);
							load.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						if (what == LEFTCATEGORY) {
							StaticData.DissDialog();
							StaticData.Settoast(CommodityClassify.this,
									getResources().getString(R.string.failuretoase));
						} else {
							load.setText("加载失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("分类===", responseInfo.result);
						// The dialog is dismissed before parsing so that it also closes when the
						// reply is not valid JSON.
						if (what == LEFTCATEGORY) {
							StaticData.DissDialog();
						}

						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// The response must hold an "elements" field that is a JSON array.
							// Otherwise the JSONException is reported and neither list
							// changes.
							String jsonarray = json.getString("elements");

							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray provincesArray = (JsonArray) parser
									.parse(jsonarray);

							ArrayList<GoodslistCategoryEntity> goodslistCategoryEntities = gson
									.fromJson(
											provincesArray,
											new TypeToken<List<GoodslistCategoryEntity>>() {
											}.getType());

							if (what == LEFTCATEGORY) {
								goodslistCategoryEntities_left
										.addAll(goodslistCategoryEntities);
								// Chains straight into the child request for the category at
								// position. On this path position is always 0, because the left
								// request is only made from initview.
								initcategory(goodslistCategoryEntities_left.get(position).getId(),position);
							} else {
								Log.e("==商品分类",
										goodslistCategoryEntities.toString());
								goodslistCategoryEntities_right.clear();
								goodslistCategoryEntities_right
										.addAll(goodslistCategoryEntities);
								initgoodsclassify();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (what == LEFTCATEGORY) {
								StaticData.Settoast(CommodityClassify.this,
										getResources().getString(R.string.failuretoase));
							} else {
								load.setText("加载失败");
							}
						}
					}

				});
	}

	/**
	 * Binds the left list and its click listener over the shared top-level list, then requests the
	 * children of id.
	 */
	private void initcategory(String id,int position) {
		adapter = new GoodsCategoryAdapter(
				CommodityClassify.this,
				goodslistCategoryEntities_left);
		categorylisttitle.setAdapter(adapter);
		categorylisttitle.setOnItemClickListener(CommodityClassify.this);
		GetCategory(RIGHTCATEGORY, id,position);
	}

	private void initgoodsclassify() {
		// Each right-hand cell gets a third of the screen width left after 120 dp is reserved. For
		// a 1080 px screen where dip2px returns 360 for 120, the width is (1080 - 360) / 3 = 240
		// px.
		int width = (ScreenSize.getwidthsize(CommodityClassify.this)
				- ScreenSize.dip2px(CommodityClassify.this, 120)) / 3;
		// INVISIBLE hides the load label but keeps its layout space.
		load.setVisibility(View.INVISIBLE);
		// A new adapter is created on every child load, over the shared right list.
		goodsadapter = new ListGoodsClassifyAdapter(
				CommodityClassify.this, goodslistCategoryEntities_right,
				width);
		listview.setAdapter(goodsadapter);
		listview.setOnItemClickListener(this);
	}
	@OnClick({R.id.goback,
			R.id.jump_messaging,
			R.id.search,})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(CommodityClassify.this,
					SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.jump_messaging:
			Intent it = new Intent();
			// A member id equal to the empty string sends the user to the login screen instead of
			// the message center.
			if ("".equals(StaticData.memberid)) {
				it.setClass(CommodityClassify.this,
						LoginActivity.class);
			} else {
				it.setClass(CommodityClassify.this,
						MessageCenter.class);
			}
			startActivity(it);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.categorylisttitle:
			// Marks the tapped row as current and redraws the list so the highlight moves, then
			// requests the children of that category.
			adapter.setcurrentposition(position);
			adapter.notifyDataSetChanged();
			GetCategory(RIGHTCATEGORY, adapter.getItem(position)
					.getId(),position);
			break;
		case R.id.gridview:
			// Opens CommodityActivity for the tapped child, passing the child's id as the extra
			// named id.
			Intent it = new Intent();
			String Id = ((GoodslistCategoryEntity) goodsadapter.getItem(position))
					.getId();
			it.putExtra("id", Id);
			it.setClass(CommodityClassify.this, CommodityActivity.class);
			startActivity(it);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pops this activity from the activity manager it was pushed to in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
}
