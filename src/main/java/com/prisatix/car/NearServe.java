/*
 * Shows a nearby-services screen with two parts: six category tiles filled from a category-list
 * request, and a lower grid of link icons filled from a second request. On creation the activity
 * starts the category request, looks up the tile views, sizes the six tiles, and then requests the
 * icons using the "id" extra from the launching intent. Tapping a tile opens AutoBeauty with the
 * matching category's id and name. Tapping a lower grid item opens its link URL, and the
 * merchant-entry button chooses a screen from the member's shop status. The activity adds itself
 * to the app's activity manager in onCreate and removes itself in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.NearServeAdapter;
import com.prisatix.car.entity.IconEntity;
import com.prisatix.car.entity.InfoEntity;
import com.prisatix.car.entity.ServiceEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyGridView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :附近服务
 * 
 */
public class NearServe extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * The six tiles form two rows of three. The onerow fields show category entries 0 to 2 and the
	 * tworow fields show entries 3 to 5. CateView looks them up by hand, because only the
	 * annotated fields are injected.
	 */
	private TextView onerow_text_1;
	private TextView onerow_text_2;
	private TextView onerow_text_3;
	private ImageView onerow_img_1;
	private ImageView onerow_img_2;
	private ImageView onerow_img_3;
	private TextView tworow_text_1;
	private TextView tworow_text_2;
	private TextView tworow_text_3;
	private ImageView tworow_img_1;
	private ImageView tworow_img_2;
	private ImageView tworow_img_3;

	/**
	 * This stays null until the category response is parsed, and SetJump uses that null to ignore
	 * tile taps that come too early. Once set, its order decides which category each tile and each
	 * SetJump index stands for.
	 */
	private ArrayList<ServiceEntity> entities;

	@ViewInject(R.id.gridview)
	private MyGridView gridview; // 底部显示列表视图

	/**
	 * This is the tile height in pixels, computed in initview. NearServeAdapter receives it, so it
	 * must be set before the icon response builds the adapter.
	 */
	private int viewhight; // 新建一个变量用来存放视图的高度

	private NearServeAdapter adapter; // 底部列表适配器
	/**
	 * This is read from the intent's "id" extra in initview and sent as "fid" in the icon request.
	 * It is null if the launching intent has no such extra.
	 */
	private String fid;

	private String infourl = StaticData.SERVER_ADDRESS
			+ "/json/member/info/detail.aspx";
	@ViewInject(R.id.beauty)
	private LinearLayout beauty = null;
	@ViewInject(R.id.maintain)
	private LinearLayout maintain = null;
	@ViewInject(R.id.maintenance)
	private LinearLayout maintenance = null;
	@ViewInject(R.id.tyres)
	private LinearLayout tyres = null;
	@ViewInject(R.id.appliances)
	private LinearLayout appliances = null;
	@ViewInject(R.id.massage)
	private LinearLayout massage = null;

	private String url = StaticData.SERVER_ADDRESS + "/json/cate/list.aspx";
	private String linkurl = StaticData.SERVER_ADDRESS
			+ "/json/home/iconlist.aspx";

	/**
	 * One handler for the back button, the merchant-entry button and the six category tiles. The
	 * index given to SetJump for each tile must match the category order returned by the server.
	 */
	@OnClick({ R.id.goback, R.id.enter, R.id.beauty, R.id.maintain,
			R.id.maintenance, R.id.tyres, R.id.appliances, R.id.massage })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.enter: // 商家入驻（商家身份获取）
			GetShopStatus();
			break;
		case R.id.beauty: // 汽车美容
			SetJump(0);
			break;
		case R.id.maintain: // 快修保养
			SetJump(1);
			break;
		case R.id.maintenance: // 汽车维修
			SetJump(2);
			break;
		case R.id.tyres: // 轮胎轮毂
			SetJump(3);
			break;
		case R.id.appliances: // 汽车电器
			SetJump(4);
			break;
		case R.id.massage: // 汽车按摩
			SetJump(5);
			break;
		}
	}

	/**
	 * Asks the server for the current member's profile, then opens a screen based on the shop
	 * status. A loading dialog covers the request from start until it succeeds or fails.
	 */
	private void GetShopStatus() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, infourl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(NearServe.this, "正在请求数据");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						Toast.makeText(NearServe.this, "请求超时",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("个人信息", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						InfoEntity infoEtinty;
						// Malformed JSON is treated the same as a null parse result, so either
						// case ends in the "request failed" toast below.
						try {
							infoEtinty = gson.fromJson(arg0.result,
									InfoEntity.class);
						} catch (JsonSyntaxException e) {
							infoEtinty = null;
						}
						if (infoEtinty == null) {
							Toast.makeText(NearServe.this, "请求失败",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// A res of 1 marks a successful lookup. Any other value shows the server's
						// message instead of opening a screen.
						if (infoEtinty.getRes() == 1) {
							Intent intent = new Intent();
							// Status 1 opens the merchant home with the shop id, 0 opens the
							// waiting-for-review screen, and any other value opens the application
							// screen. For example, a status of 2 or -1 falls through to
							// ApplicationEnter.
							int shopstatus = infoEtinty.getShopstatus();
							if (shopstatus == 1) { // 商家信息审核通过
								intent.setClass(NearServe.this,
										MerchantsHome.class);
								intent.putExtra("id", infoEtinty.getShopid());
							} else {
								if (shopstatus == 0) { // 商家信息正在审核中
									intent.setClass(NearServe.this,
											WaitAvoidAuditing.class);
								} else { // 商家信息审核未通过和为未入驻
									intent.setClass(NearServe.this,
											ApplicationEnter.class);
									// TextUtils.isEmpty is true for both null and "", so a missing
									// shop id is always sent as an empty string and never as null.
									intent.putExtra(
											"shopid",
											TextUtils.isEmpty(infoEtinty
													.getShopid()) ? "" : infoEtinty.getShopid());
								}
							}
							startActivity(intent);
						} else {
							Toast.makeText(NearServe.this, infoEtinty.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.nearserve);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Registering here is balanced by popActivity in onDestroy.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// The category request starts before initview has looked up the tile views. SetCateData
		// writes to those views, so CateView must already have run by the time the response is
		// handled.
		GetData(); //请求接口数据

		initview(); //初始化相关配置

	}

	@SuppressWarnings("deprecation")
	private void initview() {

		gridview.setOnItemClickListener(this);

		// The id must be read before GetlinkData runs at the end of initview, because that request
		// sends it.
		fid = getIntent().getStringExtra("id");

		CateView();

		int w = ScreenSize.getwidthsize(this);
		// The screen width, minus 24dp of total padding, is split into three tiles, and each
		// tile's height is four fifths of its width. For example, a 1080px width with 24dp
		// converting to 72px gives (1080-72)/3 = 336 wide and 336*4/5 = 268 high, since integer
		// division truncates 268.8.
		int viewwidth = (w - ScreenSize.dip2px(this, 24)) / 3;
		viewhight = viewwidth * 4 / 5;
		// All six tiles share this one params object, with a 2dp margin on the left and right of
		// each.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewwidth, viewhight);
		params.leftMargin = ScreenSize.dip2px(this, 2);
		params.rightMargin = ScreenSize.dip2px(this, 2);
		beauty.setLayoutParams(params);
		maintain.setLayoutParams(params);
		maintenance.setLayoutParams(params);
		tyres.setLayoutParams(params);
		appliances.setLayoutParams(params);
		massage.setLayoutParams(params);

		GetlinkData();
	}

	/**
	 * Loads the lower grid of link icons for the current fid. A failed request is ignored, and the
	 * grid simply stays without an adapter.
	 */
	private void GetlinkData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("fid", fid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, linkurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("=附近服务=", arg0.result);

						try {
							JSONObject jsonobj = new JSONObject(arg0.result);
							String str = jsonobj.getString("elements");

							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							// The "elements" value is read as a string and parsed again by Gson
							// into a list of IconEntity. This code assumes that value is a JSON
							// array.
							JsonArray Jarray = (JsonArray) parser.parse(str);
							ArrayList<IconEntity> es = (ArrayList<IconEntity>) gson
									.fromJson(Jarray,
											new TypeToken<List<IconEntity>>() {
											}.getType());

							// The adapter is created only here, so onItemClick depends on this
							// response having arrived.
							adapter = new NearServeAdapter(es, NearServe.this,
									viewhight);
							gridview.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void CateView() {

		onerow_text_1 = (TextView) findViewById(R.id.onerow_text_1);
		onerow_text_2 = (TextView) findViewById(R.id.onerow_text_2);
		onerow_text_3 = (TextView) findViewById(R.id.onerow_text_3);
		onerow_img_1 = (ImageView) findViewById(R.id.onerow_img_1);
		onerow_img_2 = (ImageView) findViewById(R.id.onerow_img_2);
		onerow_img_3 = (ImageView) findViewById(R.id.onerow_img_3);
		tworow_text_1 = (TextView) findViewById(R.id.tworow_text_1);
		tworow_text_2 = (TextView) findViewById(R.id.tworow_text_2);
		tworow_text_3 = (TextView) findViewById(R.id.tworow_text_3);
		tworow_img_1 = (ImageView) findViewById(R.id.tworow_img_1);
		tworow_img_2 = (ImageView) findViewById(R.id.tworow_img_2);
		tworow_img_3 = (ImageView) findViewById(R.id.tworow_img_3);
	}

	/**
	 * Fetches the category list with the fixed parameters sign "4" and fid "0". On success it
	 * fills the six tiles; on failure or a JSON error it shows a toast.
	 */
	private void GetData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign", "4");
		params.addQueryStringParameter("fid", "0");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(NearServe.this, "正在拼命加载");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(NearServe.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();

						try {

							JSONObject jsonobj = new JSONObject(arg0.result);
							JSONArray elements = jsonobj
									.getJSONArray("elements");

							String str = elements.toString();
							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							JsonArray Jarray = (JsonArray) parser.parse(str);
							// The entity list replaces the field in one assignment, so SetJump
							// sees either null or the complete parsed list.
							entities = gson
									.fromJson(Jarray,
											new TypeToken<List<ServiceEntity>>() {
											}.getType());

							SetCateData(); // 分类数据
							Log.e("附近服务", entities.toString());

						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(NearServe.this, "请求失败");
						}
					}
				});
	}

	/**
	 * Reads entries 0 to 5 by fixed index. The list must therefore hold at least six categories,
	 * or a get call throws IndexOutOfBoundsException. Each image URL is the server address
	 * followed by the entity's relative imgurl.
	 */
	private void SetCateData() {
		onerow_text_1.setText(entities.get(0).getName());
		onerow_text_2.setText(entities.get(1).getName());
		onerow_text_3.setText(entities.get(2).getName());
		tworow_text_1.setText(entities.get(3).getName());
		tworow_text_2.setText(entities.get(4).getName());
		tworow_text_3.setText(entities.get(5).getName());

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(onerow_img_1, StaticData.SERVER_ADDRESS
				+ entities.get(0).getImgurl());
		bitmapUtils.display(onerow_img_2, StaticData.SERVER_ADDRESS
				+ entities.get(1).getImgurl());
		bitmapUtils.display(onerow_img_3, StaticData.SERVER_ADDRESS
				+ entities.get(2).getImgurl());
		bitmapUtils.display(tworow_img_1, StaticData.SERVER_ADDRESS
				+ entities.get(3).getImgurl());
		bitmapUtils.display(tworow_img_2, StaticData.SERVER_ADDRESS
				+ entities.get(4).getImgurl());
		bitmapUtils.display(tworow_img_3, StaticData.SERVER_ADDRESS
				+ entities.get(5).getImgurl());
	}

	// 汽车美容跳页
	private void SetJump(int position) {
		// A tile tapped before the category list has arrived does nothing.
		if (entities == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, AutoBeauty.class);
		// The tile index picks the category, for example index 3 for the tyres tile. The chosen id
		// and name are sent as "cateid" and "catename".
		intent.putExtra("cateid", entities.get(position).getId());
		intent.putExtra("catename", entities.get(position).getName());
		startActivity(intent);
	}

	// 底部列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 使用隐式意图打开网站
		Uri uri = Uri.parse(adapter.getItem(position).getLinkurl());
		// ACTION_VIEW with the item's parsed link lets the system choose an app that can open it.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that pushActivity added in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
