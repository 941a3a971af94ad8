/*
 * Shows a paged list of posts fetched from the server and lets the user narrow it by departure
 * region, destination region, time, tonnage and vehicle length. Each filter button sets CURRENTPOP
 * and fills one shared bottom PopupWindow grid, from a server list or from dates built locally. A
 * pick updates the filter fields and calls refurbish, which starts the list's refresh so onRefresh
 * reloads page 1 through Getdata(DROPDOWN). Reaching the last row fetches the next page and
 * appends it. Region picks drill down through GetCity: names are gathered in am_city_are, copied
 * into out_city_are or ds_city_are, and sent joined with "_".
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.prisatix.car.adapter.SeekCargoAdapter;
import com.prisatix.car.entity.CarLengthListEty;
import com.prisatix.car.entity.CityEntity;
import com.prisatix.car.entity.SeekCarEntity;
import com.prisatix.car.entity.TonnagelistEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.GetDate;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	寻货
**/
public class SeekCargo extends Activity implements AdapterView.OnItemClickListener ,PullToRefreshBase.OnRefreshListener,PullToRefreshBase.OnLastItemVisibleListener{
/**
 * Shared by all five filters. Its title, column count and adapter are replaced each time a filter
 * opens, and CURRENTPOP records which filter is showing.
 */
private PopupWindow popwindow;//选择PopWindow
private View contentView;
private TextView title,complete;
private GridView lv;
/**
 * Request kinds passed to Getdata: DROPDOWN reloads from page 1 and replaces the list, PULLDOWN
 * fetches the page in pn and appends it.
 */
private static final int DROPDOWN = 0;
private static final int PULLDOWN = 1;
private PullToRefreshBase.Mode CurrentMode;
/**
 * Filter values for the list request, where an empty string means no filter. setout_params and
 * destination_params hold only the last picked region name for the tags; the request itself sends
 * the joined region lists.
 */
private String setout_params="",destination_params="",usetime_params="", carlength_params="",cartonnage_params="";
private WindowManager.LayoutParams lp;
/**
 * Depth of the current region drill-down, reset to 1 when the popup closes. CityRefresh raises it
 * by one per child list, and initusetime fetches children only while it is below 3, so the third
 * list shown is the one whose tap commits.
 */
private int arealevel=1;//地点区域级别
private ArrayList<CityEntity>cityentity;
/**
 * weightarry and conductorarry start with built-in choices. processdata and processcarlength
 * replace them with "不限" followed by the names the server returns.
 */
private String[]showcities,uploaddates,showdates,
 weightarry = { "不限", "2吨", "4吨", "6吨", "8吨", "10吨","12吨", "14吨","16吨", "18吨","20吨" },
 conductorarry = {"不限", "3米", "3.8米", "4米", "4.2米", "4.3米","4.6米", "5米", "5.7米", "6.2米","6.8米", "7.2米", "7.6米", "8米","8.6米", "9.6米", "12米", "12.5米","13米","13.5米","17.5米","18米","20米"};
/**
 * CURRENTPOP codes: 1 departure, 2 time, 3 tonnage, 4 length, 5 destination. first and refresh are
 * passed to GetCity to choose between SetStartting for the top list and CityRefresh for a child
 * list.
 */
private int CURRENTPOP,first=1,refresh=2;
@ViewInject(R.id.listview)
private PullToRefreshListView listview = null;
private    String url=StaticData.SERVER_ADDRESS+"/json/usecar/list.aspx";
private ArrayList<SeekCarEntity>ShowcarEntities=new ArrayList<SeekCarEntity>();
private SeekCargoAdapter seekadapter;
private String       cityurl=StaticData.SERVER_ADDRESS+"/json/area/list.aspx";
/**
 * Grid adapter for the popup. SetStartting, SetWeight, Setconductor and SetpopTime replace it.
 * CityRefresh keeps it and swaps its data, and initusetime reads data[0] to detect the "不限" header
 * cell.
 */
private ReleasehiringAdapter adapter = new ReleasehiringAdapter(this, null);
@ViewInject(R.id.tag_setout)
private TextView tag_setout = null;
@ViewInject(R.id.tag_destination)
private TextView tag_destination = null;
@ViewInject(R.id.tag_usetime)
private TextView tag_usetime = null;
@ViewInject(R.id.tag_cartonnage)
private TextView tag_cartonnage = null;
@ViewInject(R.id.tag_carlength)
private TextView tag_carlength = null;
/**
 * Page number sent as pn. onRefresh sets it to 1, onLastItemVisible increments it, and a failed
 * load-more decrements it again.
 */
private int pn=1;
/**
 * out_city_are and ds_city_are hold the committed departure and destination paths, which Getdata
 * sends. am_city_are holds the path being built during the open drill-down.
 */
private List<String>out_city_are=new ArrayList<String>();
private List<String>ds_city_are=new ArrayList<String>();
private List<String>am_city_are=new ArrayList<String>();
private CarLengthListEty carLengthlistEty;
private TonnagelistEntity tonnagelistEntity;
/**
 * Parsed server items. Grid position p maps to index p-1, because cell 0 is "不限".
 */
private List<CarLengthListEty.CarLength>carLengthety;
private List<TonnagelistEntity.Tonnage>tonnages;   
private String carlength=StaticData.SERVER_ADDRESS+"/json/usecar/lengthlist.aspx";
     @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekcargo);
		// Injection must run before Initpopview and initview, which use the @ViewInject fields
		// such as listview and the tag TextViews.
		ViewUtils.inject(this);
		  SetState.setTranslucentStatus(this, 4); 
		// Window attributes are kept so ShowPopView can dim the screen and the dismiss listener
		// can restore it.
		lp = getWindow().getAttributes();
		// Registers this activity with the app's activity manager; onDestroy removes it.
		APPCont.getInstance().getActivityManager().pushActivity(this);
	    Initpopview();
	    initview();
	}
     /** 初始化弹出界面*/
     private void Initpopview(){
	  	contentView=LayoutInflater.from(this).inflate(R.layout.pop_seekcargo, null);
	  	
	  	// Full width, 240dp converted to pixels, and focusable. Together with the background
	  	// drawable set below, this lets a touch outside the popup dismiss it.
	  	popwindow=new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dip2px(this, 240.0f), true);
	  	popwindow.setTouchable(true);
	  	popwindow.setAnimationStyle(R.style.main_menu_animstyle);        
	  	popwindow.setBackgroundDrawable(new BitmapDrawable());
		// Every way the popup closes undims the window and resets arealevel, so the next region
		// drill-down starts again at the top level.
		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha=1.0f;
				getWindow().setAttributes(lp);
				arealevel=1;
			}
		});
	  	InitOnClickview();
     }
     /**
      * 给弹出PopWindow加监听器
     */
     private  void InitOnClickview(){
     	title=(TextView) contentView.findViewById(R.id.title);
     	complete=(TextView) contentView.findViewById(R.id.complete);
     	lv=(GridView) contentView.findViewById(R.id.listview);
     	// For the region filters, "complete" commits whatever partial path am_city_are holds, even
     	// before the third level. For the other filters AgainRequest does nothing, so the tap only
     	// closes the popup.
     	complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				AgainRequest();
			}
		});
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				String itemname=(String)arg0.getItemAtPosition(position);
				if(CURRENTPOP==1){
					// "不限" at position 0 appears only in the top list built by SetStartting, so
					// tapping it clears both paths and removes the departure filter. Child lists
					// from CityRefresh have no header, so their position 0 is a real region.
					if( position== 0&&TextUtils.equals("不限", itemname)){
		    		 am_city_are.clear();
		    		 out_city_are.clear();
		    		 setout_params="";
		    		 tag_setout.setText("出发地");
		    		 popwindow.dismiss();
		    		 refurbish();
		    	 }else{
		    		 initusetime(itemname,position);
		    	 }
				}else if(CURRENTPOP==2){
			    	// The last cell, "长久", sits one past the end of uploaddates, so that position
			    	// cannot index the array. Other cells send the raw date string rather than the
			    	// label shown, such as "今天".
			    	if(position==uploaddates.length){
			    		usetime_params="长久";
			    	}else{
			    		usetime_params=uploaddates[position];
			    	}
					tag_usetime.setText(usetime_params);
					popwindow.dismiss();
					refurbish();
			    }else if(CURRENTPOP==3){
			    	if(position==0){
			    		cartonnage_params="";
						tag_cartonnage.setText("吨位");
			    	}else{
			    		// Shifted by one for the "不限" cell: tapping position 3 sends
			    		// tonnages.get(2)'s id.
			    		cartonnage_params=tonnages.get(position-1).getTonnageid();
						tag_cartonnage.setText((String)arg0.getItemAtPosition(position));
			    	}
					popwindow.dismiss();
					refurbish();
			    }else if(CURRENTPOP==4){
			    	if(position==0){
			    		carlength_params="";
						tag_carlength.setText("车长");
			    	}else{
			    		// The same one-cell shift as tonnage: tapping position 1 selects
			    		// carLengthety.get(0).
			    		carlength_params=carLengthety.get(position-1).getId();
						tag_carlength.setText((String)arg0.getItemAtPosition(position));
			    	}
					popwindow.dismiss();
					refurbish();
			    }else if(CURRENTPOP==5){
			    	 if( position== 0&&TextUtils.equals("不限", itemname)){
			    		 am_city_are.clear();
			    		 ds_city_are.clear();
			    		 destination_params="";
			    		 tag_destination.setText("目的地");
			    		 popwindow.dismiss();
			    		 refurbish();
			    	 }else{
			    		 initusetime(itemname,position);
			    	 }
			    }
			}
		});
     }
     /**
      * Copies the in-progress path into the committed list for the open region filter and labels
      * the tag with its last name. For example, am_city_are [A, B] gives out_city_are [A, B], the
      * tag "B" and a setout of "A_B". An empty path clears the filter and restores the default tag
      * text.
      */
     private void AgainRequest(){//多级列表后 在外城市查询
    	 if(CURRENTPOP==1||CURRENTPOP==5){
    		 if(CURRENTPOP==1){
    			 out_city_are.clear();
    			 setout_params="";
    			 tag_setout.setText("出发地");
    			 for(int i=0;i<am_city_are.size();i++){
    				 out_city_are.add(am_city_are.get(i));
    				 if(i==am_city_are.size()-1){
    					 setout_params=am_city_are.get(i);
    					 tag_setout.setText(setout_params);
    				 }
    			 }
    		 }else{
    			 ds_city_are.clear();
    			 destination_params="";
    			 tag_destination.setText("目的地");
    			 for(int i=0;i<am_city_are.size();i++){
    				 ds_city_are.add(am_city_are.get(i));
    				 if(i==am_city_are.size()-1){
    					 destination_params=am_city_are.get(i);
    					 tag_destination.setText(destination_params);
    				 }
    			 }
    		 }

    		 refurbish();
    	 }
     }
     private void refurbish(){
  		// Defers listview.setRefreshing() by 300 ms. The refresh control then invokes onRefresh,
  		// which resets pn and reloads page 1 with the new filters.
  		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.setRefreshing();
			}
		}, 300);
     }
     /**
      * Handles a region tap that is not the top "不限". Names containing "台湾" or "行政区" are committed
      * at once with no child fetch. Otherwise the next level is fetched while arealevel is below
      * 3, and at level 3 the tapped name is committed.
      */
     private void initusetime(String itemname,int position){
    	 if(itemname.contains("台湾")||itemname.contains("行政区")){
    		 if(CURRENTPOP==1){
   			 am_city_are.add(itemname);
			 	out_city_are.clear();
    			 for(int i=0;i<am_city_are.size();i++){
    				 out_city_are.add(am_city_are.get(i));
    			 }
				 setout_params=itemname;
				 tag_setout.setText(itemname);
			}else{
				am_city_are.add(itemname);
				ds_city_are.clear();
    			 for(int i=0;i<am_city_are.size();i++){
    				 ds_city_are.add(am_city_are.get(i));
    			 }
				 destination_params=itemname;
				 tag_destination.setText(itemname);
			}
			popwindow.dismiss();
			  new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.setRefreshing();
					}
				}, 300);
    	 }else{
    		  if(arealevel<3){
        		  	// The top list has "不限" at index 0, so grid positions run one ahead of
        		  	// cityentity there and position-1 is used. For example, with cells ["不限", X,
        		  	// Y], tapping Y at 2 reads cityentity.get(1). Child lists have no header, so
        		  	// their position maps directly.
        		  	String name =adapter.data[0];
        		  	if(!TextUtils.equals("不限", name)){
        		  		 am_city_are.add(cityentity.get(position).getName());
        		  		 GetCity(cityentity.get(position).getId(),cityentity.get(position).getName(),refresh);
        		  	}else{
        		  		am_city_are.add(cityentity.get(position-1).getName());
        		  		GetCity(cityentity.get(position-1).getId(),cityentity.get(position-1).getName(),refresh);
        		  	}
        		 }else{
        			 // Final level: append the tapped name, copy the whole path into the committed
        			 // list of the open filter (departure or destination), label the tag, close
        			 // the popup and reload after the same 300 ms delay.
        			 if(CURRENTPOP==1){
        				 am_city_are.add(itemname);
        				 out_city_are.clear();
        				 for(int i=0;i<am_city_are.size();i++){
        					 out_city_are.add(am_city_are.get(i));
        				 }
        				 setout_params=itemname;
        				 tag_setout.setText(itemname);
        			 }else{
        				 am_city_are.add(itemname);
        				 ds_city_are.clear();
        				 for(int i=0;i<am_city_are.size();i++){
        					 ds_city_are.add(am_city_are.get(i));
        				 }
        				 destination_params=itemname;
        				 tag_destination.setText(itemname);
        			 }
        			 popwindow.dismiss();
        		  new Handler().postDelayed(new Runnable() {
        				@Override
        				public void run() {
        					listview.setRefreshing();
        				}
        			}, 300);
        		 }   		 
    	 }

     }

	 private  void initview(){
		 listview.setOnRefreshListener(this);
		 listview.setOnLastItemVisibleListener(this);
		 listview.setOnItemClickListener(this);
		  // The first page loads by programmatically starting a refresh, which routes through
		  // onRefresh like a user pull.
		  new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.setRefreshing();
				}
			}, 300);
	 }
	 private void Getdata(final int what){
		RequestParams params=new RequestParams();
		// Page size 30, which initdata's more-than-30 check uses to decide when everything has
		// been loaded.
		params.addQueryStringParameter("ps", "30");
		params.addQueryStringParameter("pn", pn+"");
		StringBuilder out_builder=new StringBuilder();
	    // Joins the departure path with "_", so [A, B, C] is sent as "A_B_C". An empty path sends
	    // an empty setout, meaning no filter.
	    for (int i = 0; i < out_city_are.size(); i++) {
	       if (i == 0){
	    	   out_builder.append(out_city_are.get(i));
	         }else{
	        	 out_builder.append("_").append(out_city_are.get(i));
	         }
	    }
	    if(TextUtils.isEmpty(out_builder)){
	    	params.addQueryStringParameter("setout", "");
	    }else{
	    	params.addQueryStringParameter("setout",out_builder.toString());
	    }
	    Log.e("setout", out_builder.toString());
	  
		StringBuilder ds_builder=new StringBuilder();
	    for (int i = 0; i < ds_city_are.size(); i++) {
	       if (i == 0){
	    	   ds_builder.append(ds_city_are.get(i));
	         }else{
	        	 ds_builder.append("_").append(ds_city_are.get(i));
	         }
	    }
	    if(TextUtils.isEmpty(ds_builder)){
	    	params.addQueryStringParameter("destination", "");
	    }else{
	    	params.addQueryStringParameter("destination",ds_builder.toString());
	    }
	    Log.e("destination", ds_builder.toString());
		params.addQueryStringParameter("usetime",usetime_params);
		params.addQueryStringParameter("carlength",carlength_params);
		params.addQueryStringParameter("cartonnage",cartonnage_params);
		// type is always "1" for this list.
		params.addQueryStringParameter("type","1");
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				 StaticData.Settoast(SeekCargo.this, "请求失败");
				 // Only a pull-to-refresh request (DROPDOWN) has a refresh indicator to stop.
				 // Load-more requests have none.
				 if(what==DROPDOWN){
					 listview.onRefreshComplete();
					}else{
						// Undoes the increment from onLastItemVisible so the next attempt asks for
						// the same page again.
						pn--;
					}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("====", response.result);
				if(what==DROPDOWN){
				 listview.onRefreshComplete();
				}
				try {            
					// The response must carry an "elements" field holding JSON array text. Only a
					// JSONException from reading it is caught here.
					JSONObject  json=new JSONObject(response.result);
					String elements=json.getString("elements");
					Gson gson=new Gson();
					JsonParser parser=new JsonParser();
					JsonArray provincesArray=(JsonArray)parser.parse(elements);
					ArrayList<SeekCarEntity>carEntities=gson.fromJson(provincesArray, new TypeToken<List<SeekCarEntity>>(){}.getType());
					initdata(what,carEntities);
				} catch (JSONException e) {
					e.printStackTrace();
					StaticData.Settoast(SeekCargo.this, "加载失败");
				}
			}
		});
	 }
     private void initdata(int what,ArrayList<SeekCarEntity>carEntities){
		 // A refresh, or a page before any adapter exists, builds a new adapter over the replaced
		 // list. Loading more appends to the list and reuses seekadapter.
		 if(what==DROPDOWN||seekadapter==null){
			ShowcarEntities.clear();
			ShowcarEntities.addAll(carEntities);
			seekadapter=new SeekCargoAdapter(this, ShowcarEntities);
			listview.setAdapter(seekadapter);
		 }else{
			 // An empty load-more page shows "数据已全部加载" only after more than 30 items are listed.
			 // For example, with 31 or more items, an empty page shows the toast; with exactly 30,
			 // the empty page is appended silently.
			 if(carEntities.size()==0&&ShowcarEntities.size()>30){
				 StaticData.Settoast(this, "数据已全部加载");
			 }else{
			 		ShowcarEntities.addAll(carEntities);	 
				 	seekadapter.notifyDataSetChanged();
			 }
		 }

	 }
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The refreshable list counts its own header row, so the click position is one ahead of
		// seekadapter's index. The tapped post's id is passed to SeekCargoDetails.
		SeekCarEntity item=(SeekCarEntity)seekadapter.getItem(arg2-1);
		Intent intent=new Intent();
		intent.putExtra("id", item.getId());
		intent.setClass(this, SeekCargoDetails.class);
		startActivity(intent);

	}
	@Override
	public void onLastItemVisible() {
        // Reached through the scroll listener whenever the last row shows. Each call requests one
        // further page and appends it on success.
        pn++;
        Getdata(PULLDOWN);
	}
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
			int flags=DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL;
			// Shows the current date and time, abbreviated, as the "last updated" text in the pull
			// header.
			String label=DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), flags);
			CurrentMode=refreshView.getCurrentMode();
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pn=1;
			Getdata(DROPDOWN);
	}
	/** 点击事件*/
	@OnClick({R.id.starting_button,R.id.destination_button,R.id.time_button,R.id.weight,R.id.conductor,R.id.goback})
	private void OnClicks(View sender){
		switch (sender.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.starting_button:
			// Both region buttons clear the in-progress path and fetch the top-level areas with
			// fatherid "0". Passing first routes the result to SetStartting, which adds the "不限"
			// header.
			am_city_are.clear();
			CURRENTPOP=1;
			GetCity("0",null,first);
			break;
		case R.id.destination_button:
			am_city_are.clear();
			CURRENTPOP=5;
			GetCity("0",null,first);
			break;
		case R.id.time_button:
			CURRENTPOP=2;
			// Time choices are built locally, so no request is made before the popup opens.
			SetpopTime();
			break;
		case R.id.weight:
			CURRENTPOP=3;
			GetTonnagelist();
			break;
		case R.id.conductor:
			CURRENTPOP=4;
			GetCarlengthlist();
			break;
		}
	}
	/** 车长*/
	private void GetCarlengthlist(){
		  HttpUtils utils=new HttpUtils();
		  utils.send(HttpRequest.HttpMethod.GET, carlength, new RequestCallBack<String>(){
		  		  
		  		@Override
		  		public void onStart() {
		  			super.onStart();
		  			// The loading dialog opens when the request starts and is closed in both
		  			// onFailure and onSuccess.
		  			StaticData.ShowDialog(SeekCargo.this,"正在加载中!");
		  		}

		  		@Override
		  		public void onFailure(HttpException arg0, String arg1) {
		  		    StaticData.DissDialog();
		  		    StaticData.Settoast(SeekCargo.this, "请求失败");
		  		}

		  		@Override
		  		public void onSuccess(ResponseInfo<String> result) {
		  		 StaticData.DissDialog();
		  		 carLengthlistEty= new Gson().fromJson( result.result,CarLengthListEty.class) ;
		  		 processcarlength();
		  		}
		  	});		
	}
	private void processcarlength(){
		// res == 1 marks success. elements is itself JSON text, so it is parsed a second time into
		// the length list.
		if(carLengthlistEty.getRes()==1){
			carLengthety=new Gson().fromJson(carLengthlistEty.getElements(), new TypeToken<List<CarLengthListEty.CarLength>>(){}.getType());
			   int len=carLengthety.size();
        	   // One extra slot for "不限" at index 0, so two server lengths give ["不限", name1,
        	   // name2].
        	   conductorarry = new String[len+1];
   	      	 for(int i=0;i<len+1;i++){
   	      		 if(i==0){
   	      			conductorarry[i]="不限";
   	      		 }else{
   		      		conductorarry[i]=carLengthety.get(i-1).getName();
   	      		 }
   	      	 }
   	      	 // An empty server list shows a toast and never opens the popup.
   	      	 if(carLengthety.size()>0)
   	      		 Setconductor();
   	      	 else
   	      		 Toast.makeText(this, "暂无吨位信息", Toast.LENGTH_SHORT).show();
		}else{
			 StaticData.Settoast(this, "加载失败");
		}
	}
	/** 拼命加载吨位*/
	private void GetTonnagelist(){
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, StaticData.SERVER_ADDRESS+"/json/usecar/tonnagelist.aspx", new RequestCallBack<String>(){
			@Override
			public void onStart() {
				super.onStart();
				// Same dialog pattern as the length request: opened on start, closed on failure or
				// success.
				StaticData.ShowDialog(SeekCargo.this,"正在拼命加载");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				  StaticData.DissDialog();
				  StaticData.Settoast(SeekCargo.this, "请求失败"); 
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				StaticData.DissDialog();
				tonnagelistEntity=new Gson().fromJson(response.result, TonnagelistEntity.class);
				if(tonnagelistEntity.getRes()==1){
					    processdata();
				}else{
					StaticData.Settoast(SeekCargo.this, "加载失败");
				}
		}
		} );
		
	}
	private void processdata(){
		  // Same layout as conductorarry: "不限" first, then each tonnage name, so grid position p
		  // maps to tonnages index p-1.
		  tonnages=new Gson().fromJson(tonnagelistEntity.getElements(), new TypeToken<List<TonnagelistEntity.Tonnage>>(){}.getType());
		  int len=tonnages.size();
		  weightarry= new String[len+1];
      	 for(int i=0;i<len+1;i++){
      		 if(i==0){
      			weightarry[i]="不限";
      		 }else{
        		weightarry[i]=tonnages.get(i-1).getName();
      		 }
      	 }
      	 if(tonnages.size()>0)
      		 SetWeight();
      	 else
      		 Toast.makeText(this, "暂无吨位信息", Toast.LENGTH_SHORT).show();
	}
	/** 设置车长*/
	private void Setconductor(){
        // ShowPopView runs before the adapter is set. Both happen in the same call, so the grid is
        // filled before it is drawn.
        ShowPopView("选择车长");
        lv.setNumColumns(4);
    	adapter=new ReleasehiringAdapter(this, conductorarry);
        lv.setAdapter(adapter);
	}
	/** 设置吨位*/
	private void SetWeight(){
        // Tonnage choices use a single column; lengths and regions use four.
        ShowPopView("选择吨位");
        lv.setNumColumns(1);
    	adapter=new ReleasehiringAdapter(this, weightarry);
        lv.setAdapter(adapter);
	}
	/** 出发时间*/
	private void SetpopTime(){
        ShowPopView("选择时间");
        // The first three cells are relabelled "今天", "明天" and "后天", and index 7 is fixed to "长久".
        // Indices 3 to 6 show the dates from uploaddates unchanged.
        uploaddates=GetDate.getdata();
        showdates=new String[8];
    	for(int i=0;i<uploaddates.length+1;i++){
    		if(i==0){
    			showdates[i]="今天";
    		}else if(i==1){
    			showdates[i]="明天";
    		}else if(i==2){
    			showdates[i]="后天";
    		}else if(i==7){
    			showdates[i]="长久";
    		}else{
    			showdates[i]=uploaddates[i];
    		}
    	}
        lv.setNumColumns(1);
    	adapter=new ReleasehiringAdapter(this, showdates);
        lv.setAdapter(adapter);
	}
	/** 加载城市名称*/
	private void GetCity(String  fatherid,final String cityname,final int what){
		RequestParams params=new RequestParams();
		// fatherid selects which level to list: "0" gives the top level, and a region's id gives
		// its children.
		params.addQueryStringParameter("fatherid", fatherid);
		HttpUtils utils=new HttpUtils();
    	utils.send(HttpRequest.HttpMethod.POST, cityurl, params,new RequestCallBack<String>(){
    		@Override
    		public void onStart() {
    			StaticData.ShowDialog(SeekCargo.this,"正在拼命加载");
    		}
    		@Override
    		public void onSuccess(ResponseInfo<String> response) {
    			StaticData.DissDialog();
    			try {
    				JSONObject json=new JSONObject(response.result);
    				int res=json.getInt("res");
    				// A res other than 1 shows a toast and leaves cityentity and the grid
    				// unchanged.
    				if(res!=1){
    					StaticData.Settoast(SeekCargo.this, "加载失败");
    				}
    				if(res==1){
    					String elements=json.getString("elements");
    					Gson    gson=new Gson();
						JsonParser parser=new JsonParser();
						JsonArray	provincesArray=(JsonArray)parser.parse(elements);
						// cityentity always holds the list currently shown. initusetime reads it
						// by grid position to pick the next fatherid.
						cityentity=gson.fromJson(provincesArray, new TypeToken<List<CityEntity>>(){}.getType());
						if(what==first)
						SetStartting();
						else
						CityRefresh(cityname);
    				}		
    			} catch (Exception e) { e.printStackTrace(); StaticData.Settoast(SeekCargo.this, "加载失败"); }
    		}
    		@Override
    		public void onFailure(HttpException arg0, String arg1) {
    			StaticData.DissDialog();
    			StaticData.Settoast(SeekCargo.this, "请求失败");
    		}
    	});
	}
	/** adapter 进行刷新*/
	private void CityRefresh(String cityname){
		   // Child lists have no "不限" cell, which is why initusetime uses the position directly
		   // once adapter.data[0] is a real name.
		   int len=cityentity.size();
		   String data[]=new String[len];
	      	 for(int i=0;i<cityentity.size();i++){
		      		data[i]=cityentity.get(i).getName();
	      	 }
	      	lv.setNumColumns(4);
	  		// Reuses the adapter by swapping its data array, then sets it on the grid again so the
	  		// new names are drawn.
	  		adapter.data=data;
	        lv.setAdapter(adapter);
	   	 	title.setText(cityname);
	   	 	// The title shows the parent region's name, and the depth counter rises for the level
	   	 	// check in initusetime.
	   	 	arealevel++;
	}
	/** 设置出发地,添加不限 ，设置相应的adapter*/
	private void SetStartting(){
		// One more cell than regions, so cell 0 is "不限" and cell i shows cityentity.get(i-1).
		showcities=new String[cityentity.size()+1];
		showcities[0]="不限";
        for(int i=1;i<cityentity.size()+1;i++){
        	showcities[i]=cityentity.get(i-1).getName();
        }
        ShowPopView("请选择地点");
	  	lv.setNumColumns(4);
	  	adapter=new ReleasehiringAdapter(this, showcities);
    	lv.setAdapter(adapter);
	}
	//显示弹出调用
	private void ShowPopView(String titlename){
        // Dims the activity to half opacity while the popup is open. The dismiss listener restores
        // 1.0.
        lp.alpha =0.5f;
 		getWindow().setAttributes(lp);
  		popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
      	title.setText(titlename);
	}
 @Override
 protected void onDestroy() {
	super.onDestroy();
	// Pairs with pushActivity in onCreate, so the activity manager drops this activity once it is
	// destroyed.
	APPCont.getInstance().getActivityManager().popActivity(this);
 }
}
