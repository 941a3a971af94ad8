/*
 * Shows five phone-number fields for recommending friends, fills them from a server list and
 * submits new numbers back. onCreate collects the five EditTexts into viewarry in order, then
 * GetRecommendlist posts memberid and parses the reply with Gson into AddrecommendEntity. Setview
 * writes the returned mobiles into the fields in order and locks the first count of them. Save
 * gathers the enabled, non-empty values through Getmobile and posts them as a comma-separated
 * mobiles parameter. Reload repeats the fetch.
 */
package com.prisatix.car;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.AddrecommendEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 推荐好友
 */
public class RecommendedFriend extends Activity{
	
	@ViewInject(R.id.complete)
	private LinearLayout complete = null;
	@ViewInject(R.id.failed)
	private LinearLayout failed = null;
	@ViewInject(R.id.recommended_one)
	private EditText recommended_one = null;
	@ViewInject(R.id.recommended_two)
	private EditText recommended_two = null;
	@ViewInject(R.id.recommended_three)
	private EditText recommended_three = null;
	@ViewInject(R.id.recommended_four)
	private EditText recommended_four = null;
	@ViewInject(R.id.recommended_five)
	private EditText recommended_five = null;
	@ViewInject(R.id.reload)
	private TextView reload = null;
	
	
	private AddrecommendEntity addrecommendEntity;
	/**
	 * Both endpoint URLs are built once per instance from StaticData.SERVER_ADDRESS.
	 */
	private String arryurl =  new StringBuilder(String.valueOf(StaticData.SERVER_ADDRESS)).append("/json/system/recommendlist.aspx").toString();
	/**
	 * List position is meaningful: index i receives the i-th returned mobile and is locked when i
	 * is below the server's count.
	 */
	private ArrayList<EditText> viewarry = new ArrayList<EditText>();
	
	
	private String addurl = new StringBuilder(String.valueOf(StaticData.SERVER_ADDRESS)).append("/json/system/addrecommend.aspx").toString();
	
	@OnClick({ R.id.goback,  R.id.save_button, R.id.reload })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.save_button:
			HttpSave();
			break;
		case R.id.reload:
			GetRecommendlist();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommendedfriend);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		
		InitData();
	}
	//初始化
	private void InitData() {
		// The list must be filled before the first fetch, because Setview indexes into it.
		viewarry.add(recommended_one);
		viewarry.add(recommended_two);
		viewarry.add(recommended_three);
		viewarry.add(recommended_four);
		viewarry.add(recommended_five);
		
		GetRecommendlist();
	}
	//获取信息
	private void GetRecommendlist() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid",StaticData.memberid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, arryurl, params,new RequestCallBack<String>(){

			@Override
			public void onStart() {
				StaticData.ShowDialog(RecommendedFriend.this, "正在拼命加载");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(RecommendedFriend.this, "请求失败");
				// The failed panel is shown only here. Setview hides it again once a result loads.
				failed.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("==", responseInfo.result);
				StaticData.DissDialog();
				Gson gson = new Gson();
				// The entity is replaced on every successful fetch, and Setview reads it right
				// away.
				addrecommendEntity = gson.fromJson(responseInfo.result, AddrecommendEntity.class);
				
				Setview();
			}});
		
	}
	//设置试图内容
	private void Setview() {
		for (int i = 0; i < addrecommendEntity.getElements().size(); i++) {
			viewarry.get(i).setText(addrecommendEntity.getElements().get(i).getMobile());
		}
		
		String res = addrecommendEntity.getRes();
		// When res is not "0", count is parsed as an int. Fields below it are disabled as already
		// recommended and the rest are enabled; for example, count 2 locks fields 0 and 1 and
		// leaves 2 to 4 editable. When res is "0", enablement is left as it was. Both branches
		// hide the failed panel.
		if (!"0".equals(res)) {
			int count = Integer.parseInt(addrecommendEntity.getCount());
			for (int i = 0; i < count; i++) {
				viewarry.get(i).setEnabled(false);
			}
			for (int i = count; i < 5; i++) {
				viewarry.get(i).setEnabled(true);
			}
			failed.setVisibility(View.GONE);
		}else {
			failed.setVisibility(View.GONE);
		}
		
		
	}
	
	//保存
	private void HttpSave() {
		// A null result from Getmobile stops the request and shows a toast; an empty string still
		// sends one.
		String getmobile = Getmobile();
		
		if (getmobile==null)
		{
			Toast.makeText(RecommendedFriend.this,"手机号码有误" , Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("memberid",StaticData.memberid);
			params.addQueryStringParameter("mobiles",getmobile);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, addurl, params,new RequestCallBack<String>(){

				@Override
				public void onStart() {
					StaticData.ShowDialog(RecommendedFriend.this, "正在请求推荐");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					StaticData.DissDialog();
					StaticData.Settoast(RecommendedFriend.this, "操作失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("==", responseInfo.result);
					StaticData.DissDialog();
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String res = json.getString("res");
						// Only res "1" shows the complete panel; any other value gives no visible
						// feedback.
						if ("1".equals(res)) {
							complete.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}});
		}
		
	}
	
	
	//获取本次操作添加的手机信息
	private String Getmobile()
	{
		// The length check covers every non-empty field, disabled ones included, but only enabled
		// fields are collected. Any non-empty value that is not 11 characters makes the whole
		// result null.
		String result = null;
		ArrayList<String> mobilevalue = new ArrayList<String> ();
		for (int i = 0; i < viewarry.size(); i++) {
			String value = viewarry.get(i).getText().toString().trim();
			if (!"".equals(value) && viewarry.get(i).isEnabled()) {
				mobilevalue.add(value);
			}
			if (!"".equals(value) && value.length()!=11) {
				result = null;
				return result;
			}
		}
		// ArrayList.toString gives "[12345678901, 12345678902]"; removing the brackets and spaces
		// leaves "12345678901,12345678902". No collected values yields "".
		result = mobilevalue.toString().replace("[", "").replace("]", "").replace(" ", "").trim();
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Pops the activity pushed in onCreate.
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

}
