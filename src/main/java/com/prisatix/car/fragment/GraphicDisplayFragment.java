/*
 * Shows one item's pictures and its attribute list on two tabs, "map" and "attr", under a sliding
 * underline indicator. The host supplies the content through three public calls.
 * SetGraphicMap(toid) fetches picture entries (type "3") and stacks them as full-width images.
 * SetDescription sets or hides the text above them. SetAttrData binds a JSON array of SpecObject
 * to the attribute list. Clicking a tab swaps which container is visible and animates the
 * underline from the half given by currentposition to the chosen half. The remaining buttons close
 * the screen, open messages or login, or return to MainActivity.
 */
package com.prisatix.car.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.LoginActivity;
import com.prisatix.car.MainActivity;
import com.prisatix.car.MessageCenter;
import com.prisatix.car.adapter.ShowAttrAdapter;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.entity.PicEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphicDisplayFragment extends Fragment implements
		View.OnClickListener {
	private View viewFragment;
	private ArrayList<PicEntity> picEntities;
	private MyListView myListView;
	private LinearLayout containers;
	private ImageView graphic_car, graphic_msg;
	private ImageView goback;
	private TextView map;
	private TextView attr;
	private View suffix;
	private TextView description;
	private String url = StaticData.SERVER_ADDRESS + "/json/pic/list.aspx";
	/**
	 * Tab index the underline currently sits on: 0 for pictures, 1 for attributes.
	 * SetTranslateAnimation uses it as the animation's start, so it must be updated only after the
	 * animation is started.
	 */
	private int currentposition = 0;
	private LinearLayout setvisibility;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewFragment = inflater.inflate(R.layout.graphicdisplayfragment, null);
		myListView = (MyListView) viewFragment.findViewById(R.id.attrlistview);
		containers = (LinearLayout) viewFragment.findViewById(R.id.container);
		setvisibility = (LinearLayout) viewFragment
				.findViewById(R.id.setvisibility);
		goback = (ImageView) viewFragment.findViewById(R.id.goback);
		description = (TextView) viewFragment.findViewById(R.id.description);
		goback.setOnClickListener(this);
		map = (TextView) viewFragment.findViewById(R.id.map);
		map.setOnClickListener(this);
		attr = (TextView) viewFragment.findViewById(R.id.attr);
		attr.setOnClickListener(this);
		suffix = viewFragment.findViewById(R.id.suffix);
		graphic_car = (ImageView) viewFragment.findViewById(R.id.graphic_car);
		graphic_msg = (ImageView) viewFragment.findViewById(R.id.graphic_msg);
		graphic_car.setOnClickListener(this);
		graphic_msg.setOnClickListener(this);
		// Sizes the underline to half the screen width; this needs `suffix`, so it runs after the
		// lookups above.
		setspace();
		return viewFragment;
	}

	/**
	 * Requests picture entries for `toid` with type "3", then parses the "elements" array and
	 * rebuilds the picture stack. A failed request leaves the current pictures as they are.
	 */
	public void SetGraphicMap(String toid) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("toid", toid);
		params.addQueryStringParameter("type", "3");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("===描述图片=", arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							Gson gson = new Gson();
							JsonParser jp = new JsonParser();
							JsonArray provincesArray = (JsonArray) jp
									.parse(jsonObject.getString("elements"));
							picEntities = gson.fromJson(provincesArray,
									new TypeToken<List<PicEntity>>() {
									}.getType());
							AddMapList();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Empty or null text hides the description. Non-empty text is set but does not make a hidden
	 * view visible again; the map tab click does that.
	 */
	public void SetDescription(String descri){
		if (TextUtils.isEmpty(descri)) {
			description.setVisibility(View.GONE);
		}else {
			description.setText(descri);
		}
	}

	private void AddMapList() {
		// Clearing first lets repeated SetGraphicMap calls replace the pictures instead of adding
		// to them.
		containers.removeAllViews();
		for (int i = 0; i < picEntities.size(); i++) {
			// Full screen width; the height follows the image's aspect ratio
			ImageView imageView = new ImageView(getActivity());
			// The view is added before its layout params are read, because a new ImageView has no
			// LayoutParams until a parent attaches them.
			containers.addView(imageView);
			imageView.setAdjustViewBounds(true);
			ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
			linearParams.width = ScreenSize.getwidthsize(getActivity());
			linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(linearParams);
			imageView.setMaxWidth(ScreenSize.getwidthsize(getActivity()));
			// 1300 dp is converted to pixels for the current density and used as the maximum
			// height.
			imageView.setMaxHeight(ScreenSize.dip2px(getActivity(), 1300));

			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			// Image URLs in the response are relative; they are prefixed with the server address
			// and loaded asynchronously into the view.
			bitmapUtils.display(imageView, StaticData.SERVER_ADDRESS
					+ picEntities.get(i).getImgurl());
		}
	}
	
	/**
	 * Expects `attr` to be a JSON array string of SpecObject entries; the attribute list is
	 * replaced on each call.
	 */
	public void SetAttrData(String attr){
		Gson gson = new Gson();
		JsonParser jp = new JsonParser();
		JsonArray provincesArray = (JsonArray) jp.parse(attr);
		ArrayList<SpecObject> ShowAttrEntities = gson.fromJson(
				provincesArray, new TypeToken<List<SpecObject>>() {
				}.getType());
		ShowAttrAdapter showAttrAdapter = new ShowAttrAdapter(getActivity(),
				ShowAttrEntities);
		myListView.setAdapter(showAttrAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			getActivity().finish();
			break;
		case R.id.graphic_msg:
			Intent intent2 = new Intent();
			// An empty member id sends the user to LoginActivity instead of the message center.
			if ("".equals(StaticData.memberid)) {
				intent2.setClass(getActivity(), LoginActivity.class);
			} else {
				intent2.setClass(getActivity(), MessageCenter.class);
			}
			startActivity(intent2);
			break;
		case R.id.graphic_car:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			// Sets MainActivity's static tab host to tab index 2 before starting MainActivity, so
			// this expects that host to already exist.
			MainActivity.tabHost.setCurrentTab(2);
			startActivity(intent);
			break;
		case R.id.map:
			description.setVisibility(View.VISIBLE);
			containers.setVisibility(View.VISIBLE);
			setvisibility.setVisibility(View.GONE);
			SetTranslateAnimation(0);
			currentposition = 0;
			break;
		case R.id.attr:
			description.setVisibility(View.GONE);
			setvisibility.setVisibility(View.VISIBLE);
			containers.setVisibility(View.GONE);
			SetTranslateAnimation(1);
			currentposition = 1;
			break;
		default:
			break;
		}
	}

	public void SetTranslateAnimation(int position) {
		// With a 1080 px wide screen, widthsize is 540. Moving from map to attr animates x from 0
		// to 540; moving back animates from 540 to 0.
		int widthsize = ScreenSize.getwidthsize(getActivity()) / 2;
		TranslateAnimation TranistionAnim = new TranslateAnimation(
				currentposition * widthsize, position * widthsize, 0, 0);
		TranistionAnim.setDuration(500);
		// Keeps the underline at its end position after the animation, since the view's layout
		// position itself never moves.
		TranistionAnim.setFillAfter(true);
		suffix.startAnimation(TranistionAnim);
	}

	private void setspace() {
		int widthsize = ScreenSize.getwidthsize(getActivity()) / 2;
		// The underline is half the screen wide and 2 dp tall, matching one of the two tabs.
		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
				widthsize, ScreenSize.dip2px(getActivity(), 2.0f));
		suffix.setLayoutParams(Params);
	}
}
