/*
 * Shows a paged, filterable list of used cars loaded from the server, with one shared popup grid
 * for choosing the type, brand, price, car age and source filters. Each filter tab sets CURRENT
 * and fills the grid with its options. The grid's click handler reads CURRENT to update the
 * matching filter fields and tab labels, closes the popup and, 500 ms later, puts the list into
 * refreshing. A refresh resets to page 1 and bumps refreshseq before GetData posts every filter,
 * while reaching the last item requests the next page. Initdata then replaces or appends the shown
 * cars. The release button sends logged-out users to login and checks cached verification states 0
 * and 2 with the server.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.PopScreeningAdapter;
import com.prisatix.car.adapter.UsedCarListAdapter;
import com.prisatix.car.entity.Brand;
import com.prisatix.car.entity.CarEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedCar extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener {
	/**
	 * Load kinds passed to GetData and Initdata: DROPDOWN reloads from page 1 and ends the refresh
	 * animation, while PULLDOWN appends the next page.
	 */
	private static final int DROPDOWN = 0;
	private static final int PULLDOWN = 1;
	/**
	 * Which filter the shared grid is showing: 1 type, 2 brand, 3 price, 4 car age, 5 source.
	 * OnClicks sets it before the popup opens, and both the grid click handler and GetModelData's
	 * success callback read it later.
	 */
	private int CURRENT;
	private PullToRefreshBase.Mode CurrentMode;
	 private PopupWindow popwindow;
	 @ViewInject(R.id.tx_price)
	 private TextView tx_price;
	 /**
	  * Display labels for the price grid. Index i pairs with UploadPriceData[i], so both arrays
	  * must keep the same length and order.
	  */
	 private String[] PriceData=new String[]{"不限","1万元以内","1-2万元","2-3万元","3-5万元","5-8万元","8-12万元","12-18万元","18-24万元","24-40万元","50万元以上"};
	 /**
	  * Values sent to the server as min_max. The empty entries at index 0 and at the last index
	  * are never split, because the click handler handles those two positions on its own.
	  */
	 private String[] UploadPriceData=new String[]{"","0_1","1_2","2_3","3_5","5_8","8_12","12_18","18_24","24_40",""};
	 private String[] CarageData=new String[]{"不限","1年以内","1-3年","3-5年","5-8年","8年以上"};
	 /**
	  * Car age uses the same pairing: index i of CarageData is sent as UploadCarageData[i].
	  */
	 private String[] UploadCarageData=new String[]{"","0_1","1_3","3_5","5_8",""};
	 private String[] SourceData=new String[]{"不限","个人","商家"};
	 /**
	  * Filter values sent by GetData; an empty string turns that filter off.
	  */
	 private String catename="";
	 private String brandname="";
	 private String minprice="";
	 private String maxprice="";
	 private String minage="";
	 private String maxage="";
	 private String source="";
	 private String textcontent;
	 private String curarea;
	 
	 @ViewInject(R.id.listview)
	 private PullToRefreshListView listview = null;
	 private String url= StaticData.SERVER_ADDRESS+"/json/car/list.aspx";
	 private UsedCarListAdapter adapter;
	 private ArrayList<CarEntity> Showcararry = new ArrayList<CarEntity>();
	 
	 private String modelurl=StaticData.SERVER_ADDRESS+"/json/cate/list.aspx";
	 private String authenticurl = StaticData.SERVER_ADDRESS+"/json/member/info/getauthentic.aspx";
	 
	 @ViewInject(R.id.tab_layout)
	 private LinearLayout tab_layout=null;
	 @ViewInject(R.id.transparent_bg)
	 private View transparent_bg=null;
	 private View contentView;
	 /**
	  * Cached type list from GetModelData, where each entry holds its own brands. It stays null
	  * until the first fetch succeeds.
	  */
	 private ArrayList<Brand> brandarry;
	 
	 /**
	  * Id of the selected type, kept equal to catename and used to pick brands. While it is empty
	  * the brand popup will not open.
	  */
	 private String carmodelid="";
	 private String brandurl=StaticData.SERVER_ADDRESS+"/json/cate/list.aspx";
	 private GridView myGridView;
	 
	 @ViewInject(R.id.catename_tx)
	 private TextView catename_tx=null;
	 @ViewInject(R.id.brand_tx)
	 private TextView brand_tx=null;
	 @ViewInject(R.id.price_tx)
	 private TextView price_tx=null;
	 @ViewInject(R.id.carage_tx)
	 private TextView carage_tx=null;
	 @ViewInject(R.id.source_tx)
	 private TextView source_tx=null;
	 
	 /**
	  * Each filter case sets CURRENT before opening the popup, so the later grid click knows which
	  * filter to change.
	  */
	 @OnClick({R.id.goback,R.id.release,R.id.source,R.id.brand,R.id.carage,R.id.catename_button,R.id.price_tx})
		private void OnClicks(View v){
			Intent intent = new Intent();
	    	switch (v.getId()) {
			case R.id.goback: //返回
				finish();
				break;
			case R.id.release:
				// An empty member id means the user is not logged in. Cached verification states 0
				// and 2 are re-checked with the server, and any other state opens the release
				// screen directly.
				if("".equals(StaticData.memberid)){
					intent.setClass(UsedCar.this, LoginActivity.class);
					startActivity(intent);
				}else{
					if(StaticData.isauthentic==0||StaticData.isauthentic==2){
						IsCertification();
					}else{
				    	intent.setClass(UsedCar.this, ReleaseUsendCar.class);
				    	startActivity(intent);
					}
				}
				break;
			case R.id.source:
				CURRENT=5;
				SetSource();
				break;
			case R.id.brand:
				CURRENT=2;
				// Brands are listed per type, so a type must be chosen first. The type tree is
				// fetched again here, and InitBrand then filters it.
				if(TextUtils.isEmpty(carmodelid)){
				  Toast.makeText(UsedCar.this, "请先选择车型!", Toast.LENGTH_SHORT).show();
				}else{
					GetModelData(CURRENT);
				}
				break;
			case R.id.carage:
				CURRENT=4;
				SetCaragePop();
				break;
			case R.id.catename_button:
				CURRENT=1;
				// Reuse the cached type list when it has entries; otherwise fetch it and let the
				// success callback open the popup.
				if(brandarry==null||brandarry.size()<=0){
					GetModelData(CURRENT);
				}else{
					initmodel();
				}
				break;
			case R.id.price_tx:
				CURRENT=3;
				SetPricePop();
				break;
			}
		}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, and the layout must be set before ViewUtils.inject
		// can bind the annotated views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usedcar);
		ViewUtils.inject(this);
		 SetState.setTranslucentStatus(UsedCar.this, 3);
		 // Registers this screen with the app's activity stack; onDestroy removes it.
		 APPCont.getInstance().getActivityManager().pushActivity(UsedCar.this);
		// The popup is built before InitView schedules the first load.
		Initpopview();
		InitView();
	}
	/**
	 * 初始化pop
	 * */
	private void Initpopview() {
		     contentView=LayoutInflater.from(this).inflate(R.layout.pop_usedcar_screening, null);
			 // Full-width popup created with the focusable flag set, so it takes touch and key
			 // focus while shown.
			 popwindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
			 popwindow.setTouchable(true); 
			 popwindow.setAnimationStyle(R.style.PopupWindowAnimation);
		     // A background drawable is set so that a tap outside the popup can dismiss it.
		     popwindow.setBackgroundDrawable(new BitmapDrawable()); 
			 popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Every method that shows the popup makes this dimming overlay visible.
						// Hiding it here covers both a selection and an outside tap.
						transparent_bg.setVisibility(View.GONE);
					}
				});
			 myGridView=(GridView) contentView.findViewById(R.id.gv);
			 myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					// In every grid, position 0 clears the filter: it is an empty Brand in the
					// type and brand lists and an empty upload value in the others.
					if(CURRENT==1){
						if(position!=0){
							  Brand brand = (Brand) arg0.getItemAtPosition(position);
							  // Picking a different type clears the brand filter, because that
							  // brand belonged to the old type. Picking the same type again keeps
							  // the brand.
							  if(!TextUtils.isEmpty(carmodelid)&&!carmodelid.equals(brand.getId())){
								  brand_tx.setText("品牌");
								  brandname="";
							  }
							  carmodelid = brand.getId();
							  catename_tx.setText(brand.getName());
							  catename=brand.getId();
						}else{
							if(!TextUtils.isEmpty(carmodelid)){
								brand_tx.setText("品牌");
								brandname="";
							}
							carmodelid="";
							catename_tx.setText("类型");
							catename="";
						}
					}else if(CURRENT==2){
						if(position!=0){
							Brand brand = (Brand) arg0.getItemAtPosition(position);
							brand_tx.setText(brand.getName());
							brandname=brand.getId();
						}else{
							brand_tx.setText("品牌");
							brandname="";
						}
					}else if(CURRENT==3){//点击价格
						if(position==0){
							minprice="";
							maxprice="";
							tx_price.setText("价格");
						}else if(position == UploadPriceData.length - 1){
							minprice="50";
							maxprice="";
							tx_price.setText("50万以上");
						}else{
							// Middle positions split the upload value. For example, position 3
							// gives "2_3", so minprice is 2, maxprice is 3 and the label reads
							// 2-3万.
							String[] pricearr=UploadPriceData[position].split("_");
							minprice=pricearr[0];
							maxprice=pricearr[1];
							tx_price.setText(String.format("%s-%s万", minprice,maxprice));
						}
					}else if(CURRENT==4){
						if(position==0){
							minage="";
							maxage="";
							carage_tx.setText("车龄");
						}else if(position==UploadCarageData.length-1){
							minage="8";
							maxage="";
							carage_tx.setText("8年以上");
						}else{
							String[] ageparr=UploadCarageData[position].split("_");
							minage=ageparr[0];
							maxage=ageparr[1];
							carage_tx.setText(String.format("%s-%s年", minage,maxage));
						}
					}else if(CURRENT==5){
						if(position==0){
							source_tx.setText("来源");
							source="";
						}else{
							// For source, the label text itself is sent rather than a code.
							source_tx.setText(SourceData[position]);
							source=SourceData[position];
						}
					}
					// The new filter takes effect by putting the list into refreshing after 500
					// ms, which leads to onRefresh and a reload from page 1.
					popwindow.dismiss();
		    		new Handler().postDelayed(new Runnable(){
		    			@Override
		    			public void run() {
		    				listview.setRefreshing();
		    			}
		    		}, 500);
				}
			 });
	}
	/**
	 * 设置来源的Pop
	 * */
	private void SetSource() {
		// The source, age and price grids reuse one popup and one grid view, and the adapter is
		// replaced on each opening. The string-array grids pass 3, while the brand and type lists
		// pass 1 and 2.
		PopScreeningAdapter adapter=new PopScreeningAdapter(UsedCar.this,SourceData,3);
		myGridView.setAdapter(adapter);
		popwindow.showAsDropDown(tab_layout); 
		transparent_bg.setVisibility(View.VISIBLE);
	}
	/**
	 * 车龄Pop内容
	 * */
	private void SetCaragePop() {
		PopScreeningAdapter adapter=new PopScreeningAdapter(UsedCar.this,CarageData,3);
		myGridView.setAdapter(adapter);
		popwindow.showAsDropDown(tab_layout); 
		transparent_bg.setVisibility(View.VISIBLE);
	}
	/**
	 * 价格pop
	 * */
	private void SetPricePop() {
		PopScreeningAdapter adapter=new PopScreeningAdapter(UsedCar.this,PriceData,3);
		myGridView.setAdapter(adapter);
		popwindow.showAsDropDown(tab_layout); 
		transparent_bg.setVisibility(View.VISIBLE);
	}
	/**
	 * 获取类型、品牌
	 * */
	private void GetModelData(final int what) {
		RequestParams params = new RequestParams();
		  params.addQueryStringParameter("sign", "3");
		  params.addQueryStringParameter("level", "2");
		  HttpUtils http = new HttpUtils();
		  http.send(HttpRequest.HttpMethod.POST, modelurl, params,
		    new RequestCallBack<String>() {

		     @Override
		     public void onStart() {
		    	 StaticData.ShowDialog(UsedCar.this, "正在拼命加载");
		     }

		     @Override
		     public void onFailure(HttpException exception, String msg) {
		    	 StaticData.DissDialog();
		    	 StaticData.Settoast(UsedCar.this, "请求失败");
		     }

		     @Override
		     public void onSuccess(ResponseInfo<String> responseInfo) {
		    	 StaticData.DissDialog();
		      try {
		        JSONObject jo = new JSONObject(responseInfo.result);
		        String elements = jo.getString("elements");
		        Gson gson = new Gson();
		        JsonParser parser = new JsonParser();
		        // The elements value is read as a string and parsed again into a JSON array, which
		        // Gson maps to Brand objects.
		        JsonArray array = (JsonArray) parser.parse(elements);
		        brandarry = gson
		          .fromJson(array, new TypeToken<List<Brand>>() {
		          }.getType());
		        if(CURRENT==1){
		        	initmodel();
		        }else{
		        	InitBrand();
		        }
		      } catch (JSONException e) {
		       e.printStackTrace();
		      }
		     }
		  });
	}
	/**
	  * 品牌popwindow
	  * */
	 private void InitBrand() {
		 // An empty Brand goes first so that position 0 is the unrestricted entry. It is followed
		 // by the brands of the entry whose id equals carmodelid. If no entry matches, only the
		 // empty row is shown.
		 ArrayList<Brand> arrybrand =new ArrayList<Brand>();
		 arrybrand.add(new Brand());
		for (int i=0;i<brandarry.size();i++) {
			if(carmodelid.equals(brandarry.get(i).getId())){
				arrybrand.addAll(brandarry.get(i).getBrand());
			}
		}
		PopScreeningAdapter adapter=new PopScreeningAdapter(UsedCar.this,arrybrand,1);
		myGridView.setAdapter(adapter);
		popwindow.showAsDropDown(tab_layout); 
		transparent_bg.setVisibility(View.VISIBLE);
	}
	/**
	 * Type popup: the empty row first, then every cached type.
	 */
	private void initmodel() {
		 ArrayList<Brand> arrybrand =new ArrayList<Brand>();
		 arrybrand.add(new Brand());
		 arrybrand.addAll(brandarry);
		 PopScreeningAdapter adapter=new PopScreeningAdapter(UsedCar.this,arrybrand,2);
		 myGridView.setAdapter(adapter);
		popwindow.showAsDropDown(tab_layout); 
		transparent_bg.setVisibility(View.VISIBLE);
	}
	private void InitView() {
		 // The opening screen may pass a brand, an area and search text. A missing extra is null,
		 // and GetData sends an empty area or empty text as an empty string.
		 brandname=getIntent().getStringExtra("brandid");
		 curarea=getIntent().getStringExtra("curarea");
		 textcontent=getIntent().getStringExtra("textcontent");
		 listview.setOnItemClickListener(UsedCar.this);
		 listview.setOnRefreshListener(UsedCar.this);
		 listview.setOnLastItemVisibleListener(UsedCar.this);
		 // The first load starts the same way as a filter change: through a delayed setRefreshing.
		 new Handler().postDelayed(new Runnable(){
			 @Override
			 public void run() {
				 listview.setRefreshing();
			 }
		 }, 500);
	}
	/**
	 * Page number sent as pn. onRefresh resets it to 1, and onLastItemVisible raises it before
	 * each request.
	 */
	private int pn=1;
	/**
	 * Raised on every refresh. GetData captures it so that a page request finishing after a newer
	 * refresh can be recognised.
	 */
	private int refreshseq=0;
	/**
	 * 查询
	 * */
	private void GetData(final int what) {
		  // A page load whose seq no longer matches was overtaken by a refresh. Its success is
		  // ignored, and its failure leaves pn alone because onRefresh already reset it.
		  final int seq = refreshseq;
		  RequestParams params = new RequestParams();
		    // Page size is 30. Every filter is sent, with unused ones as empty strings.
		    params.addQueryStringParameter("ps", "30");
			params.addQueryStringParameter("pn", pn+"");
			params.addQueryStringParameter("catename", catename);
			params.addQueryStringParameter("brand",brandname);
			params.addQueryStringParameter("minprice",minprice);
			params.addQueryStringParameter("maxprice",maxprice);
			params.addQueryStringParameter("minage",minage);
			params.addQueryStringParameter("maxage",maxage);
			params.addQueryStringParameter("source",source);
			params.addQueryStringParameter("name",TextUtils.isEmpty(textcontent)?"":textcontent);
			params.addQueryStringParameter("area",TextUtils.isEmpty(curarea)?"":curarea);
		  HttpUtils http = new HttpUtils();
		  http.send(HttpRequest.HttpMethod.POST, url, params,
		    new RequestCallBack<String>() {

		     @Override
		     public void onFailure(HttpException exception, String msg) {
		      // A failed refresh only ends the animation. A failed page load undoes the pn
		      // increment, so the next attempt asks for the same page again.
		      if (what == DROPDOWN) {
		       listview.onRefreshComplete();
		      } else if (seq == refreshseq) {
		       pn--;
		      }
		      StaticData.Settoast(UsedCar.this, "请求失败");
		     }

		     @Override
		     public void onSuccess(ResponseInfo<String> responseInfo) {
		      Log.e("二手车", responseInfo.result);
		      // Refresh results are applied no matter which seq they carry.
		      if (what == DROPDOWN) {
		       listview.onRefreshComplete();
		      } else if (seq != refreshseq) {
		       return;
		      }
		      try {
		        JSONObject jo = new JSONObject(responseInfo.result);
		        String elements = jo.getString("elements");
		        Gson gson = new Gson();
		        JsonParser parser = new JsonParser();
		        JsonArray array = (JsonArray) parser.parse(elements);
		        ArrayList<CarEntity> cararry = gson.fromJson(array,
		          new TypeToken<List<CarEntity>>() {}.getType());
		        Initdata(what,cararry);
		      } catch (JSONException e) {
		       e.printStackTrace();
		      }
		     }
		    });
	}
	private void Initdata(int what, ArrayList<CarEntity> cararry) {
		// DROPDOWN (0), or any load before an adapter exists, replaces the shown cars and builds a
		// new adapter. Any other value appends to the existing adapter.
		if (what==DROPDOWN||adapter==null) {
			Showcararry.clear();
			Showcararry.addAll(cararry);
			BitmapUtils img=new BitmapUtils(UsedCar.this);
			// 快速滑动时暂停加载图片
			listview.setOnScrollListener(
			 new PauseOnScrollListener(img, false, true));
			adapter = new UsedCarListAdapter(UsedCar.this, Showcararry, img);
			listview.setAdapter(adapter);
		} else {
		  // An empty page shows the all-loaded toast only when more than 30 cars are already
		  // listed. Otherwise the empty result adds nothing.
		  if (cararry.size() == 0 && Showcararry.size()>30) {
		   StaticData.Settoast(UsedCar.this, "数据已全部加载");
		  } else {
			  Showcararry.addAll(cararry);
			  adapter.notifyDataSetChanged();
		  }
		}
	}
	@Override
	public void onLastItemVisible() {
		  // Advance first so GetData sends the next page number; the failure path rolls this back.
		  pn++;
		  GetData(PULLDOWN);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		final int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
		  String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), flag);
		  CurrentMode = refreshView.getCurrentMode();
		  refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		  // Reset paging and make any page load still in flight stale before reloading.
		  pn=1;
		  refreshseq++;
		  GetData(DROPDOWN);
	}
	 @Override
	  public void onItemClick(AdapterView<?> parent, View v, int position,
	    long id) {
	   // Subtracting one maps the list position to the adapter index, which assumes one header row
	   // sits above the items.
	   CarEntity item = adapter.getItem(position - 1);
	   Intent intent = new Intent();
	   intent.setClass(UsedCar.this, UsedCarDetails.class);
	   intent.putExtra("id", item.getId());
	   startActivity(intent);
	  }
	/**
	 * 是否认证
	 * */
	private void IsCertification() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberid", StaticData.memberid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, authenticurl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						StaticData.ShowDialog(UsedCar.this, "正在加载中");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						StaticData.DissDialog();
						StaticData.Settoast(UsedCar.this, "加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						StaticData.DissDialog();
						Log.e("===", arg0.result);
						try {
							JSONObject jo = new JSONObject(arg0.result);
							String res = jo.getString("res");
							if ("1".equals(res)) {
								String isauthentic = jo.getString("isauthentic"); 
								StaticData.isauthentic=Integer.parseInt(isauthentic);
								Intent intent=new Intent();
								if(Integer.parseInt(isauthentic)==0){//未认证
									intent.setClass(UsedCar.this, RealNameAuthentication.class);
								}else if(Integer.parseInt(isauthentic)==1){//认证成功
								    intent.setClass(UsedCar.this, ReleaseUsendCar.class);
								}else if(Integer.parseInt(isauthentic)==2){//等待审核
									intent.setClass(UsedCar.this, WaitAvoidAuditing.class);
								}
								// Start an activity only when one of the three states set a target
								// class.
								if (intent.getComponent() != null) {
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Matches the push done in onCreate.
		 APPCont.getInstance().getActivityManager().popActivity(UsedCar.this);
	} 
}
