/*
 * Lets the user pick which values apply to each specification received from the caller, add new
 * custom values through the server, and return the choices. InitView turns each specification's
 * comma-separated options into unselected OptionsEntity rows, which SetReleaseSpecAdapter
 * displays. On complete, IsComplete requires at least one selected value per specification.
 * GetUploadingSpecEntityarrry then builds a copy holding only the selected values, and both lists
 * go back as the activity result. AddCustom, the dialog callbacks and the add request share
 * specposition to know which specification gets the new value.
 */
package com.prisatix.car;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.prisatix.car.adapter.SetReleaseSpecAdapter;
import com.prisatix.car.entity.AddspecvalueEty;
import com.prisatix.car.entity.ChooseSpecEntity;
import com.prisatix.car.entity.OptionsEntity;
import com.prisatix.car.fragment.AddCustomSpec;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

/**
 * 设置统一规格
 */
public class SetReleaseSpec extends FragmentActivity implements
		AddCustomSpec.MenuDialogListener {
	@ViewInject(R.id.listview)
	private MyListView listview = null;
	@ViewInject(R.id.fillspeclistview)
	private MyListView fillspeclistview = null;
	private String shopid;

	private ArrayList<ChooseSpecEntity> specEntities;
	private SetReleaseSpecAdapter adapter;
	/**
	 * Holds the dialog opened by AddCustom so that both button callbacks can dismiss it.
	 */
	private AddCustomSpec customSpec;//添加自定义规格
	/**
	 * Set in AddCustom and read again after the add request returns, so it must still point at the
	 * same specification.
	 */
	private int specposition;//当前点击的规格
	private String addspecvalueurl=StaticData.SERVER_ADDRESS+"/json/mould/addspecvalue.aspx";
	@OnClick({ R.id.complete, R.id.goback })
	private void OnClicks(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.complete:      //完成
			// Nothing is returned unless every specification has a selected value; otherwise
			// IsComplete shows a toast.
			if (IsComplete()) {
				ArrayList<ChooseSpecEntity> UploadingSpecEntityarrry = GetUploadingSpecEntityarrry();
				Intent intent=new Intent();
				Bundle mBundle = new Bundle(); 
				// SER_KEY carries only the selected values, and SPECETY carries the full list,
				// including any custom values added on this screen.
				mBundle.putSerializable("SER_KEY",UploadingSpecEntityarrry);//上传的Entityarrry
				mBundle.putSerializable("SPECETY", specEntities);
				intent.putExtras(mBundle);
				SetReleaseSpec.this.setResult(RESULT_OK,intent);
				finish();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setreleasespec);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		InitView();
	}

	private void InitView() {
		shopid=getIntent().getStringExtra("shopid");
		// The list arrives under SER_KEY, the same key used for the filtered list sent back on
		// complete.
		specEntities = (ArrayList<ChooseSpecEntity>) getIntent()
				.getSerializableExtra("SER_KEY");
		for (int i = 0; i < specEntities.size(); i++) {
			ArrayList<OptionsEntity> arryentity = new ArrayList<OptionsEntity>();
			// Splits the options text on commas, so "red,blue" becomes two rows named red and
			// blue. An empty string still yields one row with an empty name, because String.split
			// returns the whole string when no comma is found.
			String[] split = specEntities.get(i).getOptions().split(",");//分割成数组
			for (int j = 0; j < split.length; j++) {
				OptionsEntity entity = new OptionsEntity();
				entity.setName(split[j]);
				entity.setIsbool(false);
				// Each row keeps the name of its specification.
				entity.setSpec(specEntities.get(i).getName());
				arryentity.add(entity);
			}
			// Replaces any earlier value list, so the rows always match the options text at this
			// point.
			specEntities.get(i).setSpecvalue(arryentity);
		}
		adapter=new SetReleaseSpecAdapter(this, specEntities);
		listview.setAdapter(adapter);

	}

	/**
	 * 现在的数据集是否完整 如果每一项都有选择那么就是完整 否则就是不完整
	 * 
	 * @return
	 */
	private boolean IsComplete() {
		// With no specifications, both lists stay empty and the method returns true.
		boolean bool = true;
		ArrayList<ArrayList<Boolean>> arrayList = new ArrayList<ArrayList<Boolean>>();
		for (int i = 0; i < specEntities.size(); i++) {
			ArrayList<Boolean> bool2 = new ArrayList<Boolean>();
			for (int j = 0; j < specEntities.get(i).getSpecvalue().size(); j++) {
				bool2.add(specEntities.get(i).getSpecvalue().get(j).isIsbool());
			}
			arrayList.add(bool2);
		}

		ArrayList<Boolean> boolean2 = new ArrayList<Boolean>();
		for (int i = 0; i < arrayList.size(); i++) {
			ArrayList<Boolean> arrayList2 = arrayList.get(i);
			// A specification counts as complete if any one of its values is selected.
			if (arrayList2.contains(true)) {
				boolean2.add(true);
			} else {
				boolean2.add(false);
			}
		}
		// Example: colour [true, false] and size [false, false] reduce to [true, false]. That
		// contains false, so a toast is shown and false is returned.
		if (boolean2.contains(false)) {
			StaticData.Settoast(this, "请选择完整的一组规格");
			bool = false;
		}
		return bool;
	}

	/**
	 * 获取要上传的规格集合
	 * 
	 * @return
	 */
	private ArrayList<ChooseSpecEntity> GetUploadingSpecEntityarrry() {
		ArrayList<ChooseSpecEntity> UploadingSpecEntityarrry = new ArrayList<ChooseSpecEntity>();//将要上传的规格集合
		for (int i = 0; i < specEntities.size(); i++) {
			// A new entity is built instead of reusing the shown one, so specEntities keeps its
			// unselected rows for SPECETY.
			ChooseSpecEntity chooseSpecEntity=new ChooseSpecEntity();
			ArrayList<OptionsEntity> arrayLiBooleans=new ArrayList<OptionsEntity>();
			for (int j = 0; j < specEntities.get(i).getSpecvalue().size(); j++) {//某一阶层规格循环每一条规格
				if (specEntities.get(i).getSpecvalue().get(j).isIsbool()) {
					String valids =specEntities.get(i).getSpecvalue().get(j).getValids();
					OptionsEntity entity=new OptionsEntity();
					// valids is copied only when it is non-empty. Custom values added on this
					// screen carry the server id here.
					if (!TextUtils.isEmpty(valids)) {
						entity.setValids(valids);
					}
					entity.setIsbool(true);
					entity.setName(specEntities.get(i).getSpecvalue().get(j).getName());
					arrayLiBooleans.add(entity);
				}				
			}
			// Every specification gets an entry with its name, its id and only its selected
			// values.
			chooseSpecEntity.setSpecvalue(arrayLiBooleans);
			chooseSpecEntity.setName(specEntities.get(i).getName());
			chooseSpecEntity.setId(specEntities.get(i).getId());
			UploadingSpecEntityarrry.add(chooseSpecEntity);
		}
		return UploadingSpecEntityarrry;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}
	
	/**
	 * 添加定制规格值
	 * @param position
	 */
	public void AddCustom(int position){
		specposition=position;
		customSpec=AddCustomSpec.newInstance("", "取消", "添加");
		customSpec.Setistener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		customSpec.show(transaction, "df");
	}
	@Override
	public void LiftButtonClick() {
		customSpec.dismiss();
		
	}
	@Override
	public void RightButtonClick(String spec) {
		customSpec.dismiss();
		// The id of the specification chosen in AddCustom becomes the toid parameter of the add
		// request.
		String toid=specEntities.get(specposition).getId();
		RequstAddCoutomSpec(spec,toid);		
	}
	
	
	private void RequstAddCoutomSpec(final String spec,String toid){
		RequestParams params=new RequestParams();
		params.addBodyParameter("toid", toid);
		params.addBodyParameter("name", spec);
		params.addBodyParameter("shopid", shopid);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, addspecvalueurl, params, new RequestCallBack<String>() {
			// Kept in the callback so that onFailure and onSuccess can close the dialog opened in
			// onStart.
			private Dialog createLoadingDialog;

			@Override
			public void onStart() {
				super.onStart();
				createLoadingDialog=DilongCustom.createLoadingDialog(SetReleaseSpec.this, "正在加载中");
				createLoadingDialog.show();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				createLoadingDialog.dismiss();
				Toast.makeText(SetReleaseSpec.this, "添加规格失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				createLoadingDialog.dismiss();
				Log.e("添加规格", result.result);
				Gson gson=new Gson();
				// The whole response is mapped to AddspecvalueEty; its res, id and msg decide what
				// processaddspecvalue does.
				AddspecvalueEty addspecvalueEty=gson.fromJson(result.result, AddspecvalueEty.class);
				processaddspecvalue(addspecvalueEty,spec);
			}
		});
	}
	private void processaddspecvalue(AddspecvalueEty addspecvalueEty,String spec){
		// Only res 1 appends the new value; any other res shows the msg text in a toast.
		if (addspecvalueEty.getRes()==1) {
			ChooseSpecEntity chooseSpecEntity = specEntities.get(specposition);
			OptionsEntity newsepc=new OptionsEntity();
			newsepc.setName(spec);
			newsepc.setIsbool(false);
			// The server-issued id is stored as valids, which GetUploadingSpecEntityarrry copies
			// if this value is selected.
			newsepc.setValids(addspecvalueEty.getId());
			newsepc.setSpec(chooseSpecEntity.getName());
			chooseSpecEntity.getSpecvalue().add(newsepc);
			adapter.notifyDataSetChanged();
			
			// Keeps the options text in step with the rows: "red,blue" plus green becomes
			// "red,blue,green", so the list returned under SPECETY includes the new value.
			chooseSpecEntity.setOptions(String.format("%s,%s", chooseSpecEntity.getOptions(),spec));
		}else {
			Toast.makeText(this, addspecvalueEty.getMsg(), Toast.LENGTH_SHORT).show();
		}		
	}
	
}
