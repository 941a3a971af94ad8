/*
 * Loads the child categories of the category whose id arrives as "fid" and returns the picked
 * child's id and a name in the form "fname>>child" to the caller. Without a "type" extra it sends
 * sign 1 and flattens each category and its zicate sub-list into one list of ZiCateEntity rows,
 * with headers marked iscate true; only non-header rows can be picked. With a "type" extra it
 * sends sign 4 and lists the returned categories directly, and every row can be picked. The mode
 * chosen when the list is built must match the cast in onItemClick.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.prisatix.car.adapter.CategoryListAdapter;
import com.prisatix.car.entity.GoodslistCategoryEntity;
import com.prisatix.car.entity.ZiCateEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseCategorySecondary extends Activity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView listview = null;

	/**
	 * Set from the launching intent; fid picks the parent for the request and fname prefixes the
	 * returned name.
	 */
	private String fid;
	private String fname;
	private String type;

	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";
	/**
	 * Holds the raw parse result, which InitData either flattens or shows directly depending on
	 * type.
	 */
	private ArrayList<GoodslistCategoryEntity> goodslistCategoryEntities;

	@OnClick({ R.id.goback })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses the same layout as the top-level category screen.
		setContentView(R.layout.releasecategory);
		ViewUtils.inject(this);
		// 设置全透明
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
	}

	private void Initview() {
		listview.setOnItemClickListener(this);

		fid = this.getIntent().getStringExtra("fid");
		fname = this.getIntent().getStringExtra("fname");

		// type must be read before GetCategory runs, because it selects both the sign parameter
		// and the list shape.
		type = this.getIntent().getStringExtra("type");

		GetCategory();

	}

	private void GetCategory() {
		RequestParams params = new RequestParams();
		// Only null versus non-null matters: sign 1 without a type, sign 4 with one.
		if (type == null) {
			params.addQueryStringParameter("sign", "1");
		} else {
			params.addQueryStringParameter("sign", "4");
		}
		params.addQueryStringParameter("fid", fid);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(ReleaseCategorySecondary.this,
								"正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(ReleaseCategorySecondary.this,
								"请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						StaticData.DissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The elements text is parsed again as a JSON array so Gson can map it
							// into the entity list.
							String string = jsonObject.getString("elements");

							Gson gson = new Gson();
							JsonParser jsonParser = new JsonParser();
							JsonArray jsonArray = (JsonArray) jsonParser
									.parse(string);
							goodslistCategoryEntities = gson
									.fromJson(
											jsonArray,
											new TypeToken<List<GoodslistCategoryEntity>>() {
											}.getType());
							InitData();
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(ReleaseCategorySecondary.this,
									"请求失败");
						}
					}
				});
	}

	private void InitData() {
		// The list element type here decides which class onItemClick casts rows to.
		if (type == null) {

			// Flattening example: category A with children A1 and A2 and category B with none give
			// rows A (header), A1, A2, B (header).
			ArrayList<ZiCateEntity> ziCateEntities = new ArrayList<ZiCateEntity>();

			for (int i = 0; i < goodslistCategoryEntities.size(); i++) {
				ZiCateEntity cateHeader = new ZiCateEntity();
				cateHeader.setId(goodslistCategoryEntities.get(i).getId());
				cateHeader.setIscate(true);
				cateHeader.setName(goodslistCategoryEntities.get(i)
						.getName());
				ziCateEntities.add(cateHeader);
				// Each category must carry a non-null zicate list in this mode, because size is
				// called on it directly.
				for (int j = 0; j < goodslistCategoryEntities.get(i).getZicate()
						.size(); j++) {
					ZiCateEntity ziCateEntity = new ZiCateEntity();
					ziCateEntity.setId(goodslistCategoryEntities.get(i)
							.getZicate().get(j).getId());
					ziCateEntity.setIscate(false);
					ziCateEntity.setName(goodslistCategoryEntities.get(i)
							.getZicate().get(j).getName());
					ziCateEntities.add(ziCateEntity);
				}
			}
			CategoryListAdapter adapter = new CategoryListAdapter(this,
					ziCateEntities);
			listview.setAdapter(adapter);
		}

		else {
			// In type mode there are no header rows, so every GoodslistCategoryEntity row can be
			// picked.
			CategoryListAdapter adapter = new CategoryListAdapter(this,
					goodslistCategoryEntities,true);
			listview.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Must use the same branch as InitData, since rows are ZiCateEntity only when type is
		// null.
		if (type == null) {
			ZiCateEntity ziCateEntity = (ZiCateEntity) parent
					.getItemAtPosition(position);
			// Tapping a header row does nothing and the screen stays open.
			if (!ziCateEntity.isIscate()) {
				Intent intent = new Intent();
				intent.putExtra("id", ziCateEntity.getId());
				// With fname "Cars" and child "Tires", the label is "Cars>>Tires", which
				// ReleaseCategory passes to its own caller unchanged.
				intent.putExtra("name", fname + ">>" + ziCateEntity.getName());
				// The Intent goes to ReleaseCategory's onActivityResult, which forwards it only
				// because it is non-null.
				ReleaseCategorySecondary.this.setResult(RESULT_OK, intent);
				ReleaseCategorySecondary.this.finish();
			}
		}

		else {
			GoodslistCategoryEntity goodslistCategoryEntity = (GoodslistCategoryEntity) parent
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("id", goodslistCategoryEntity.getId());
			intent.putExtra("name",
					fname + ">>" + goodslistCategoryEntity.getName());

			ReleaseCategorySecondary.this.setResult(RESULT_OK, intent);
			ReleaseCategorySecondary.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app-wide activity stack that onCreate added it to.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
