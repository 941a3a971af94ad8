/*
 * Collects a job posting and submits it to the recruitment endpoint. Education and work experience
 * are picked from fixed arrays shown in a bottom popup grid, with CURRENTCLICK telling onItemClick
 * which array and which TextView the tapped position belongs to. The work area comes from
 * SwitchCity through the static StaticData.city and StaticData.isfinishcity values, which are read
 * back in onResume. Releasing first copies every field into the *_value strings and requires all
 * of them to be non-empty, and only then builds and posts the request. Both the back button and
 * the back key open IsGoBackFragment, which calls SetBack to decide whether to leave.
 */
package com.prisatix.car;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布招聘
 */
public class ReleaseHiring extends FragmentActivity  implements AdapterView.OnItemClickListener,IsGoBackFragment.CallbackdataListener{
	@ViewInject(R.id.companyname)
	private EditText companyname=null;
	@ViewInject(R.id.salary)
	private EditText salary=null;
	@ViewInject(R.id.education)
	private TextView education=null;
	@ViewInject(R.id.address)
	private EditText address=null;
	@ViewInject(R.id.jobtype)
	private EditText jobtype=null;
	@ViewInject(R.id.description)
	private EditText description=null;
	@ViewInject(R.id.contactname)
	private EditText contactname=null;
	@ViewInject(R.id.mobile)
	private EditText mobile=null;
	@ViewInject(R.id.numberof)
	private EditText numberof=null;
	@ViewInject(R.id.ares)
	private TextView ares=null;
	@ViewInject(R.id.description_count)
	private TextView description_count=null;
	@ViewInject(R.id.experience)
	private TextView experience=null;
	private String companyname_value;
	private String salary_value;
	private String ares_value;
	private String address_value;
	private String jobtype_value;
	private String education_value;
	private String experience_value;
	private String description_value;
	private String contactname_value;
	private String mobile_value;
	private String numberof_value;
	private String url =StaticData.SERVER_ADDRESS+"/json/shopdrive/addrecruitment.aspx";
	/**
	 * Window attributes of this activity. Opening the popup dims the window to alpha 0.5, and the
	 * dismiss listener restores it to 1.
	 */
	private WindowManager.LayoutParams lp;
	private View  contentView;
	private PopupWindow   popwindow;
	/**
	 * 1 means the popup lists schooling and fills education; 2 means it lists year and fills
	 * experience. It is set before the popup is shown.
	 */
	private int CURRENTCLICK;
	private TextView title;
	private GridView lv;
	/**
	 * Positions in these arrays are the positions onItemClick receives, because each adapter is
	 * built straight from the array.
	 */
	private String[] schooling={"高中以下","高中","中专/技校","大专","本科","硕士","博士","MBA/EMBA"};
	private String[] year={"无经验","应届生","1年以下","1-3年","3-5年","5-10年","10年以上"};
	@OnClick({R.id.goback,R.id.release,R.id.education,R.id.experience,R.id.ares})
	private void OnClicks(View v){
		switch (v.getId()) {
		case R.id.goback:
			HintBack();
			break;
		case R.id.release:
			Getparameter();
			break;
		case R.id.education:
			CURRENTCLICK=1;
			lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            // The popup is anchored to its own content view at the bottom, and a fresh one-column
            // adapter replaces whatever list was shown before.
            popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0 );
            title.setText("请选择学历");
    		ReleasehiringAdapter adapter=new ReleasehiringAdapter(this, schooling);
    		lv.setNumColumns(1);
            lv.setAdapter(adapter);
			break;
		case R.id.experience:
			CURRENTCLICK=2;
			lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0 );
            title.setText("请选择工作年限");
    		ReleasehiringAdapter yesradapter=new ReleasehiringAdapter(this, year);
    		lv.setNumColumns(1);
            lv.setAdapter(yesradapter);
			break;
		case R.id.ares:
			Intent intent=new Intent();
			// Set just before the city picker is launched; the chosen city comes back through
			// onResume.
			StaticData.citylevel=2;
			intent.setClass(this, SwitchCity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.releasehiring);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this,2);
		// The same attributes object is reused for later alpha changes, so it must be captured
		// after the window exists.
		lp=this.getWindow().getAttributes();
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initpopview();
	}
	private void Initpopview(){
		description.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only displays the current length against 50. For example, 12 characters show
				// "12/50".
				description_count.setText(String.format("%s/50", s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		contentView = LayoutInflater.from(this).inflate(R.layout.pop_release_releasehiring, null);
		// Full width, 240dp high and focusable, so touches and keys go to the popup while it is
		// open.
		popwindow=new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dip2px(this, 240f), true);
		popwindow.setTouchable(true);
		popwindow.setAnimationStyle(R.style.popWindow_animation);
		// Older Android versions need a background on a PopupWindow before touches outside it or
		// the back key dismiss it, so an empty BitmapDrawable is set.
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for every way the popup closes, whether by an item tap or by a touch
				// outside it.
				lp.alpha=1f;
    	        getWindow().setAttributes(lp);		
			}
		});
		InitOnClickview();
	}
	private void InitOnClickview(){
		title=(TextView) contentView.findViewById(R.id.title);
		lv=(GridView) contentView.findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped position and indexes the array that CURRENTCLICK selected.
		switch (CURRENTCLICK) {
		case 1:
			education.setText(schooling[arg2]);
			break;
		case 2:
			experience.setText(year[arg2]);
		default:
			break;
		}
		popwindow.dismiss();
	}
	private void Getparameter(){
		// inspectiondata also fills the *_value fields read below, so it must run first.
		if (inspectiondata()) {
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("memberid", StaticData.memberid);
			// The title joins company and job type. For example, "A公司" and "司机" give "A公司招聘司机".
			params.addQueryStringParameter("title", companyname_value+"招聘"+jobtype_value);
			params.addQueryStringParameter("salary", salary_value);
			params.addQueryStringParameter("companyname", companyname_value);
			params.addQueryStringParameter("workarea", ares_value);
			params.addQueryStringParameter("address", address_value);
			params.addQueryStringParameter("numberof", numberof_value);
			params.addQueryStringParameter("education", education_value);
			params.addQueryStringParameter("experience", experience_value);
			params.addQueryStringParameter("description", description_value);
			params.addQueryStringParameter("contactname", contactname_value);
			params.addQueryStringParameter("mobile", mobile_value);
			params.addQueryStringParameter("jobtype", jobtype_value);
			// worklife sends the same text as experience.
			params.addQueryStringParameter("worklife", experience_value);
			HttpRelease(params);
		}
	}
	private void HttpRelease(RequestParams params){
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				StaticData.ShowDialog(ReleaseHiring.this, "正在发布数据");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				StaticData.DissDialog();
				StaticData.Settoast(ReleaseHiring.this, "发布失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			StaticData.DissDialog();	
			try {
				JSONObject json=new JSONObject(arg0.result);
				int res=json.getInt("res");
				// msg is read before res is checked, so a missing msg throws before any finish. A
				// JSONException is only printed, and no toast appears because the dialog is
				// already closed.
				String msg=json.getString("msg");
				if (res==1) {
					finish();
				}
				Toast.makeText(ReleaseHiring.this, msg, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
        });
	}
	private boolean inspectiondata(){
		boolean isadd=false;
		companyname_value =companyname.getText().toString();
		salary_value=salary.getText().toString();
		ares_value=ares.getText().toString();
		address_value=address.getText().toString();
		jobtype_value=jobtype.getText().toString();
		education_value=education.getText().toString();
		experience_value=experience.getText().toString();
		description_value=description.getText().toString();
		contactname_value=contactname.getText().toString();
		numberof_value=numberof.getText().toString();
		mobile_value=mobile.getText().toString();
		// The check compares against "" without trimming, so a field holding only spaces counts as
		// filled.
		if ("".equals(companyname_value)||
			"".equals(salary_value)||
			"".equals(ares_value)||
			"".equals(address_value)||
			"".equals(jobtype_value)||
			"".equals(education_value)||
			"".equals(experience_value)||
			"".equals(experience_value)||
			"".equals(description_value)||
			"".equals(contactname_value)||
			"".equals(mobile_value)||
			"".equals(numberof_value)) {
			isadd=false;
			Toast.makeText(this, "请添加完整", Toast.LENGTH_SHORT).show();
		}else{
			isadd=true;
		}
		return isadd;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset after the city is copied, so later resumes do not overwrite the area
		// again.
		if (StaticData.isfinishcity) {
			ares.setText(StaticData.city);
			StaticData.isfinishcity=false;
		}
	}
	@Override
	public void onBackPressed() {
		HintBack();
	}
	private void HintBack(){
		IsGoBackFragment goBackFragment=new IsGoBackFragment();
		goBackFragment.Setistener(this);
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The confirmation fragment reports the user's choice back through SetBack.
		goBackFragment.show(ft, "df");
	}
	@Override
	public void SetBack(int type) {
		// Only type 1 closes the screen; any other value leaves the form open.
		if (type==1) {
			ReleaseHiring.this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the pushActivity call in onCreate.
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
}
