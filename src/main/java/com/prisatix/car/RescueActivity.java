/*
 * Shows nearby rescue providers as a paged pull-to-refresh list and as markers on a Baidu map, for
 * either a free or a paid tab. Each refresh or tab switch reloads page 1 through GetData. Reaching
 * the last row fetches the next page. InitData then fills the shared row list and draws the map
 * markers. The device location is kept in StaticData: SetMap, RefreshLocation and Againmulch read
 * it, and MyLocationListener writes it. Tapping the small map makes Againmulch rebuild it as a
 * full overlay with titled markers, and the enter button collapses it again. When collapsed, the
 * same button opens the merchant flow through GetShopStatus.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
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
import com.prisatix.car.adapter.RescueActivityAdapter;
import com.prisatix.car.entity.InfoEntity;
import com.prisatix.car.entity.RescueListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援
 */

public class RescueActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    /**
     * Tells the list request's callback what to do with the result: DROPDOWN replaces the rows and
     * the markers, and PULLDOWN appends the next page.
     */
    private static final int DROPDOWN=0, PULLDOWN=1;

    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;
    /**
     * Set on every refresh from the refresh view's current mode.
     */
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * Indicator bar under the free and paid tabs; setspace sizes it to half the screen width, and
     * SetTranslateAnimation slides it between the tabs.
     */
    @ViewInject(R.id.suffix)
    private View suffix=null;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.rl_group)
    private RelativeLayout rl_group;
    @ViewInject(R.id.mapcontainer)
    private RelativeLayout mapcontainer;
    @ViewInject(R.id.rotate_button)
    private ImageView rotate_button;
    @ViewInject(R.id.enter)
    private TextView enter;

    /**
     * Controller of whichever MapView is current; Againmulch replaces both together, so the two
     * must always refer to the same map.
     */
    private BaiduMap map;
    /**
     * Stays null until a location is known, so every map call is guarded by this null check.
     */
    private MapView mMapView;
    /**
     * space is half the screen width in pixels. currentposition is the selected tab (0 free, 1
     * paid) and is sent as the ispay query value.
     */
    private int space,currentposition=0;

    private LocationClient mLocationClient;
    /**
     * Shared by every LocationClient that initlocation creates, so it can be unregistered from the
     * old client before a new one is built.
     */
    public BDLocationListener myListener = new MyLocationListener();


    private String url= StaticData.SERVER_ADDRESS+"/json/rescue/list.aspx";

    /**
     * The same list object is handed to the adapter, so changes here reach the list after
     * notifyDataSetChanged. Againmulch also reads it to draw markers on the expanded map.
     */
    private ArrayList<RescueListEntity> ShowrescueListEntities = new ArrayList<>();
    private RescueActivityAdapter activityAdapter;
    /**
     * Page number for the list request; onRefresh resets it to 1 and onLastItemVisible increments
     * it before each paged load.
     */
    private int pn=1;
    private String infourl= StaticData.SERVER_ADDRESS+"/json/member/info/detail.aspx";

    @OnClick({R.id.goback,R.id.refresh_button,R.id.enter,R.id.free_button,R.id.pay_button})
    private void OnClicks(View view){
        switch (view.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.refresh_button:
                // Starts the endless spin on the refresh icon; MyLocationListener clears it once a
                // location arrives.
                SetAnimation();
                initlocation();
                break;
            case R.id.enter:
                if(TextUtils.equals("成为商家",enter.getText().toString())){
                    Intent intent=new Intent();
                    // With no logged-in member id, the merchant status cannot be queried, so the
                    // user is sent to log in first.
                    if(TextUtils.isEmpty(StaticData.memberid)){
                        intent.setClass(this,LoginActivity.class);
                        startActivity(intent);
                    }else{
                        //获取商家资料
                        GetShopStatus();
                    }
                }else{
                    Againmulch(INITTYPE);
                }
                break;
            case R.id.free_button:
                // Set after the animation starts from the old position; the reload posted by
                // SetTranslateAnimation reads currentposition for ispay after its delay.
                SetTranslateAnimation(0);
                currentposition=0;
                break;
            case R.id.pay_button:
                SetTranslateAnimation(1);
                currentposition=1;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before any MapView is created, which SetMap may do
        // later in this method.
        SDKInitializer.initialize(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rescueactivity);
        // Binds the @ViewInject fields and @OnClick handler; setspace, InItview and SetMap all use
        // injected views, so they run after this.
        ViewUtils.inject(this);
        SetState.setTranslucentStatus(this, 5);
        // Registered with the app-wide activity manager here and removed again in onDestroy.
        APPCont.getInstance().getActivityManager().pushActivity(this);
        setspace();
        InItview();
        SetMap();
    }

    /**
     *
     *
     * 读取全部商家信息
     */

    private void InItview(){

        listview.setOnRefreshListener(this);
        listview.setOnLastItemVisibleListener(this);
        listview.setOnItemClickListener(this);
        // The first load starts after a 500 ms delay by showing the refresh state, which calls
        // onRefresh and so GetData(DROPDOWN).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setRefreshing();
            }
        }, 500);
    }


    private void GetData(final int what){
        RequestParams params=new RequestParams();
        // Pages hold 30 rows, sorted by distance ascending from the last known coordinates in
        // StaticData.
        params.addQueryStringParameter("ps","30");
        params.addQueryStringParameter("pn",String.valueOf(pn));
        params.addQueryStringParameter("sort","distance");
        params.addQueryStringParameter("order","asc");
        params.addQueryStringParameter("ispay",""+currentposition);
        params.addQueryStringParameter("longitude",String.valueOf(StaticData.lng));
        params.addQueryStringParameter("latitude",String.valueOf(StaticData.lat));
        HttpUtils utils=new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed full reload only has to stop the spinner. A failed paged load steps pn
                // back so that the next attempt asks for the same page again (for example 2 goes
                // to 3 and then back to 2).
                if (what==DROPDOWN){
                    listview.onRefreshComplete();
                }else{
                    pn--;
                }
                StaticData.Settoast(RescueActivity.this,"请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("===",responseInfo.result);
                // The spinner is stopped before parsing, so a response that does not parse still
                // ends the refresh.
                if (what==DROPDOWN){
                    listview.onRefreshComplete();
                }
                try {
                    JSONObject dataobj=new JSONObject(responseInfo.result);
                    // Only the elements array is read; a body without that key throws
                    // JSONException, which is caught and only logged, leaving the list unchanged.
                    String data=dataobj.getString("elements");
                    Gson gson=new Gson();
                    JsonParser parser=new JsonParser();
                    JsonArray Jarray=parser.parse(data).getAsJsonArray();
                    ArrayList<RescueListEntity> list=gson.fromJson(Jarray,new TypeToken<List<RescueListEntity>>(){}.getType());
                    InitData(what,list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void InitData(int what,ArrayList<RescueListEntity> list){
        // A full reload, or a paged load before any adapter exists, replaces the rows and rebuilds
        // the adapter. A paged load appends to the same list.
        if (what==DROPDOWN||activityAdapter==null){
            ShowrescueListEntities.clear();
            ShowrescueListEntities.addAll(list);
            // A new BitmapUtils is shared by the adapter and the scroll listener, which pauses
            // image loading during fling.
            BitmapUtils bitmapUtils=new BitmapUtils(this);
            listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
            activityAdapter=new RescueActivityAdapter(this,ShowrescueListEntities,bitmapUtils);
            listview.setAdapter(activityAdapter);
        }else {
            // An empty page after more than 30 rows reports that everything is loaded. Any other
            // result, including an empty page with 30 or fewer rows, is appended and the adapter
            // is notified.
            if(list.size()==0&&ShowrescueListEntities.size()>30)
                StaticData.Settoast(RescueActivity.this,"数据已全部加载");
            else{
                ShowrescueListEntities.addAll(list);
                activityAdapter.notifyDataSetChanged();
            }
        }

        // A full reload clears earlier markers; a paged load adds markers only for the rows in
        // this response. A latitude or longitude string that is not numeric makes parseDouble throw.
        if (mMapView!=null){
            if (what==DROPDOWN){
                map.clear();
            }
            for(int i=0;i<list.size();i++){
                LatLng point = new LatLng(Double.parseDouble(list.get(i).getLatitude()),Double.parseDouble(list.get(i).getLongitude()));
                // Markers drawn here carry no title; only the expanded map built by Againmulch
                // adds titles for the info window.
                BitmapDescriptor bitmap= BitmapDescriptorFactory.fromResource(R.drawable.icon_mulchmap);
                OverlayOptions option_arrow = new MarkerOptions().position(point).icon(bitmap);
                map.addOverlay(option_arrow);
            }
        }
    }
    private void setspace() {
        // Example: a 1080 px wide screen gives space 540, and the bar is 540 px wide and 2 dp
        // tall.
        space = ScreenSize.getwidthsize(this) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space, ScreenSize.dip2px(this, 2));
        suffix.setLayoutParams(params);
    }

    public void SetTranslateAnimation(int to) {
        // Moves from the current tab's offset to the target's. Example with space 540: going from
        // free (0) to paid (1) animates x from 0 to 540. fillAfter keeps the bar at its end
        // position.
        Animation animation = new TranslateAnimation(space * currentposition, space * to, 0, 0);
        animation.setDuration(100);
        animation.setFillAfter(true);
        suffix.startAnimation(animation);
        // After 500 ms the list shows its refresh state, which reloads page 1 for the tab that is
        // selected by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.setRefreshing();
            }
        }, 500);
    }
    private void SetMap(){
        // The map is only built once a location is known; otherwise the address line reports the
        // failure, and MyLocationListener calls this method again later.
        if (StaticData.lat!=null){
            BaiduMapOptions mapOptions = new BaiduMapOptions();
            mapOptions.scrollGesturesEnabled(true);
            mapOptions.zoomGesturesEnabled(true);
            mapOptions.rotateGesturesEnabled(false);
            mapOptions.scaleControlEnabled(false);
            mapOptions.zoomControlsEnabled(false);
            mMapView=new MapView(this, mapOptions);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMapView.setLayoutParams(layoutParams);
            // Inserted at index 0 so that it sits below the other children of the container.
            mapcontainer.addView(mMapView,0);
            map = mMapView.getMap();
            map.setOnMapClickListener(this);
            // The location dot is fed the StaticData coordinates directly rather than from a live
            // location layer.
            map.setMyLocationEnabled(true);
            MyLocationData.Builder builder=new MyLocationData.Builder();
            builder.latitude(StaticData.lat);
            builder.longitude(StaticData.lng);
            MyLocationData myLocationData=builder.build();
            map.setMyLocationData(myLocationData);
            LatLng point = new LatLng(StaticData.lat,StaticData.lng);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
            map.setMapStatus(status);
            // The camera is first centred on the user, then zoomed in 5 levels from the current
            // level.
            map.setMapStatus(MapStatusUpdateFactory.zoomBy(5f));
            address.setText(StaticData.locationaddress);
        }else {
            address.setText("定位失败");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is torn down with the activity, the location client is stopped, and the
        // activity is removed from the manager it joined in onCreate.
        if (mMapView!=null){
            mMapView.onDestroy();
        }
        if (mLocationClient!=null){
            mLocationClient.stop();
        }
        APPCont.getInstance().getActivityManager().popActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView lifecycle calls are forwarded only when a map exists, since it is created
        // lazily.
        if (mMapView!=null){
            mMapView.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView!=null){
            mMapView.onPause();
        }
    }

    private void initlocation() {
        // Any previous client is detached and stopped so that repeated taps on refresh leave a
        // single client delivering to myListener.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        int span = -1;
        option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mLocationClient.start();
        // Asks for a fix at once; the result comes back through myListener.onReceiveLocation.
        mLocationClient.requestLocation();
        // Only logs when the client has not started; a started client needs no further action
        // here.
        if (mLocationClient != null && mLocationClient.isStarted()) {
        } else {
            Log.d("LocSDK4", "locClient is null or not started");
        }
    }
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location leaves StaticData and the map as they were, and the refresh icon
            // keeps spinning.
            if (location != null) {
                StaticData.lat=location.getLatitude();
                StaticData.lng=location.getLongitude();
                // Reads the address field of the location's address object;
                // option.setIsNeedAddress(true) in initlocation requests that address data.
                StaticData.locationaddress=location.getAddress().address;
                rotate_button.clearAnimation();
                // The first successful fix creates the map; later fixes only move the existing
                // one.
                if (mMapView==null){
                    SetMap();
                }else{
                    RefreshLocation();
                }
            }
        }

    }
    private void RefreshLocation(){
        // Recentres the camera, zooms in 5 levels from the current level, and updates the address
        // line and the location dot from the latest StaticData values.
        LatLng point = new LatLng(StaticData.lat,StaticData.lng);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
        map.setMapStatus(status);
        map.setMapStatus(MapStatusUpdateFactory.zoomBy(5f));
        address.setText(StaticData.locationaddress);
        MyLocationData.Builder builder=new MyLocationData.Builder();
        builder.latitude(StaticData.lat);
        builder.longitude(StaticData.lng);
        MyLocationData myLocationData=builder.build();
        map.setMyLocationData(myLocationData);
    }
    private void SetAnimation(){
        // One full turn around the icon's centre every 500 ms, repeated without end at a constant
        // speed.
        Animation animation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(500);
        animation.setRepeatCount(-1);//动画的反复次数
        animation.setInterpolator(this, android.R.anim.linear_interpolator);
        rotate_button.startAnimation(animation);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Puts the current date and time, in short form, on the pull header as the last-updated
        // label.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        CurrentMode = refreshView.getCurrentMode();
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A refresh always restarts from page 1 for the selected tab.
        pn=1;
        GetData(DROPDOWN);
    }


    @Override
    public void onLastItemVisible() {
        // pn is advanced before the request; GetData's failure path steps it back.
        pn++;
        GetData(PULLDOWN);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each row's id is passed as the id extra, which RescueDetails reads to load that record.
        RescueListEntity entity=(RescueListEntity)parent.getItemAtPosition(position);
        Intent intent=new Intent();
        intent.setClass(this,RescueDetails.class);
        intent.putExtra("id",entity.getId());
        startActivity(intent);
    }


    /**
     * 获取商户信息，根据店铺状态跳转对应页面
     */
    private void GetShopStatus(){
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("memberid", StaticData.memberid);
        HttpUtils utils=new HttpUtils();
        // The request shows a blocking dialog from onStart, and both outcomes dismiss it.
        utils.send(HttpRequest.HttpMethod.POST,infourl,params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                StaticData.DissDialog();
                Toast.makeText(RescueActivity.this,"请求超时",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                StaticData.ShowDialog(RescueActivity.this,"正在请求数据");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("个人信息",responseInfo.result);
                StaticData.DissDialog();
                Gson gson=new Gson();
                InfoEntity infoEtinty;
                try {
                    // A body that is not valid JSON is treated like a null result and reported as
                    // a failed request.
                    infoEtinty=gson.fromJson(responseInfo.result, InfoEntity.class);
                } catch (JsonSyntaxException e) {
                    infoEtinty=null;
                }
                if (infoEtinty==null){
                    Toast.makeText(RescueActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only res 1 counts as success. Shop status 1 opens the merchant home with the
                // shop id, status 0 opens the waiting page, and any other status opens the
                // application form. That form always gets a shopid extra, and an empty string when
                // the entity has none.
                if (infoEtinty.getRes()==1){
                    Intent intent=new Intent();
                    int status=infoEtinty.getShopstatus();
                    if(status==1){
                        intent.setClass(RescueActivity.this,MerchantsHome.class);
                        intent.putExtra("id",infoEtinty.getShopid());
                    }else{
                        if(status==0){
                            intent.setClass(RescueActivity.this, WaitAvoidAuditing.class);
                        }else{
                            intent.setClass(RescueActivity.this,ApplicationEnter.class);
                            if(TextUtils.isEmpty(infoEtinty.getShopid())){
                                intent.putExtra("shopid","");
                            }else{
                                intent.putExtra("shopid",infoEtinty.getShopid());
                            }
                        }
                    }
                    startActivity(intent);
                }else{
                    Toast.makeText(RescueActivity.this,"异常操作，请重试！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Against the map layout: MAPTYPE expands the map over the whole screen, and INITTYPE returns
     * it to the small container.
     */
    private final static int MAPTYPE=0,INITTYPE=1;
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap anywhere on the small map expands it; only the small map registers this listener.
        Againmulch(MAPTYPE);
    }

    /**
     * Builds a fresh MapView and moves it between the small container and the screen root. The old
     * view is destroyed only after its replacement is placed. The camera, location dot and markers
     * are then rebuilt from StaticData and ShowrescueListEntities.
     */
    private void Againmulch(int type) {

        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions.scrollGesturesEnabled(true);
        mapOptions.zoomGesturesEnabled(true);
        mapOptions.rotateGesturesEnabled(false);
        mapOptions.scaleControlEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        mMapView.removeAllViews();
        MapView oldMapView=mMapView;
        mMapView=new MapView(this, mapOptions);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMapView.setLayoutParams(layoutParams);
        map = mMapView.getMap();
        if (type==MAPTYPE){
            enter.setText("收起地图");
            mapcontainer.removeView(oldMapView);
            // Added as the last child so it covers the screen; the INITTYPE branch depends on
            // this, because it removes the last child of rl_group.
            rl_group.addView(mMapView,rl_group.getChildCount());
            // The expanded map handles marker taps to show titles, but not map taps, so tapping it
            // does not expand it again.
            map.setOnMarkerClickListener(this);
        }else {
            enter.setText("成为商家");
            rl_group.removeViewAt(rl_group.getChildCount()-1);
            mapcontainer.addView(mMapView,0);
            map.setOnMapClickListener(this);
        }
        oldMapView.onDestroy();
        map.setMyLocationEnabled(true);
        MyLocationData.Builder builder=new MyLocationData.Builder();
        builder.latitude(StaticData.lat);
        builder.longitude(StaticData.lng);
        MyLocationData myLocationData=builder.build();
        map.setMyLocationData(myLocationData);
        LatLng point = new LatLng(StaticData.lat,StaticData.lng);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
        map.setMapStatus(status);
        map.setMapStatus(MapStatusUpdateFactory.zoomBy(5f));
        if (mMapView!=null){
            for(int i=0;i<ShowrescueListEntities.size();i++){
                LatLng latLng = new LatLng(Double.parseDouble(ShowrescueListEntities.get(i).getLatitude()),Double.parseDouble(ShowrescueListEntities.get(i).getLongitude()));
                BitmapDescriptor bitmap= BitmapDescriptorFactory.fromResource(R.drawable.icon_mulchmap);
                String title=ShowrescueListEntities.get(i).getName();
                String mulchaddress=ShowrescueListEntities.get(i).getAddress();
                // The title combines name and address on two lines and is shown by onMarkerClick.
                OverlayOptions option_arrow = new MarkerOptions().position(latLng).icon(bitmap).title(title+"\n"+mulchaddress);
                map.addOverlay(option_arrow);
            }
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The popup is a Button drawn into a bitmap by fromView, so it is a picture and receives
        // no touches of its own.
        Button button=new Button(getApplicationContext());
        button.setTextSize(12);
        button.setBackgroundResource(R.drawable.popup);
        button.setText(marker.getTitle());
        button.setTextColor(Color.BLACK);
        button.setWidth(ScreenSize.dip2px(this,160F));
        LatLng ll = marker.getPosition();
        InfoWindow.OnInfoWindowClickListener listener=null;
        // Placed at the marker with a y offset of 0 and no click listener; returning true consumes
        // the tap so the map does not react to it as well.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, 0, listener);
        map.showInfoWindow(mInfoWindow);
        return true;
    }
}
