/*
 * Lets the user edit the price and stock of each specification group, parsed from the Intent's
 * "stock" string and listed through EditorSpeAdapter. SringToEntity turns the string into
 * GroupSpeEntity items, and InitData hands that same list instance to the adapter. On complete,
 * GetSpecparameter asks IsEffective whether every price and stock is filled. It then serializes
 * the list back into the input format and returns it as the "stock" extra with RESULT_OK. If any
 * price or stock is empty, a toast is shown instead.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.EditorSpeAdapter;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorSpe extends Activity {
	@ViewInject(R.id.listview)
	private MyListView listview = null;
	/**
	 * One entry per pipe-separated group; the adapter and GetSpecparameter both work on this list.
	 */
	private ArrayList<GroupSpeEntity> speEntities;

	@OnClick({R.id.goback,R.id.complete})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.complete:
			GetSpecparameter();
			break;
		default:
			break;
		}
	}
	private String stock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editorspe);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		// SringToEntity splits this value, so the extra must be present.
		stock = getIntent().getStringExtra("stock");
		APPCont.getInstance().getActivityManager().pushActivity(this);
		// Parsing must come before InitData, because the adapter is built from speEntities.
		SringToEntity();
		InitData();
	}
	private void InitData(){
		EditorSpeAdapter adapter = new EditorSpeAdapter(this, speEntities);
		listview.setAdapter(adapter);
	}
	/**
	 * Input is group|group|..., where each group is specs;price;stock and specs is JSON objects
	 * joined by commas. Splitting on every comma cuts each object in two, so pieces are rejoined
	 * in pairs. For example, {"name":"c","value":"r"},{"name":"s","value":"L"};10;5 yields four
	 * pieces, two rebuilt objects, price 10 and stock 5.
	 */
	private void SringToEntity(){
		//得到字符串
	 	String 	str = stock;
		//字符串实体类
		speEntities = new ArrayList<GroupSpeEntity>();
		//先分开每一组规格
		String[] groupspe = str.split("\\|");
		Log.e("一组规格", groupspe.toString()+"==="+str.toString());
		for(int i = 0;i<groupspe.length;i++){
		
			GroupSpeEntity entity = new GroupSpeEntity();
			ArrayList<SpecObject> objectsarry = new ArrayList<SpecObject>();
			String[] groupobj = groupspe[i].split(";");
			// Each group needs at least three semicolon fields: index 1 is the price and index 2
			// the stock.
			entity.setStock(groupobj[2]);
			entity.setPrice(groupobj[1]);
			String[] speobj = groupobj[0].split(",");
			ArrayList<String> arrayList = new ArrayList<String>();
			// Steps by two and reads j+1, so the spec part must split into an even number of
			// pieces; this holds while no name or value contains a comma.
			for(int j=0;j<speobj.length;j=j+2){
				String array = speobj[j]+","+speobj[j+1];
				arrayList.add(array);
				Log.e("===", array);
			}
			
			for(int b=0;b<arrayList.size();b++){
				try {
					SpecObject object = new SpecObject();
					JSONObject jo = new JSONObject(arrayList.get(b));
					String name = jo.getString("name");
					String value = jo.getString("value");
					object.setName(name);
					object.setValue(value);
					objectsarry.add(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			entity.setSpecObjects(objectsarry);
			speEntities.add(entity);
		}
		Log.e("speEntities", speEntities.toString());
	}
	
	private void GetSpecparameter(){
		if(IsEffective()){
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ;i<speEntities.size();i++){
				// A pipe goes before every group except the first, matching the split in
				// SringToEntity.
				if(i==0){
				}else{
					sb.append("|");
				}
				for(int j=0;j<speEntities.get(i).getSpecObjects().size();j++){
					try {
						JSONObject jo = new JSONObject();
						jo.put("name", speEntities.get(i).getSpecObjects().get(j).getName());
						jo.put("value", speEntities.get(i).getSpecObjects().get(j).getValue());
					// Commas separate objects within a group, giving the same spec text that
					// SringToEntity splits.
					if(j == 0){
						sb.append(jo.toString());
					}else{
						sb.append(",").append(jo.toString());
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// Appends ;price;stock so each group has the specs;price;stock shape again.
				sb.append(";").append(speEntities.get(i).getPrice()).append(";").append(speEntities.get(i).getStock());
				}
			Intent intent = new Intent();
			intent.putExtra("stock", sb.toString());
			setResult(Activity.RESULT_OK, intent);
			EditorSpe.this.finish();
			Log.e("====", sb.toString());
			}else{
				StaticData.Settoast(this, "请将规格填写完整");
			}
	}
	
	/**
	 * 判断规格够不够
	 */
	private boolean IsEffective(){
		// Checks every group without stopping early; one empty price or stock makes the result
		// false, while a null value is not treated as empty.
		boolean bool = true;
		for(int i =0;i<speEntities.size();i++){
			if("".equals(speEntities.get(i).getPrice())){
				bool = false;
			}
			if("".equals(speEntities.get(i).getStock())){
				bool = false;
			}
		}
		return bool;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
