/*
 * Fetches the shop-type list with a GET request, parses the "elements" array of the reply into
 * TypedetailEty objects, and shows each as a two-line row with the name and the yearly fee. The
 * types field is shared state: onSuccess fills it, and onItemClick reads it by position. Rows are
 * built from types in the same order, so list position N is types entry N. Until the reply
 * arrives, the list has no adapter and no rows to click.
 */
package com.prisatix.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.MonopolyDetailsAty;
import com.prisatix.car.entity.TypedetailEty;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专营店类型: the shop types with their yearly fee; a type opens MonopolyDetailsAty to apply for
 * it, for the "shopid" ApplicationMonopolyAty was opened with.
 */
public class MonopolyFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listview;
	private ArrayList<TypedetailEty> types;
	/**
	 * The endpoint is built once from StaticData.SERVER_ADDRESS when the fragment is created.
	 */
	private String url = StaticData.SERVER_ADDRESS + "/json/shop/typelist.aspx";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFragment = inflater.inflate(R.layout.fragment_monopoly, container, false);
		listview = (ListView) viewFragment.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		// The request starts every time the view is created, so recreating the view fetches the
		// list again.
		GetTypes();
		return viewFragment;
	}

	private void GetTypes() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.Settoast(getActivity(), "请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					// getString returns the "elements" value as text, which Gson's JsonParser then
					// parses a second time into a tree. A missing "elements" key throws
					// JSONException, which the catch below handles.
					JsonArray array = (JsonArray) new JsonParser()
							.parse(new JSONObject(arg0.result).getString("elements"));
					// The anonymous TypeToken subclass keeps the generic type, so Gson can build
					// TypedetailEty elements instead of generic maps.
					types = new Gson().fromJson(array, new TypeToken<List<TypedetailEty>>() {
					}.getType());
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					for (TypedetailEty type : types) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("name", type.getName());
						// The fee is inserted as text. For example, a fee of "300" shows as
						// "￥300/年".
						row.put("fee", String.format("￥%s/年", type.getFee()));
						rows.add(row);
					}
					// simple_list_item_2 has two text views. The "name" and "fee" keys map in
					// order to text1 and text2.
					listview.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
							new String[] { "name", "fee" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				} catch (JSONException e) {
					e.printStackTrace();
					StaticData.Settoast(getActivity(), "请求失败");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MonopolyDetailsAty.class);
		// The same type id is sent under both "id" and "shoptypeid".
		intent.putExtra("id", types.get(position).getId());
		intent.putExtra("shoptypeid", types.get(position).getId());
		// Passes on the "shopid" that the hosting activity received. If that extra is absent, this
		// puts null.
		intent.putExtra("shopid", getActivity().getIntent().getStringExtra("shopid"));
		// Started by the activity: its request code 1 closes it once the application went through.
		getActivity().startActivityForResult(intent, 1);
	}
}
