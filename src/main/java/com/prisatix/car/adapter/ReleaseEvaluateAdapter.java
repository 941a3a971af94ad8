/*
 * Shows two fixed rows, each holding a container of images and an add button sized so five squares
 * fit across the screen. getView recomputes the shared params field through initbuttonsize and
 * applies it to the button. Clicking the button appends a black placeholder ImageView with those
 * same params, until the container holds five children.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisatix.car.utils.ScreenSize;
import com.prisatix.yichekecar.R;

public class ReleaseEvaluateAdapter extends BaseAdapter{
	private Context context;
	private LinearLayout.LayoutParams params;
	private int imgsize ;
	public ReleaseEvaluateAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/* 其实这个地方只有2个Item */
	@Override
	public int getCount() {
		// The count is fixed; getItem and getItemId carry no data.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.releaseevaluateadapter, null);
            LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container);
            ImageView add_img_button = (ImageView) convertView.findViewById(R.id.add_img_button);
            holder.holdercontainer = container;
            holder.holderaddbutton = add_img_button;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sets params, which AddGoodsPictures needs; a click before any getView returns early.
        initbuttonsize(holder);
        holder.holderaddbutton.setOnClickListener(new OnClicks(holder));
		return convertView;
	}

	class OnClicks implements View.OnClickListener{
		private ViewHolder holder;
		public OnClicks(ViewHolder holder) {
			super();
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			AddGoodsPictures(holder);
		}
		
	}
	/* 动态添加图片到LinearLayout当中 */
	private void AddGoodsPictures(ViewHolder holder){
		if(params == null){
			return;
		}
		// Five children means the button plus four images, after which adding stops.
		if(holder.holdercontainer.getChildCount() == 5){
			return;
		}
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		// The view is inserted at index childCount - 1, before the current last child, so that
		// child stays at the end.
		imageView.setLayoutParams(params);
		/* 当前最后一个元素是一个按钮,所以应该在尽可能在这个按钮的边上添加 */
		holder.holdercontainer.addView(imageView,holder.holdercontainer.getChildCount() -1);
	}
	
	private void initbuttonsize(ViewHolder holder){
		// Integer division. For example, a 1080 px width with 64 dp equal to 192 px gives (1080 -
		// 192) / 5 = 177 px per square, and the same params also carry 4 dp margins on each side.
		imgsize = (ScreenSize.getwidthsize(context)-ScreenSize.dip2px(context, 64))/5 ;
		params = new LinearLayout.LayoutParams(imgsize,imgsize);
		params.leftMargin = ScreenSize.dip2px(context, 4);
		params.rightMargin = ScreenSize.dip2px(context, 4);
		holder.holderaddbutton.setLayoutParams(params);
	}
	
	
	class ViewHolder{
		LinearLayout holdercontainer;
		ImageView holderaddbutton;
	}
}
