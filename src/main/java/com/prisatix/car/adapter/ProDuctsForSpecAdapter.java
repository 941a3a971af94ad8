/*
 * Lays out one row per product spec: the spec name and, in a flow layout, one tappable label for
 * each comma-separated value. currentspec holds the chosen value index for each row, with -1
 * meaning none, and decides which label is drawn as selected when a row is bound. A tap restyles
 * the labels of the on-screen row directly through the ListView given to SetListview. It then
 * sends what 1, arg1 as the row and arg2 as the value index to the handler. The adapter never
 * writes currentspec itself, so its owner must update it to keep later binds in step with taps.
 */
package com.prisatix.car.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.FlowLayout;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

//产品规格适配器
public class ProDuctsForSpecAdapter extends BaseAdapter{
	
	private ArrayList<SpecObject> data; 
	private Context context;
	private int[] currentspec;
	private ListView listView;
	private Handler mHandles;
	
	public ProDuctsForSpecAdapter(Context context, ArrayList<SpecObject> data,Handler mhandler,int[] currentspec) {
		super();
		this.data = data;
		this.context=context;
		this.mHandles=mhandler;
		this.currentspec=currentspec;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SpecObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SpecObject specEntity=data.get(position);
		
		ViewHolder holder;
		
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.productsforspecadapter_item, null);
			TextView name=(TextView) convertView.findViewById(R.id.name);
			FlowLayout specvalue=(FlowLayout) convertView.findViewById(R.id.specvalue);
			holder.SpecName=name;
			holder.SpecValue=specvalue;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.SpecName.setText(specEntity.getName());
		// Labels are rebuilt on every bind, so the old ones must be cleared first, or a recycled
		// row would keep the previous row's labels.
		holder.SpecValue.removeAllViews();
		ArrayList<String> spec=GetSpecArray(specEntity.getValue());
		AddSpecText(spec,holder.SpecValue,position);
		
		return convertView;
	}

	//把规格值转化为ArrayList的集合
	private ArrayList<String> GetSpecArray(String value) {
		ArrayList<String> arry=new ArrayList<String>();
		// split drops trailing empty strings, so "S,M,L," gives three values, while an empty value
		// yields one empty label.
		String[] split = value.split(",");
		for (int i = 0; i < split.length; i++) {
			arry.add(split[i]);
		}
		return arry;
	}
	
	//动态添加规格值的TextView
	private void AddSpecText(ArrayList<String> spec,FlowLayout speclayout,int position) {
		// Each label's listener carries the row position and its index i, the same pair later sent
		// to the handler.
		for (int i = 0; i < spec.size(); i++) {
			TextView text=new TextView(context);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin=ScreenSize.dip2px(context, 16);
			params.bottomMargin=ScreenSize.dip2px(context, 8);
			text.setPadding(ScreenSize.dip2px(context, 16), ScreenSize.dip2px(context, 6), ScreenSize.dip2px(context, 16), ScreenSize.dip2px(context, 6));
			text.setLayoutParams(params);
			text.setText(spec.get(i));
			// A label is drawn selected only when this row's currentspec equals its index; for
			// example, currentspec[2] == 1 highlights the second value of row 2.
			if(currentspec[position]==-1 || currentspec[position]!=i){
				text.setBackgroundResource(R.drawable.spec_bg_choosesnot);
				text.setTextColor(Color.parseColor("#767676"));
			}else{
				text.setBackgroundResource(R.drawable.spec_bg_selected);
				text.setTextColor(Color.parseColor("#FFFFFF"));
			}
			text.setTextSize(12);
			text.setOnClickListener(new ItemClicks(position,i));
			speclayout.addView(text);
		}
	}

/**
 * This must be called before any label is tapped, since onClick reads the list to find the row on
 * screen.
 */
public	void SetListview(ListView listView) {
		this.listView=listView;
	}
	
	class ViewHolder{
		TextView SpecName;
		FlowLayout SpecValue;
	}
	
	class ItemClicks implements View.OnClickListener{
		
		private int position;
		private int flowposition;
		
		public ItemClicks(int position,int flowposition) {
			this.position=position;
			this.flowposition=flowposition;
		}

		@Override
		public void onClick(View v) {
			
			// The row on screen is the list child at position minus the first visible position;
			// for example, row 5 with row 3 first visible is child 2.
			int visiblePosition=listView.getFirstVisiblePosition();
			
			// Restyling runs only when the tapped row is at or after the first visible row; the
			// message below is sent in every case.
			if((position-visiblePosition)>=0){
			
			View view = listView.getChildAt(position-visiblePosition);
			ViewHolder holder=(ViewHolder) view.getTag();
			
			// Both views are looked up again in the found row and stored in its holder before
			// restyling.
			holder.SpecValue=(FlowLayout)view.findViewById(R.id.specvalue);
			holder.SpecName=(TextView)view.findViewById(R.id.name);
			
			// Only the tapped index gets the selected look; every other label reverts to the
			// unselected style.
			for (int i = 0; i < holder.SpecValue.getChildCount(); i++) {
				
				if (i==flowposition) {
					TextView childAt = (TextView) holder.SpecValue.getChildAt(flowposition);
					childAt.setBackgroundResource(R.drawable.spec_bg_selected);
					childAt.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					TextView childAt = (TextView) holder.SpecValue.getChildAt(i);
					childAt.setBackgroundResource(R.drawable.spec_bg_choosesnot);
					childAt.setTextColor(Color.parseColor("#767676"));
				}
			}
			
			
			}
			Message msg=new Message();
			msg.what=1;
			msg.arg1=position;
			msg.arg2=flowposition;
			mHandles.sendMessage(msg);
		}
	}

}
