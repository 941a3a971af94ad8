/*
 * Builds the product variant list for a release: SetReleaseSpec returns the chosen specs, each
 * with option values, and this screen expands them into every combination, one UploadingSpec row
 * per combination, shown through FillspeclistviewAdapter. Complete returns the rows under SER_KEY
 * and the spec choices under SPECETY with result 1001, only when every row has stock and price.
 * The goback button and the back key return only SPECETY with result 1000.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.FillspeclistviewAdapter;
import com.prisatix.car.entity.ChooseSpecEntity;
import com.prisatix.car.entity.OptionsEntity;
import com.prisatix.car.entity.UploadingSpec;
import com.prisatix.car.entity.SpecObject;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.MyListView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

public class AddReleaseSpec extends Activity {

	private ArrayList<ChooseSpecEntity> specEntities;
	@ViewInject(R.id.listview)
	private MyListView listview=null;
	private FillspeclistviewAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<UploadingSpec> uploadingSpecs=new ArrayList<UploadingSpec>();
	private String shopid;
	private ArrayList<ChooseSpecEntity> arrangedSpecs;
	@OnClick({R.id.addspec,R.id.complete,R.id.goback})
	private void OnClicks(View v){
		switch (v.getId()) {
			case R.id.goback:
				Intent intent1=new Intent();
				Bundle  mBundle1=new Bundle();
				mBundle1.putSerializable("SPECETY", specEntities);
				intent1.putExtras(mBundle1);
				setResult(1000, intent1);
				finish();
				break;
			case R.id.addspec:
				Intent intent=new Intent();
				Bundle  mBundle=new Bundle();
				mBundle.putSerializable("SER_KEY", specEntities);
				intent.putExtras(mBundle);
				intent.setClass(this, SetReleaseSpec.class);
				intent.putExtra("shopid", shopid);
				// Request code 20000 is matched in onActivityResult.
				startActivityForResult(intent,20000);
				break;
			case R.id.complete:
				GetSpecData();
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addreleasespec);
		ViewUtils.inject(this);
		SetState.setTranslucentStatus(this);
		APPCont.getInstance().getActivityManager().pushActivity(this);
		Initview();
	}
	private void Initview() {
		shopid=getIntent().getStringExtra("shopid");
		specEntities=(ArrayList<ChooseSpecEntity>) getIntent().getSerializableExtra("SER_KEY");
		ArrayList<UploadingSpec> specs=(ArrayList<UploadingSpec>) getIntent().getSerializableExtra("Spec");
		if (specs!=null) {
			uploadingSpecs.addAll(specs);
		}
		adapter=new FillspeclistviewAdapter(this,uploadingSpecs);
		listview.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 20000:
			// A null data leaves the current rows. Otherwise specEntities is replaced even if the
			// selection is empty; one spec takes the simple path, several go through the cross
			// product, and an empty selection changes no rows.
			if (data!=null) {
				ArrayList<ChooseSpecEntity> specarry=(ArrayList<ChooseSpecEntity>) data.getSerializableExtra("SER_KEY");
				specEntities=(ArrayList<ChooseSpecEntity>) data.getSerializableExtra("SPECETY");
				if (specarry.size()!=0) {
					if (specarry.size()==1) {
						SetShowOnlyData(specarry);
					}else {
						GetAllArrangement(specarry);
					}
				}
			}
			break;

		default:
			break;
		}

	}
	/**
	 * One row per value of the single spec, each row holding one name/value pair; e.g. a spec with
	 * two values gives two rows.
	 */
	private void SetShowOnlyData(ArrayList<ChooseSpecEntity> specarry) {
		ArrayList<UploadingSpec> uploadingSpec=new ArrayList<UploadingSpec>();
		for (int i = 0; i < specarry.get(0).getSpecvalue().size(); i++) {
			UploadingSpec spec=new UploadingSpec();
			ArrayList<SpecObject>arrayList=new ArrayList<SpecObject>();
			SpecObject	uploadingSpecEntity=new SpecObject();
			uploadingSpecEntity.setName(specarry.get(0).getName());
			uploadingSpecEntity.setValue(specarry.get(0).getSpecvalue().get(i).getName());
			arrayList.add(uploadingSpecEntity);
			spec.setSpecification(arrayList);
			uploadingSpec.add(spec);
		}
		uploadingSpecs.clear();
		uploadingSpecs.addAll(uploadingSpec);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Encodes each value as "specIndex_valueIndex", then folds the first two arrays into their
	 * cross product joined by ";" until two remain, whose product fills totals. E.g. specs with 2
	 * and 3 values: ["0_0","0_1"] × ["1_0","1_1","1_2"] gives 6 entries from "0_0;1_0" to
	 * "0_1;1_2", the later spec varying fastest. sum is the product of the value counts, so a spec
	 * with no values leaves totals empty. arrangedSpecs keeps the list so SetShowData can decode
	 * the indices.
	 */
	private void GetAllArrangement(ArrayList<ChooseSpecEntity> specarry) {
		int sum=1;
		arrangedSpecs=specarry;
		List<String[]> arr= new ArrayList<String[]>();
		for(int i=0;i<specarry.size();i++){
			String str[]=new String[specarry.get(i).getSpecvalue().size()];
			sum*=specarry.get(i).getSpecvalue().size();
			for (int j = 0; j < specarry.get(i).getSpecvalue().size(); j++) {
				StringBuilder builder=new StringBuilder();
				builder.append(i).append("_").append(j);
				str[j]=builder.toString().trim();
			}
			arr.add(str);
		}
		String totals[]=new String[sum];
		while(arr.size()>=2){
			if(arr.size()>2){
				int oneLength=arr.get(0).length;
				int twoLengh=arr.get(1).length;
				String newArr[]=new String[oneLength*twoLengh];
				for(int i=0;i<oneLength;i++){
					for(int m=0;m<twoLengh;m++){
						newArr[i*twoLengh+m]=arr.get(0)[i]+";"
								+arr.get(1)[m];
					}
				}
				arr.remove(0);
				arr.remove(0);
				arr.add(0,newArr);
			}else{
				int oneLength=arr.get(0).length;
				int twoLengh=arr.get(1).length;
				for(int i=0;i<oneLength;i++){
					for(int m=0;m<twoLengh;m++){
						totals[i*twoLengh+m]=arr.get(0)[i]+";"
								+arr.get(1)[m];
					}
				}
				arr.remove(0);
			}
		}
		SetShowData(totals);
	}
	/**
	 * Splits each combination on ";" and each part on "_" to recover spec and value indices, then
	 * looks up the names in arrangedSpecs; e.g. "0_1;1_2" becomes spec 0 with its value 1 and spec
	 * 1 with its value 2.
	 */
	private void SetShowData(String[] totals) {
		ArrayList<UploadingSpec> uploadingSpec=new ArrayList<UploadingSpec>();
		for (int i = 0; i < totals.length; i++) {
			UploadingSpec spec=new UploadingSpec();
			String[] split=totals[i].split(";");
			ArrayList<SpecObject>arrayList=new ArrayList<SpecObject>();
			for (int j = 0; j < split.length; j++) {
				String[] split2=split[j].split("_");
				SpecObject	specEntity=new SpecObject();
				int specIndex=Integer.parseInt(split2[0]);
				specEntity.setName(arrangedSpecs.get(specIndex).getName());
				specEntity.setValue(((OptionsEntity) arrangedSpecs.get(specIndex).getSpecvalue().get(Integer.parseInt(split2[1]))).getName());
				arrayList.add(specEntity);
			}
			spec.setSpecification(arrayList);
			uploadingSpec.add(spec);
		}
		uploadingSpecs.clear();
		uploadingSpecs.addAll(uploadingSpec);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Any row whose stock or price is the empty string blocks completion; b only ever receives
	 * false, so it works as a found flag.
	 */
	private void GetSpecData() {
		ArrayList<Boolean> b=new ArrayList<Boolean>();
		for (int i = 0; i < uploadingSpecs.size(); i++) {
			if ("".equals(uploadingSpecs.get(i).getStock())||"".equals(uploadingSpecs.get(i).getPrice())) {
				b.add(false);
			}
		}
		if (b.contains(false)) {
			StaticData.Settoast(this, "请填写完整规格");
		}else{
			Intent intent=new Intent();
			Bundle  mBundle=new Bundle();
			mBundle.putSerializable("SER_KEY", uploadingSpecs);
			mBundle.putSerializable("SPECETY", specEntities);
			intent.putExtras(mBundle);
			setResult(1001,intent);
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		APPCont.getInstance().getActivityManager().popActivity(this);
	}

	//按手机返回键
	@Override
	public void onBackPressed() {
		// Same as goback: result 1000 with only SPECETY, so the caller keeps the spec choices but
		// gets no rows.
		Intent intent=new Intent();
		Bundle  mBundle=new Bundle();
		mBundle.putSerializable("SPECETY", specEntities);
		intent.putExtras(mBundle);
		setResult(1000, intent);
		finish();
	}
}
