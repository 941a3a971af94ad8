/*
 * Shows one order's details and lets the seller send its shipment data. onCreate reads the order
 * id from the intent, and GetData fetches the detail JSON, which InitData spreads over the header
 * fields and the goods list. The seller picks a courier company in a dimmed pop-up dialog, whose
 * click sets code and codename. The seller then types or scans the tracking number, and a scan
 * comes back through onActivityResult. ConFirmGoods posts these with the order id and closes the
 * screen when the server answers res 1.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prisatix.car.adapter.OrderDetailsAdapter;
import com.prisatix.car.entity.OrderDetailEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认发货
 * 
 *
 */
public class ConfirmDelivery extends Activity implements View.OnClickListener,DialogInterface.OnDismissListener{
	/**
	 * Detail endpoint, queried with the order id taken from the intent.
	 */
	private String detailurl=StaticData.SERVER_ADDRESS+"/json/order/detail.aspx";
	private OrderDetailEntity detailEntity;
	private String id;
	private Dialog dialog;
    /**
     * Attributes of this activity's window, fetched once in onCreate and changed in place to dim
     * and then restore the window around the company dialog.
     */
    private WindowManager.LayoutParams lp;
	@ViewInject(R.id.ordernumber)
	private TextView ordernumber=null;
	@ViewInject(R.id.orderdate)
	private TextView orderdate=null;
	@ViewInject(R.id.name)
	private TextView name=null;
	@ViewInject(R.id.mobile)
	private TextView mobile=null;
	@ViewInject(R.id.address)
	private TextView address=null;
	@ViewInject(R.id.number)
	private TextView number=null;
	@ViewInject(R.id.price)
	private TextView price=null;
	
