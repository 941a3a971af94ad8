/*
 * Shows a single-choice list for one used-car parameter, chosen by the "id" extra: 1 body colour,
 * 2 transmission, 3 registration date, 4 seller type. A tap returns the chosen label as "typename"
 * with RESULT_OK and finishes. The date case takes two taps: a year from GetDate.getyesrdata, then
 * a month, joined into one label.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.utils.GetDate;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class UserCarParameChoose extends Activity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv)
	private ListView lv = null;
	@ViewInject(R.id.title)
	private TextView title = null;
	private ReleasehiringAdapter adapter;
	/**
	 * Starts as the intent's id and becomes "5" after the year tap, so the next tap is read as the
	 * month.
	 */
	private String typeid;
	private String[] colors = { "黑色", "白色", "银色", "灰色", "栗色", "红色", "蓝色", "绿色", "黄色", "橙色", "棕色", "紫色", "金色", "青色", "米色", "褐色", "其他", "粉红色", "香槟色" };
	private String[] transmission = { "自动", "手动" };
	private String[] source = { "个人", "商家" };
	private String[] month = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usercarparamechoose);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this, 3);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		Intent intent = this.getIntent();
		typeid = intent.getStringExtra("id");
		initdata();
	}

	/**
	 * 加载数据
	 */
	private void initdata() {
		if ("1".equals(typeid)) {
			title.setText("车身颜色");
			adapter = new ReleasehiringAdapter(this, colors);
		} else if ("2".equals(typeid)) {
			title.setText("变速器");
			adapter = new ReleasehiringAdapter(this, transmission);
		} else if ("3".equals(typeid)) {
			title.setText("上牌时间");
			String[] date = GetDate.getyesrdata();
			adapter = new ReleasehiringAdapter(this, date);
		} else if ("4".equals(typeid)) {
			title.setText("身份选择");
			adapter = new ReleasehiringAdapter(this, source);
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@OnClick(R.id.goback)
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String itemname = (String) parent.getItemAtPosition(position);
		// The first date tap keeps the year in the list's tag and swaps the list to the twelve
		// months.
		if ("3".equals(typeid)) {
			adapter = new ReleasehiringAdapter(UserCarParameChoose.this, month);
			lv.setAdapter(adapter);
			typeid = "5";
			lv.setTag(itemname);
		} else if ("5".equals(typeid)) {
			Intent intent = new Intent();
			// Year and month label are joined with nothing between, the year string first and then
			// a label such as "3月".
			intent.putExtra("typename", lv.getTag() + itemname);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("typename", itemname);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
