/*
 * Binds one shop's products into rows showing name, spec, price, image, a quantity control, a
 * selection box and a remove button shown only in edit mode. Selection flags are not changed here.
 * The select button toggles the box on screen and sends what=1 with the product and shop indexes
 * to the handler it was given. Quantity changes update buycount and send what=3. Remove posts the
 * product id to the server; when res is 1 the product is dropped, edit mode ends, and what=2 with
 * the shop index is sent if the list is now empty, otherwise what=3.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.entity.ProductsCarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.view.AdditionAndSubtraction;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProductsCarEntity> data;
	/**
	 * Edit-mode flag. Only SetVisibleRomove sets it true, and a successful delete clears it.
	 */
	private boolean isremove = false;
	/**
	 * Index of the owning shop in the outer list, sent back in messages as arg2 for selection or
	 * arg1 for deletion.
	 */
	private int lastposition;
	private Handler mhandler;
	/**
	 * Label view from the outer row, stored along with edit mode. Remove buttons become visible
	 * only after SetVisibleRomove has stored it, so it is set whenever a delete completes.
	 */
	private TextView editor;
	private String delecturl=StaticData.SERVER_ADDRESS+"/json/member/shoppingcar/delete.aspx";
	public ShoppingCartItemAdapter(Context context, ArrayList<ProductsCarEntity> data,Handler mhandler,int lastposition) {
		this.context = context;
		this.data = data;
		this.mhandler=mhandler;
		this.lastposition=lastposition;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProductsCarEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shoppingcartitemadapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView specvalue = (TextView) convertView.findViewById(R.id.specvalue);
			AdditionAndSubtraction numbers = (AdditionAndSubtraction) convertView.findViewById(R.id.numbers);
			LinearLayout remove_button=(LinearLayout) convertView.findViewById(R.id.remove_button);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			CheckBox check=(CheckBox) convertView.findViewById(R.id.check);
			LinearLayout check_button=(LinearLayout) convertView.findViewById(R.id.check_button);
			holder.holderremove=remove_button;
			holder.holdenumber = numbers;
			holder.holdername = name;
			holder.holderprice = price;
			holder.holderspecvalue = specvalue;
			holder.holderimg = img;
			holder.holdercheck=check;
			holder.holdercheck_button=check_button;
			// NumberChange is bound once per inflated view, so the row's current position lives in
			// the tag and is refreshed when the view is reused.
			holder.holdenumber.setTag(position);
			holder.holdenumber.setListen(new NumberChange(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.holdenumber.setTag(position);
		}
		ProductsCarEntity productsCarEntity = data.get(position);
		if (isremove) {
			holder.holderremove.setVisibility(View.VISIBLE);
		}else {
			holder.holderremove.setVisibility(View.GONE);
		}
		holder.holderspecvalue.setText(productsCarEntity.getSpecstr());
		holder.holdenumber.SetNumber(productsCarEntity.getBuycount());
		holder.holdername.setText(productsCarEntity.getName());
		holder.holderprice.setText("￥" + productsCarEntity.getPrice());

		BitmapUtils bitmaputils = new BitmapUtils(context);
		bitmaputils.display(holder.holderimg, StaticData.SERVER_ADDRESS + productsCarEntity.getImgurl());
		// Delete and select listeners are rebound on each bind with this row's position and
		// product id.
		holder.holderremove.setOnClickListener(new DelectCarGood(position,productsCarEntity.getId()));
		holder.holdercheck_button.setOnClickListener(new GoodsSelect(position,holder.holdercheck));
		if (productsCarEntity.isIsSelect()) {
			holder.holdercheck.setChecked(true);
		}else {
			holder.holdercheck.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		TextView holdername;
		TextView holderprice;
		TextView holderspecvalue;
		LinearLayout holderremove;
		CheckBox holdercheck;
		AdditionAndSubtraction holdenumber;
		ImageView holderimg;
		LinearLayout holdercheck_button;


	}

	/**
	 * Only stores state; the caller must then call notifyDataSetChanged for the remove buttons to
	 * show or hide.
	 */
	public void SetVisibleRomove(boolean bool,TextView editor) {
		isremove = bool;
		this.editor=editor;
	}

	class DelectCarGood implements View.OnClickListener {
		private int position;
		private String id;
		public DelectCarGood(int position, String id) {
			this.position=position;
			this.id=id;
		}

		@Override
		public void onClick(View v) {
			DelectGoods(position,id);

		}

	}
	/**
	 * The id goes as a query parameter on a POST. A failed request or a res other than 1 leaves
	 * data unchanged, though the server's msg is still shown; a JSON parse error is only printed.
	 */
	private void DelectGoods(final int position, String id) {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", id);
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, delecturl, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				StaticData.ShowDialog(context, "正在取消该商品");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				StaticData.DissDialog();
				StaticData.Settoast(context, "操作失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responceInfo) {
				StaticData.DissDialog();
				try {
					JSONObject json=new JSONObject(responceInfo.result);
					String msg=json.getString("msg");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					int res=json.getInt("res");
					if (res==1) {
						data.remove(position);
						ShoppingCartItemAdapter.this.notifyDataSetChanged();
						isremove=false;
						editor.setText("编辑");
						// When the last product is deleted, the outer adapter is asked to drop
						// this shop (what=2, arg1 = shop index); otherwise to report a change (what=3).
						Message msgs=new Message();
						msgs.what=data.size()==0 ? 2 : 3;
						msgs.arg1=lastposition;
						mhandler.sendMessage(msgs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * 商品选择状态修改
	 */
	class GoodsSelect implements View.OnClickListener {
		private int position;
		private CheckBox check;
		
		public GoodsSelect(int position, CheckBox check) {
			this.position=position;
			this.check=check;
		}
		
		@Override
		public void onClick(View arg0) {
			// Only the on-screen box is toggled here. The product's own flag is inverted by the
			// outer handler when it receives this message, and the shop flags are then recomputed.
			check.setChecked(!check.isChecked());
			Message msg=new Message();
			msg.what=1;
			msg.arg1=position;
			msg.arg2=lastposition;
			mhandler.sendMessage(msg);
			
		}
	}
 class NumberChange implements AdditionAndSubtraction.CountChange{
	 private ViewHolder holder;
	 public NumberChange(ViewHolder holdnumber) {
		this.holder=holdnumber;
	}
	@Override
	public void count(int count) {
		// Reads the position from the tag rather than a captured index, because the same holder
		// serves different rows; the count is stored as a string.
		int position = (Integer) holder.holdenumber.getTag();
		data.get(position).setBuycount(String.valueOf(count));
		Message msg=new Message();
		msg.what=3;
		mhandler.sendMessage(msg);
		
	}
	 
 }
	
	

}