	@ViewInject(R.id.companyname)
	private TextView companyname=null;
	@ViewInject(R.id.listview)
	private MyListView listview=null;
	/**
	 * Carrier code and display name taken from the picked company view; code stays empty until one
	 * is picked, and ConFirmGoods rejects an empty code.
	 */
	private String code="";
	private String codename="";
	@ViewInject(R.id.couriernumber)
	private EditText couriernumber=null;
	
	
	/**
	 * Shipping endpoint posted by ConFirmGoods.
	 */
	private String url=StaticData.SERVER_ADDRESS+"/json/order/fahuo.aspx";
	@OnClick({
		R.id.goback,
		R.id.Logisticscompany,
		R.id.img_scan,
		R.id.confirm
	})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.Logisticscompany:
			ShowCompany();
			break;
		case R.id.img_scan:
			 Intent intent = new Intent();
	            // 打开扫描界面扫描条形码或二维码
	            intent.setClass(this, CaptureActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            // Request code 1 is the value onActivityResult matches to put the scanned text
	            // into the tracking number field.
	            startActivityForResult(intent,1);
			break;
		case R.id.confirm:
			ConFirmGoods();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmdelivery);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// Saved so that SetTransparent and onDismiss change alpha on the same attributes object
		// and reapply it to the window.
		lp = this.getWindow().getAttributes();
		// Registers this screen with the app-wide activity manager; onDestroy pops it again, so
		// the two calls stay paired.
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
	}
	private void Initview(){
		id=getIntent().getStringExtra("id");
		GetData();
	}
	private void GetData() {
		RequestParams params =new RequestParams();
		params.addQueryStringParameter("id", id);
		// The loading dialog opened in onStart is closed in both onFailure and onSuccess.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, detailurl,params ,new RequestCallBack<String>() {
			public void onStart() {
				StaticData.ShowDialog(ConfirmDelivery.this, "正在拼命加载");
			}
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(ConfirmDelivery.this,"请求失败");
			}
			public void onSuccess(ResponseInfo<String> res) {
				Log.e("==订单详情", res.result);
				StaticData.DissDialog();
					Gson gson=new Gson();
					// The whole response body maps onto OrderDetailEntity; InitData reads that
					// entity, so it runs only after this assignment.
					detailEntity=gson.fromJson(res.result, OrderDetailEntity.class);
					InitData();
			}
		});	
	}
	private void InitData(){
		ordernumber.setText(detailEntity.getOrdernumber());
		orderdate.setText(detailEntity.getOrderdate());
		// Receiver holds name, mobile and address in one string, split on underscore first, then
		// on space. For "A_123_Road" the three fields get A, 123 and Road. Parts past the third
		// are ignored, and a string with neither separator leaves all three fields as they were.
		if (detailEntity.getReceiver().contains("_")) {
			String[] array=detailEntity.getReceiver().split("_");
			for (int i = 0; i < array.length; i++) {
				if (i==0) {
					name.setText(array[0]);
				}else if (i==1) {
					mobile.setText(array[1]);
				}else if (i==2) {
					address.setText(array[2]);
				}
			}
		}else if (detailEntity.getReceiver().contains(" ")) {
			String[] array=detailEntity.getReceiver().split(" ");
			for (int i = 0; i < array.length; i++) {
				if (i==0) {
					name.setText(array[0]);
				}else if (i==1) {
					mobile.setText(array[1]);
				}else if (i==2) {
					address.setText(array[2]);
				}
			}
		}
		
		// Goods arrive as a JSON array inside a string field, so it is parsed a second time and
		// stored back on the entity before the list is built.
		String jsonstring=detailEntity.getElements();
		Gson gson =new Gson();
		JsonParser parser= new JsonParser();
		JsonArray provincesArray=(JsonArray) parser.parse(jsonstring);
		ArrayList<OrderGoodsEntity> goodsentity = gson.fromJson(provincesArray, new TypeToken<List<OrderGoodsEntity>>() {}.getType());
		detailEntity.setOrderGoodsEntity(goodsentity);
		OrderDetailsAdapter odadapter=new OrderDetailsAdapter(this,goodsentity,null);
		listview.setAdapter(odadapter);
		// The count is the number of goods rows, not a sum of quantities.
		number.setText("共计"+goodsentity.size()+"件商品");
		price.setText("￥"+detailEntity.getPrice());
	}
	/**
	 * 物流公司
	 */
	private void ShowCompany(){
		// Six company rows share this activity as click listener; each row's hint carries the
		// carrier code and its text the name shown to the user.
		View view=getLayoutInflater().inflate(R.layout.company_layout, null);
		view.findViewById(R.id.ems).setOnClickListener(this);
		view.findViewById(R.id.shunfeng).setOnClickListener(this);
		view.findViewById(R.id.shentong).setOnClickListener(this);
		view.findViewById(R.id.yuantong).setOnClickListener(this);
		view.findViewById(R.id.yunda).setOnClickListener(this);
		view.findViewById(R.id.zhongtong).setOnClickListener(this);
		dialog=new Dialog(this, R.style.dialog);
		// The dismiss listener restores full opacity whether the dialog closes by a pick or by
		// cancel.
		dialog.setOnDismissListener(this);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		// Dims the activity behind the dialog to half opacity.
		SetTransparent();
	}
	@Override
	public void onClick(View v) {
		// v is one of the six company rows from ShowCompany, read as a TextView; its hint becomes
		// the code sent to the server.
		code=((TextView)v).getHint().toString().trim();
		codename=((TextView)v).getText().toString().trim();
		companyname.setText(codename);
		// Dismissing triggers onDismiss, which undoes the dimming.
		dialog.dismiss();
	}
	private void SetTransparent(){
		lp.alpha=0.5f;
		getWindow().setAttributes(lp);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		lp.alpha=1f;
		getWindow().setAttributes(lp);
	}
	/**
	 * 确认发货
	 */
	private void ConFirmGoods(){
		// Both a picked company and a non-blank tracking number are required; otherwise a toast
		// asks for the courier data and nothing is sent.
		if ("".equals(code) || "".equals(couriernumber.getText().toString().trim())) {
			Toast.makeText(this, "请完善快递信息 ",Toast.LENGTH_SHORT).show();
			return;
		}else {
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("orderid", id);
			// The server gets both the display name and the code of the company, and type is fixed
			// at 3 for this request.
			params.addQueryStringParameter("company", codename);
			params.addQueryStringParameter("number", couriernumber.getText().toString().trim());
			params.addQueryStringParameter("type", "3");
			params.addQueryStringParameter("code", code);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params ,new RequestCallBack<String>() {
				public void onStart() {
					StaticData.Settoast(ConfirmDelivery.this, "正在操作数据");
				}
				public void onFailure(HttpException error, String msg) {
					StaticData.DissDialog();
					StaticData.Settoast(ConfirmDelivery.this,"操作失败");
				}
				public void onSuccess(ResponseInfo<String> res) {
					JSONObject jsonobject;
						try {
							jsonobject =new JSONObject(res.result);
							// Only res 1 closes the screen, passing result code 0 to the caller.
							if (jsonobject.getInt("res")==1) {
								setResult(0);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			});
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 二维码扫描完成
        case 1:
            // The scanner's text arrives in the extras under the key result and replaces whatever
            // was typed.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                couriernumber.setText(bundle.getString("result"));
            }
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
