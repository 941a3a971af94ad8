/*
 * Shows the shopping cart as one row per shop, and each row holds a nested list of that shop's
 * products bound by ShoppingCartItemAdapter. Clicking a shop checkbox pushes its state down to all
 * of that shop's products. Product clicks, deletions and count changes come back from the nested
 * adapters as messages to ShopItemHandle, which updates data and recomputes the shop flags. After
 * each change the caller's handler gets what=1, or what=2 once the last shop has been removed.
 */
package com.prisatix.car.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisatix.car.entity.ProductsCarEntity;
import com.prisatix.car.entity.ShoppingcarEntity;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class ShoppingCartAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShoppingcarEntity> data;
	/**
	 * Caller's handler. It receives what=1 after selection, count or deletion changes, and what=2
	 * once data becomes empty.
	 */
	private Handler mhandler;

	public ShoppingCartAdapter(Context context, ArrayList<ShoppingcarEntity> data,Handler mhandler) {
		this.context = context;
		this.data = data;
		this.mhandler=mhandler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShoppingcarEntity getItem(int position) {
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
			convertView = View.inflate(context, R.layout.shoppingcart_item, null);
			MyListView listview = (MyListView) convertView.findViewById(R.id.listview);
			TextView editor_button = (TextView) convertView.findViewById(R.id.editor_button);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
			holder.holderlist = listview;
			holder.holdereditor = editor_button;
			holder.holdercheck = check;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The listener is rebound on every call because a recycled row still carries the previous
		// row's position.
		holder.holdercheck.setOnClickListener(new UpdataCheckState(position, holder.holdercheck));
		ShoppingcarEntity shoppingcarEntity = data.get(position);
		holder.holdercheck.setText(shoppingcarEntity.getShopname());
		// A new nested adapter is built on each bind. It gets ShopItemHandle and this shop's
		// index, so its messages can locate the shop in data.
		final ShoppingCartItemAdapter adapter = new ShoppingCartItemAdapter(context, data.get(position).getProductsarry(),ShopItemHandle,position);
		holder.holderlist.setAdapter(adapter);
		holder.holdereditor.setOnClickListener(new EditorClick(holder, adapter));
		//给checkbox设置左边image
		SetliftDrawable(holder.holdercheck);
		//页面显示选择状态
		if (shoppingcarEntity.isIsselect()) {
			holder.holdercheck.setChecked(true);
		} else {
			holder.holdercheck.setChecked(false);
		}
		return convertView;
	}

	private void SetliftDrawable(CheckBox check) {
		Drawable drawable=context.getResources().getDrawable(R.drawable.icon_shop);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
		// here to an 18dp square converted to pixels.
		drawable.setBounds(0,0,ScreenSize.dip2px(context, 18), ScreenSize.dip2px(context, 18));
		check.setCompoundDrawables(drawable, null, null, null);
	}

	class ViewHolder {

		MyListView holderlist;
		TextView holdereditor;
		CheckBox holdercheck;

	}
	/**
	 * what=1 inverts product arg1 of shop arg2 and recomputes the shop flags. what=2 drops shop
	 * arg1 after its last product was deleted, then reports 2 if no shops remain or 1 otherwise.
	 * what=3 is passed on to the caller as what=1.
	 */
	private Handler ShopItemHandle=new Handler(){
		public void handleMessage(android.os.Message msg) {
			int currentposition;
			int itemposition;
			switch (msg.what) {
			case 1:
				itemposition=msg.arg1;
				currentposition=msg.arg2;
				ArrayList<ProductsCarEntity> products_data = data.get(currentposition).getProductsarry();
				products_data.get(itemposition).setIsSelect(!products_data.get(itemposition).isIsSelect());
				 ISGoodSelect(itemposition,currentposition);
				 break;
			case 2:
				int specifiedpositions=msg.arg1;

				data.remove(specifiedpositions);
				ShoppingCartAdapter.this.notifyDataSetChanged();
				Message msg1=new Message();
				if (data.size()==0) {
				msg1.what=2;
				mhandler.sendMessage(msg1);
					
				}else {
					msg1.what=1;
					mhandler.sendMessage(msg1);
					}
				break;
			case 3:
				Message msgs=new Message();
				msgs.what=1;
				mhandler.sendMessage(msgs);
			default:
				break;
			}
		};
	};

	class EditorClick implements View.OnClickListener {
		private ViewHolder holder;
		private ShoppingCartItemAdapter adapter;

		public EditorClick(ViewHolder holder, ShoppingCartItemAdapter adapter2) {
			this.holder = holder;
			this.adapter = adapter2;
		}

		@Override
		public void onClick(View v) {
			// The button label doubles as the edit-mode state. The finish label turns the remove
			// buttons off; any other label turns them on and gives the label view to the nested
			// adapter so it can reset it after a delete.
			if ("完成".equals(holder.holdereditor.getText().toString())) {
				holder.holdereditor.setText("编辑");
				adapter.SetVisibleRomove(false,holder.holdereditor);
				adapter.notifyDataSetChanged();
			} else {
				holder.holdereditor.setText("完成");
				adapter.SetVisibleRomove(true,holder.holdereditor);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 商品选择状态修改
	 */
	class UpdataCheckState implements View.OnClickListener {
		private int position;
		private CheckBox currentstate;

		public UpdataCheckState(int position, CheckBox is_select) {
			this.position = position;
			this.currentstate = is_select;
		}

		@Override
		public void onClick(View v) {
			// A CheckBox has already toggled itself when onClick runs, so isChecked() is the new
			// state; it is copied to the shop and to every product in it.
			data.get(position).setIsselect(currentstate.isChecked());
			for (int i = 0; i < data.get(position).getProductsarry().size(); i++) {
				data.get(position).getProductsarry().get(i).setIsSelect(currentstate.isChecked());
			}
			notifyDataSetChanged();
			Message msg=new Message();
			msg.what=1;
			mhandler.sendMessage(msg);


		}

	}

	
/**
 * Recomputes every shop, not only the touched one: a shop is selected only when none of its
 * products is unselected. For example, products [true, false] give false, while a shop with no
 * products yields an empty list with no false in it, so it becomes selected.
 */
private void ISGoodSelect(int itemposition, int currentposition) {
	for (int i = 0; i < data.size(); i++) {
		ArrayList<Boolean> bool=new ArrayList<Boolean>();
		for (int j = 0; j < data.get(i).getProductsarry().size(); j++) {
			//记录每个商品的选中状态，全部选中时店铺才选中
			bool.add(data.get(i).getProductsarry().get(j).isIsSelect());
			}
		if (bool.contains(false)) {
			data.get(i).setIsselect(false);
			}else {
				data.get(i).setIsselect(true);
				}
		}
	this.notifyDataSetChanged();
	Message msg=new Message();
	msg.what=1;
	mhandler.sendMessage(msg);
	
}
	
}
