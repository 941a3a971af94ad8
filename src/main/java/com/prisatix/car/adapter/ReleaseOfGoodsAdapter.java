/*
 * Lists products for release, each with an image, name, original price, an editable current price
 * and a selection checkbox. Row positions live in the tags of the price view and the checkbox. The
 * preferentialprice watcher and the CheakChooseSelect listener read those tags to write edits and
 * checks back into the ProductEntity list. getView first refreshes the tags, then pushes the
 * entity's state into the views.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class ReleaseOfGoodsAdapter extends BaseAdapter{
	private ArrayList<ProductEntity> data;
	private Activity context;
	public ReleaseOfGoodsAdapter(Activity context,ArrayList<ProductEntity> data) {
		super();
		this.context = context;
		this.data = data;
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.releaseofgoodsadapter_item, null);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView preferentialprice = (TextView) convertView.findViewById(R.id.preferentialprice);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			CheckBox isagreement = (CheckBox) convertView.findViewById(R.id.isagreement);
			holder.holderimg = img;
			holder.holdername = name;
			holder.holderprice  = price;
			holder.holderpreferentialprice = preferentialprice; 
			holder.holdercheckbox = isagreement;
			holder.holderpreferentialprice.setTag(position);
			// Listeners are attached once, at inflation, and find their row through the tag
			// refreshed on every getView.
			holder.holderpreferentialprice.addTextChangedListener(new preferentialprice(holder));
			holder.holdercheckbox.setTag(position);
			holder.holdercheckbox.setOnClickListener(new CheakChooseSelect(holder));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// Refreshed before the checkbox and price are set below, so any listener those calls
			// trigger acts on this position.
			holder.holderpreferentialprice.setTag(position);
			holder.holdercheckbox.setTag(position);
		}
		ProductEntity productEntity = data.get(position);
		// Restores the check from the model because a recycled checkbox keeps the state of the row
		// it showed last; setChecked does not fire the OnClickListener.
		if(productEntity.isIschoose()){
			holder.holdercheckbox.setChecked(true);
		}else{
			holder.holdercheckbox.setChecked(false);
		}
		// A new BitmapUtils is created per bind; the image URL is the server address joined with
		// the entity's relative imgurl.
		new BitmapUtils(context).display(holder.holderimg, StaticData.SERVER_ADDRESS + productEntity.getImgurl());
		holder.holdername.setText(productEntity.getName());
		holder.holderprice.setText("￥"+productEntity.getOriginalprice());
		// setText fires afterTextChanged, so the displayed current price is written back into this
		// entity as a trimmed string.
		holder.holderpreferentialprice.setText(productEntity.getCurrentprice() + "");
		return convertView;	
	}
	
	class CheakChooseSelect implements View.OnClickListener{
		private ViewHolder holder;
		public CheakChooseSelect(ViewHolder holder) {
			super();
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			int position = (Integer) holder.holdercheckbox.getTag();
			CheckBox box = (CheckBox) v;
			// isChecked already reflects the toggle when onClick runs, so the model receives the
			// new state.
			data.get(position).setIschoose(box.isChecked());
		}
		
	}
	
	class preferentialprice implements TextWatcher{
		private ViewHolder holder;

		public preferentialprice(ViewHolder holder) {
			super();
			this.holder = holder;
		}
		
		/* 正文输入完成之后我来动态修改数据 */
		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) holder.holderpreferentialprice.getTag();
			ProductEntity productEntity = data.get(position);
			// Empty or whitespace-only input is stored as an empty string.
			productEntity.setCurrentprice(s.toString().trim()+"");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	class ViewHolder{
		ImageView holderimg;
		TextView holdername;
		TextView holderprice;
		TextView holderpreferentialprice;
		LinearLayout holderdiscount;
		CheckBox holdercheckbox;
	}
}
