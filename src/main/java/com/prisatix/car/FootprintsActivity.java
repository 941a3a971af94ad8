/*
 * Turns each ProductChild into a two-line row of name and price, built once in onCreate with a
 * SimpleAdapter. footprints stays the backing list, so a tapped row's position indexes it directly
 * to find the product id for ProductsForDetails.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.ProductChild;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的足迹: the goods browsed on this device, handed over by FourAcitivty under "SER_KEY" (null when
 * none were kept). A row opens that product.
 */
public class FootprintsActivity extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private ListView listview = null;
	private ArrayList<ProductChild> footprints;

	@OnClick(R.id.goback)
	private void OnClicks(View v) {
		finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.footprintsactivity);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// The cast is unchecked, so the caller must put an ArrayList of ProductChild under this
		// key.
		footprints = (ArrayList<ProductChild>) getIntent().getSerializableExtra("SER_KEY");
		if (footprints == null) {
			// An empty list keeps both the adapter and onItemClick working when the caller sent no
			// footprints.
			footprints = new ArrayList<ProductChild>();
		}
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ProductChild child : footprints) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", child.getName());
			// The price is shown after a yen sign; for example, a currentprice of 58 shows as
			// "￥58".
			row.put("price", "￥" + child.getCurrentprice());
			rows.add(row);
		}
		listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "price" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductsForDetails.class);
		// Rows were added in the same order as footprints, so position is the index of the tapped
		// product.
		intent.putExtra("id", footprints.get(position).getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
