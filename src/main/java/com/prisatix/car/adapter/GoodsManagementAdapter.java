/*
 * Lists the merchant's products with name, price, sales, stock and image, and gives each row three
 * actions. Edit opens CommodityManagement for a result, shelve posts the opposite status to the
 * server, and delete posts the id to the server. Both network actions show a progress dialog while
 * the request runs. When the JSON reply has res equal to 1, they remove the captured entity from
 * the shared list and refresh. The type field chooses goods or service wording and is passed on to
 * the edit screen.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.CommodityManagement;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagementAdapter extends BaseAdapter{

	private Activity context;
	private ArrayList<ProductEntity> data;
	/**
	 * A value of 1 labels the edit button for goods and any other value labels it for services; it
	 * is also sent to the edit screen as a string extra.
	 */
	private int type;
	
	public GoodsManagementAdapter(Activity context,ArrayList<ProductEntity> data,int type) {
		super();
		this.context = context;
		this.data = data;
		this.type=type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView==null){
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.goodsmanagementadapter_item, null);
			
			TextView holdername = (TextView) convertView.findViewById(R.id.name);
			TextView holdervolume = (TextView) convertView.findViewById(R.id.volume);
			TextView holderprice = (TextView) convertView.findViewById(R.id.price);
			TextView holdereditor = (TextView) convertView.findViewById(R.id.editor);
			TextView holdershelves = (TextView) convertView.findViewById(R.id.shelves);
			TextView holderdelete = (TextView) convertView.findViewById(R.id.delete);
			ImageView holderimg = (ImageView) convertView.findViewById(R.id.img);
			TextView holderstock = (TextView) convertView.findViewById(R.id.stock);

			holder.holderimg = holderimg;
			holder.holdername = holdername;
			holder.holdervolume = holdervolume;
			holder.holderprice = holderprice;
			holder.holdereditor = holdereditor;
			holder.holdershelves = holdershelves;
			holder.holderdelete = holderdelete;
			holder.holderstock = holderstock;
			
			
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductEntity entity = data.get(position);
		
		holder.holdername.setText(entity.getName());
		holder.holderprice.setText("￥"+entity.getCurrentprice());
		holder.holdervolume.setText("销量"+entity.getVolume());
		
		BitmapUtils utils = new BitmapUtils(context);
		utils.display(holder.holderimg, StaticData.SERVER_ADDRESS+entity.getImgurl());
		
		// New listeners are built on every bind, so they carry this row's current position and
		// replace the listeners a recycled row had.
		holder.holdereditor.setOnClickListener(new EditorClick(position));
		holder.holdershelves.setOnClickListener(new ShelvesClick(position));
		holder.holderdelete.setOnClickListener(new DelectClick(position));
		
		holder.holderstock.setText(new StringBuilder().append("库存").append(entity.getStock()));
		
		// A status of "1" counts as on the shelf, so the button offers to take the product down;
		// any other value, null included, offers to put it up.
		if("1".equals(entity.getStatus())){
			holder.holdershelves.setText("下架商品");
		}else{
			holder.holdershelves.setText("上架商品");
		}
		
		if(type==1){
			holder.holdereditor.setText("编辑商品");
		}else{
			holder.holdereditor.setText("编辑服务");
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView holdername;
		TextView holdervolume;
		TextView holderprice;
		TextView holdereditor;
		TextView holdershelves;
		TextView holderdelete;
		TextView holderstock;
		ImageView holderimg;
	}
	
	/**
	 * Starts CommodityManagement with the product id and type as string extras. Request code 0
	 * sends the result back to the hosting Activity's onActivityResult.
	 */
	class EditorClick implements View.OnClickListener{
		private int position;
		

		public EditorClick(int position) {
			super();
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			String productid = data.get(position).getId();
			
			Intent intent = new Intent();
			intent.setClass(context, CommodityManagement.class);
			intent.putExtra("id", productid);
			intent.putExtra("type", String.valueOf(type));
			context.startActivityForResult(intent, 0);
			
		}
	}
	
	class ShelvesClick implements View.OnClickListener{

		/**
		 * Built each time a listener is created, which happens on every row bind.
		 */
		private String url = StaticData.SERVER_ADDRESS+"/json/product/update.aspx";
		
		private int position;
		

		public ShelvesClick(int position) {
			super();
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			
			// The entity is captured now, so the success callback removes this exact object even
			// if positions shift before the reply arrives. The id and status still come from the
			// position at the moment of the click.
			final ProductEntity entity = data.get(position);
			params.addQueryStringParameter("id",data.get(position).getId());
			
			// Sends the opposite status: "1" becomes 0, and anything else becomes 1.
			if("1".equals(data.get(position).getStatus())){
				params.addQueryStringParameter("status", "0");
			}else{
				params.addQueryStringParameter("status", "1");
			}
			
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					StaticData.ShowDialog(context, "正在操作中");
				}
				
				@Override
				public void onFailure(HttpException exception, String message) {
					StaticData.DissDialog();
					StaticData.Settoast(context, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					StaticData.DissDialog();
					JSONObject json;
					try {
						json = new JSONObject(responseInfo.result);
						// Only a res of 1 removes the item, while the server's msg is shown as a
						// toast whatever res is. A reply that is not JSON, or that lacks res or
						// msg, goes to the catch, so no toast is shown, although the dialog has
						// already been closed.
						if (json.getInt("res")==1) {
							data.remove(entity);
							notifyDataSetChanged();
						}
						String msg = json.getString("msg");
						StaticData.Settoast(context, msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}
	}
	
	/**
	 * Follows the same flow as ShelvesClick but calls the delete endpoint and sends only the
	 * product id.
	 */
	class DelectClick implements View.OnClickListener{
		private int position;
		
		private String url = StaticData.SERVER_ADDRESS+"/json/product/delete.aspx";

		public DelectClick(int position) {
			super();
			this.position = position;
		}


		@Override
		public void onClick(View v) {
			RequestParams params = new RequestParams();
			
			final ProductEntity entity = data.get(position);
			params.addQueryStringParameter("id",data.get(position).getId());
			
			new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					StaticData.ShowDialog(context, "正在操作中");
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					StaticData.DissDialog();
					StaticData.Settoast(context, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					StaticData.DissDialog();
					JSONObject json;
					try {
						json = new JSONObject(responseInfo.result);
						if (json.getInt("res")==1) {
							data.remove(entity);
							notifyDataSetChanged();
						}
						String msg = json.getString("msg");
						StaticData.Settoast(context, msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
 
}
