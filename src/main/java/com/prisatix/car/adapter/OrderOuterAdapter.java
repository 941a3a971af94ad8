/*
 * Builds one order row per entity: shop name, status label, a nested list of the order's goods
 * lines and the total, plus action buttons chosen by list type and status. Actions reach the host
 * through the Handler given to the constructor, so the host must handle what 300, 100000 and 0.
 * Payment runs on a worker thread, and its message is delivered on the handler's own thread.
 * Confirm posts to the receive endpoint. Evaluate opens the review screen with
 * startActivityForResult under request code 1000, so the context has to be an Activity that
 * handles that result.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.prisatix.car.ReleaseEvaluate;
import com.prisatix.car.entity.OrderEntity;
import com.prisatix.car.entity.OrderGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order rows: shop, status, goods lines and total. Type 2 is the buyer's list, with pay (status 1),
 * confirm receipt (3) and review (4); type 1 is a shop's list. Every row has details, which sends
 * message 300 with the order id to the handler; pay sends 100000 with the payment result, and a
 * confirmed receipt sends an empty message so the host reloads.
 */
public class OrderOuterAdapter extends BaseAdapter {
	/**
	 * This is an Activity and not a plain Context, because Evaluate needs startActivityForResult
	 * and PayTask is built from an Activity.
	 */
	private Activity context;
	private ArrayList<OrderEntity> data;
	private int type;
	private Handler handler;
	public IWXAPI api;
	/**
	 * Endpoint for confirming receipt, built once from the server address when the adapter is
	 * made.
	 */
	private String receiveurl = StaticData.SERVER_ADDRESS + "/json/order/receive.aspx";

	public OrderOuterAdapter(Activity context, ArrayList<OrderEntity> data, int type, Handler handler) {
		this.context = context;
		this.data = data;
		this.type = type;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.orderouteradapter_item, null);
		}
		// This is final so the anonymous listeners below can capture this row's order. Every bind
		// makes new listeners, so a recycled row acts on the order it now shows and not on the one
		// it showed before.
		final OrderEntity entity = data.get(position);
		String status = entity.getStatus();
		((TextView) convertView.findViewById(R.id.shopname)).setText(entity.getShopname());
		((TextView) convertView.findViewById(R.id.status)).setText(Statusname(status));
		((TextView) convertView.findViewById(R.id.tv_payprice)).setText(String.format("合计:\t￥%s", entity.getOrderprice()));
		MyListView goodslist = (MyListView) convertView.findViewById(R.id.goodslist);
		// After-sale buttons on the goods lines are the buyer's only.
		goodslist.setAdapter(new OrderDetailsAdapter(context, entity.getProductsarry(), type == 2 ? status : null));
		// A tap on any goods line opens the order's details, the same as the details button.
		goodslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Details(entity);
			}
		});
		// One listener serves all four buttons and tells them apart by view id. Any id other than
		// pay, confirm and evaluate, which here means jumpdetails, goes to Details.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pay:
					Pay(entity);
					break;
				case R.id.confirm:
					Confirm(entity);
					break;
				case R.id.evaluate:
					Evaluate(entity);
					break;
				default:
					Details(entity);
					break;
				}
			}
		};
		// Visibility is reset on every bind because rows are recycled. For example, a buyer row
		// (type 2) with status "3" shows only confirm and details, while every row in a type 1
		// list shows details alone.
		SetButton(convertView, R.id.pay, type == 2 && "1".equals(status), click);
		SetButton(convertView, R.id.confirm, type == 2 && "3".equals(status), click);
		SetButton(convertView, R.id.evaluate, type == 2 && "4".equals(status), click);
		SetButton(convertView, R.id.jumpdetails, true, click);
		return convertView;
	}

	/**
	 * Sets visibility and the listener together. A button hidden with GONE keeps its listener but
	 * takes no space and cannot be tapped.
	 */
	private void SetButton(View row, int id, boolean show, View.OnClickListener click) {
		View button = row.findViewById(id);
		button.setVisibility(show ? View.VISIBLE : View.GONE);
		button.setOnClickListener(click);
	}

	/**
	 * Maps the status code to its label. Any value other than "1" to "4", null included, reads as
	 * completed.
	 */
	private String Statusname(String status) {
		if ("1".equals(status)) {
			return "待付款";
		} else if ("2".equals(status)) {
			return "待发货";
		} else if ("3".equals(status)) {
			return "待收货";
		} else if ("4".equals(status)) {
			return "待评价";
		}
		return "已完成";
	}

	private void Details(OrderEntity entity) {
		// The message carries what 300 with the order id as obj; sendToTarget queues it to the
		// handler.
		handler.obtainMessage(300, entity.getId()).sendToTarget();
	}

	// The payment call blocks, so it runs off the UI thread; its result string goes to the handler.
	private void Pay(OrderEntity entity) {
		// Each field is wrapped in double quotes. The order number becomes out_trade_no, the shop
		// name becomes subject and the order total becomes total_fee.
		final String orderInfo = String.format("out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%s\"",
				entity.getOrdernumber(), entity.getShopname(), entity.getOrderprice());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The true argument asks the SDK to show its loading view. The raw result string
				// is passed on unparsed, and it can be read with PayResult.
				String result = new PayTask(context).pay(orderInfo, true);
				handler.obtainMessage(100000, result).sendToTarget();
			}
		}).start();
	}

	// Received goods move the order to status 4, to be reviewed.
	private void Confirm(OrderEntity entity) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", entity.getId());
		params.addQueryStringParameter("memberid", StaticData.memberid);
		// The order id and the member id are sent as query parameters on a POST. memberid is read
		// from StaticData at the moment of the tap.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, receiveurl, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				StaticData.ShowDialog(context, "正在操作中");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Closes the progress dialog opened in onStart before showing the failure toast.
				StaticData.DissDialog();
				StaticData.Settoast(context, "操作失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				StaticData.DissDialog();
				try {
					// The server's msg is shown whatever the outcome. Only res 1 sends what 0,
					// telling the host to reload so the order shows as status 4. A reply that is
					// not valid JSON only prints the stack trace; the dialog was already closed
					// above.
					JSONObject json = new JSONObject(responseInfo.result);
					StaticData.Settoast(context, json.getString("msg"));
					if (json.getInt("res") == 1) {
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Reviews the order's first goods line; request code 1000 makes MyOrders reload on return.
	private void Evaluate(OrderEntity entity) {
		// An order with no goods lines makes get(0) throw IndexOutOfBoundsException.
		OrderGoodsEntity goods = entity.getProductsarry().get(0);
		Intent intent = new Intent(context, ReleaseEvaluate.class);
		intent.putExtra("imgurl", goods.getImgurl());
		intent.putExtra("shopid", entity.getShopid());
		intent.putExtra("id", goods.getId());
		// The review screen receives three extras: the goods line's picture, the shop id and the
		// goods line's id.
		context.startActivityForResult(intent, 1000);
	}
}
