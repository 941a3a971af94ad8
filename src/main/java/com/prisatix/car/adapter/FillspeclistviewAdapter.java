/*
 * Lets the user enter a price and a stock value for each UploadingSpec row. Each row shows the
 * spec values joined with " +" and two EditTexts whose edits are written straight back into the
 * backing list. getView stores the row's current position in the tag of each EditText. The two
 * TextWatchers read that tag in afterTextChanged to find which entity to update, so a recycled row
 * writes to the item it currently shows rather than the one it was inflated for.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.prisatix.car.entity.UploadingSpec;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 填写规格的listview适配器
 */
public class FillspeclistviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<UploadingSpec> data;
	private MyListView listview;

	public FillspeclistviewAdapter(Context context,
			ArrayList<UploadingSpec> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public UploadingSpec getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.fillspeclistviewadapter_item, null);
			
			TextView holderspe = (TextView) convertView.findViewById(R.id.name);
			EditText holderprice  = (EditText) convertView.findViewById(R.id.price);
			EditText holderstock = (EditText) convertView.findViewById(R.id.stock);
			
			holder.holderprice = holderprice;
			holder.holderspe = holderspe ;
			holder.holderstock = holderstock;
			
			// The tags carry the row's position. They are set again on every reuse below, because
			// the watchers added here stay on this row for its whole life.
			holder.holderprice.setTag(position);
			holder.holderstock.setTag(position);
			
			// Watchers are attached only when a row is inflated; adding them on every bind would
			// stack several watchers on the same EditText.
			holder.holderprice.addTextChangedListener(new Textchange(holder));
			holder.holderstock.addTextChangedListener(new StockTextchange(holder));
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.holderprice.setTag(position);
			holder.holderstock.setTag(position);
		}
		
		UploadingSpec entity = data.get(position);
		
		// Collects the specification values in order; for example, values Red and XL give a list
		// printed as [Red, XL].
		ArrayList<String> vlaue = new ArrayList<String>();
		
		for (int i = 0; i < entity.getSpecification().size(); i++) {
			String value = entity.getSpecification().get(i).getValue();
			vlaue.add(value);
		}
		
		String specvalue = vlaue.toString();
		// Removing the brackets and turning each comma into " +" changes "[Red, XL]" into "Red +
		// XL". A value that itself contains a comma or a bracket is rewritten in the same way.
		holder.holderspe.setText(specvalue.trim().replace("[", "").replace("]", "").replace(",", " +"));
		// setText fires afterTextChanged, which writes the same value back into the entity at the
		// tagged position. The tags must therefore be updated before these calls, or the value
		// would land in the entity of the row's previous position.
		holder.holderprice.setText(entity.getPrice());
		holder.holderstock.setText(entity.getStock());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView holderspe;
		EditText holderprice;
		EditText holderstock;
	}
	
	/**
	 * Copies every finished price edit into the UploadingSpec at the position currently tagged on
	 * the price field.
	 */
	class Textchange implements TextWatcher{

		private ViewHolder holder;
		
		public Textchange(ViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
				// The position is read from the tag at edit time rather than captured when the
				// watcher is built, so it follows the row through recycling.
				int position = (Integer) holder.holderprice.getTag();
				UploadingSpec entity  =  data.get(position);
				entity.setPrice(s.toString());
		}
	}
	
	/**
	 * Copies every finished stock edit into the UploadingSpec at the position currently tagged on
	 * the stock field.
	 */
	class StockTextchange implements TextWatcher{

		private ViewHolder holder;
		
		public StockTextchange(ViewHolder holder){
			this.holder = holder;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
				int position = (Integer) holder.holderstock.getTag();
				UploadingSpec entity  =  data.get(position);
				entity.setStock(s.toString());
		}
	}

}
