/*
 * Lets a shop submit a promotional price for one product, using the date, time and type passed in
 * the intent. It loads the product's details and then shows one of two layouts: a single price
 * field when the stock string has no ";", or a list of spec groups parsed from that string. On
 * completion it builds begin and end times from the date and time, adds either one price or a
 * "|"-joined list of per-spec prices, and posts them. A successful reply opens ReviewCompleted and
 * closes this screen.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.adapter.EditorPreferentialAdapter;
import com.prisatix.car.entity.ProductDetailEntity;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 编辑优惠商品
 * */
public class EditorPreferential extends Activity implements
		View.OnClickListener {

	/**
	 * Its visibility doubles as the mode flag that AddProductpromotion reads when submitting.
	 */
	private LinearLayout ll_not_stock;// 没有规格参数的UI
	private TextView originalprice;
	private EditText price;// 优惠价格

	private ListView listview;
	/**
	 * Raw stock string from the product detail: groups are separated by "|", and each group holds
	 * spec, price and stock separated by ";".
	 */
	private String stock;
	private ProductDetailEntity detailEntity;
	private String detailurl = StaticData.SERVER_ADDRESS
			+ "/json/product/detail.aspx";
	private String productid;// 商品id
	/**
	 * One entry per stock group, built by SringToEntity and shown in the list.
	 */
	private ArrayList<GroupSpeEntity> speEntities;
	private String applyurl = StaticData.SERVER_ADDRESS
			+ "/json/productpromotion/add.aspx";
	private String id;// 商铺id
	
	/**
	 * Taken from the intent; date and time form the begin timestamp, and time also chooses the end
	 * time.
	 */
	private String date, type, time;// 提前传入的活动数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_editorpreferential);
		SetState.setTranslucentStatus(this);
		InitView();
		APPCont.getInstance().getActivityManager().pushActivity(this);
	}

	private void InitView() {
		id = getIntent().getStringExtra("id");
		productid = getIntent().getStringExtra("productid");
		date = getIntent().getStringExtra("date");
		time = getIntent().getStringExtra("time");
		type = getIntent().getStringExtra("type");
		listview = (ListView) findViewById(R.id.listview);
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
		ll_not_stock = (LinearLayout) findViewById(R.id.ll_not_stock);
		originalprice = (TextView) findViewById(R.id.originalprice);
		price = (EditText) findViewById(R.id.price);
		// Only starts the asynchronous load; InitData chooses the layout once the reply arrives.
		GetProductDetail();
	}

	/**
	 * 获取产品的详情信息
	 * */
	private void GetProductDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", productid);
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, detailurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(EditorPreferential.this, "正在加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(EditorPreferential.this, "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("详情的数据===", arg0.result);
						StaticData.DissDialog();
						Gson gson = new Gson();
						detailEntity = gson.fromJson(arg0.result,
								ProductDetailEntity.class);
						// Only a reply with res 1 fills the screen; any other reply leaves it
						// empty without a message.
						if (detailEntity.getRes() == 1) {
							InitData();
						}
					}

				});
	}

	/**
	 * 加载产品的数据
	 * */
	private void InitData() {
		stock = detailEntity.getStock();
		// Any ";" means spec groups are present; without one the product is treated as having a
		// single price and its current price is shown.
		if (stock.contains(";")) {
			ll_not_stock.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			SringToEntity();
			EditorPreferentialAdapter adapter = new EditorPreferentialAdapter(
					this, speEntities);
			listview.setAdapter(adapter);
		} else {// 表示不存在库存的
			ll_not_stock.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			originalprice.setText(String.format("现价：￥%s",
					detailEntity.getOriginalprice()));
		}
	}

	/**
	 * 将String串转换为Entity
	 * */
	private void SringToEntity() {
		speEntities = new ArrayList<GroupSpeEntity>();// 规格数组组成数组列表
		// For example, "A;99;10|B;120;5" gives two groups, each split into spec, price and stock.
		// Each group needs at least three ";" parts.
		String[] groupspe = stock.split("\\|");// 一组规格之间的参数
		Log.e("一组规格", groupspe.toString() + "===" + stock.toString());
		for (int i = 0; i < groupspe.length; i++) {
			GroupSpeEntity entity = new GroupSpeEntity();// 第一个是规格，第二个是价格，第三个是库存。
			ArrayList<SpecObject> objectsarry = new ArrayList<SpecObject>();
			String[] groupobj = groupspe[i].split(";");// 将后面的库存等数据量取出来
			entity.setStock(groupobj[2]);
			entity.setPrice(groupobj[1]);
			// 将取出来的规格
			String[] speobj = groupobj[0].split(",");
			ArrayList<String> arrayList = new ArrayList<String>();
			for (int j = 0; j < speobj.length; j = j + 2) {
				StringBuilder builder = new StringBuilder();
				builder.append(speobj[j]).append(",").append(speobj[j + 1]);
				arrayList.add(builder.toString());
				Log.e("===", builder.toString());
			}
			for (int j = 0; j < arrayList.size(); j++) {
				try {
					SpecObject object = new SpecObject();
					// A rebuilt pair that is not valid JSON, or that lacks name or value, is
					// logged and skipped, so that group ends up with fewer specs.
					JSONObject jo = new JSONObject(arrayList.get(j));
					String name = jo.getString("name");
					String value = jo.getString("value");
					object.setName(name);
					object.setValue(value);
					objectsarry.add(object);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			entity.setSpecObjects(objectsarry);
			speEntities.add(entity);
		}
		Log.e("speEntities", speEntities.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:// 返回
			finish();
			break;
		case R.id.complete:// 完成
			SendProduct();
			break;
		}
	}

	/**
	 * 完成申请--并且提交到活动界面
	 * */
	private void SendProduct() {
		AddProductpromotion();
	}

	/**
	 * 增加优惠
	 * */
	private void AddProductpromotion() {
		RequestParams params = new RequestParams();
		// Nothing is sent, and no message is shown, when productid is empty.
		if (!TextUtils.isEmpty(productid)) {
			params.addQueryStringParameter("shopid", id);
			params.addQueryStringParameter("productid", productid);
			params.addQueryStringParameter("type", type);// 类型
			params.addQueryStringParameter("begindate", date + " " + time);
			// The end time follows from the begin time. A time containing "6" ends at 11:59:59,
			// otherwise one containing "8" ends at 23:59:59, and any other time ends at 17:59:59.
			// For example, time "14:00" contains neither digit, so enddate becomes date plus "
			// 17:59:59".
			if (time.contains("6")) {
				params.addQueryStringParameter("enddate", date + " "
						+ "11:59:59");
			} else if (time.contains("8")) {
				params.addQueryStringParameter("enddate", date + " "
						+ "23:59:59");
			} else {
				params.addQueryStringParameter("enddate", date + " "
						+ "17:59:59");
			}

			int visibility = ll_not_stock.getVisibility();
			// View.VISIBLE means the single-price layout is showing and one price is sent
			// instead of per-spec prices.
			if (visibility == View.VISIBLE) {
				String productprice = price.getText().toString().trim();// 表示只有一个优惠价
				if (!TextUtils.isEmpty(productprice)) {
					params.addQueryStringParameter("price", productprice);
					SendHttpPost(params);
				}else{
					Toast.makeText(this, "请填写优惠价格", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Null or empty when any spec lacks a promotional price, which shows the prompt
				// instead of sending.
				String Promotionprice = GetPromotionprice();
				if (!TextUtils.isEmpty(Promotionprice)) {
					params.addQueryStringParameter("promotionprice",
							Promotionprice);
					SendHttpPost(params);
					Log.e("优惠价", Promotionprice);
				}else{
					Toast.makeText(this, "请填写优惠价", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 获取优惠价格的唯一字符串
	 * */
	private String GetPromotionprice() {
		StringBuilder stringBuilder = new StringBuilder();
		// Prices are joined in list order with "|", so 88, 95 and 120 give "88|95|120". It returns
		// null at the first empty price, and an empty list yields "", which the caller also treats
		// as missing.
		for (int i = 0; i < speEntities.size(); i++) {
			String preferentialprice = speEntities.get(i).getPreferentialprice();
			if(TextUtils.isEmpty(preferentialprice)){
				return null;
			}
			if (i != 0) {
				stringBuilder.append("|");
				stringBuilder.append(preferentialprice);
			} else {
				stringBuilder.append(preferentialprice);
			}
		}
		return stringBuilder.toString();
	}
	
	private void SendHttpPost(RequestParams params){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, applyurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(EditorPreferential.this, "申请提交中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.Settoast(EditorPreferential.this, "操作失败");
						StaticData.DissDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						try {
							JSONObject json = new JSONObject(arg0.result);
							// Only res 1 moves on to ReviewCompleted. Other replies show the
							// server message and keep the screen open for correction, and a reply
							// that is not JSON shows the generic failure toast.
							if(json.getInt("res")==1){
								Intent intent = new Intent();
								intent.setClass(EditorPreferential.this,
										ReviewCompleted.class);
								startActivity(intent);
								finish();
							}else{
								String msg = json.getString("msg");
								StaticData.Settoast(EditorPreferential.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							StaticData.Settoast(EditorPreferential.this, "操作失败");
						}
					}
					
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity that onCreate pushed onto the activity manager.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
