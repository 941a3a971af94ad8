/*
 * Shows a paged list loaded from the server with pull-to-refresh and load-on-scroll. Becoming
 * visible calls setRefreshing after 300 ms, and the library then runs onRefresh, which resets pn
 * to 1 and calls getdata(DROPDOWN); reaching the last item raises pn and calls getdata(PULLDOWN).
 * getdata posts ps and pn, parses the elements array with Gson and hands it to initdata, which
 * replaces or extends the one list the adapter shows. Tapping a row opens the details screen with
 * that row's id.
 */
package com.prisatix.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.GenerationofdrivingDetails;
import com.prisatix.car.adapter.DesignateddriverOneAdapter;
import com.prisatix.car.entity.ShopdriveEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代驾列表FragmentOne
 * */
public class DesignateddriverFragmentOne extends Fragment implements PullToRefreshBase.OnRefreshListener,PullToRefreshBase.OnLastItemVisibleListener,AdapterView.OnItemClickListener {
    private View viewFragment;
    private PullToRefreshListView listview;
    private DesignateddriverOneAdapter adapter;
    /**
     * The adapter is built over this same list object, so the append path can add to it and just
     * call notifyDataSetChanged.
     */
    private ArrayList<ShopdriveEntity> ShowshopdriveEntities=new ArrayList<ShopdriveEntity>();
    private String url=StaticData.SERVER_ADDRESS+"/json/shopdrive/list.aspx";
    /**
     * getdata and initdata test what==DROPDOWN. A value of DROPDOWN replaces the list; anything
     * else appends.
     */
    private static final int DROPDOWN = 0;//刷新
    private static final int PULLDOWN = 1;//加载
    private PullToRefreshBase.Mode CurrentMode;
    /**
     * 1-based page number shared by every request; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pn=1;
    private FragmentActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.designateddriverfragmentone, null);
        listview= (PullToRefreshListView) viewFragment.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        listview.setOnLastItemVisibleListener(this);
        activity = getActivity();
        return viewFragment;
    }

    /**
     * 获取数据
     * pn 默认为1
     * ps 30条
     */
    private void getdata(final int what) {
        RequestParams params=new RequestParams();
        // Page size 30 matches the threshold initdata uses to decide when to show the all-loaded
        // toast.
        params.addQueryStringParameter("ps","30");
        params.addQueryStringParameter("pn", String.valueOf(pn));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // A failed refresh only stops the spinner; a failed load-more rolls pn back, e.g.
                // from 3 to 2, so the next scroll asks for page 3 again.
                if(what==DROPDOWN){
                    listview.onRefreshComplete();
                }else{
                    pn--;
                }
                StaticData.Settoast(activity,"请求超时");
            }


            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("代驾列表",response.result);
                try {
                    JSONObject obj = new JSONObject(response.result);
                    // Expects an object whose elements value is an array; a missing key throws
                    // JSONException and lands in the catch below.
                    String elements=obj.getString("elements");
                    Gson gson =new Gson();
                    JsonParser parser = new JsonParser();
                    // The array text is parsed again with Gson so the TypeToken can map each
                    // element to ShopdriveEntity.
                    JsonArray provincesArray=(JsonArray) parser.parse(elements);
                    ArrayList<ShopdriveEntity> shopdriveEntities =gson.fromJson(provincesArray, new TypeToken<List<ShopdriveEntity>>() {}.getType());
                    initdata(what, shopdriveEntities);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if(what==DROPDOWN){
                        listview.onRefreshComplete();
                    }
                    StaticData.Settoast(activity,"数据解析失败");
                }
            }
        });
    }

    private void initdata(final int what, ArrayList<ShopdriveEntity> shopdriveEntities) {
        // Refresh, or a load-more before any adapter exists, clears and refills the same list, then
        // builds a new adapter.
        if(what==DROPDOWN||adapter==null) {
            ShowshopdriveEntities.clear();
            ShowshopdriveEntities.addAll(shopdriveEntities);
            adapter=new DesignateddriverOneAdapter(activity,ShowshopdriveEntities);
            listview.setAdapter(adapter);
            listview.onRefreshComplete();
        }else {
            // Example: with 60 rows shown, an empty page shows the all-loaded toast; with exactly
            // 30 shown, the empty page falls to the else branch and changes nothing visible.
            if(shopdriveEntities.size()==0&&ShowshopdriveEntities.size()>30){
                StaticData.Settoast(activity,"数据已全部加载");
            }else{
                ShowshopdriveEntities.addAll(shopdriveEntities);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 获取更新时间
        String label = DateUtils.formatDateTime(activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        CurrentMode = refreshView.getCurrentMode();
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Reset before the request so a refresh always reloads page 1 and later scrolls continue
        // from page 2.
        pn = 1;
        getdata(DROPDOWN);
    }

    @Override
    public void onLastItemVisible() {
        // Incremented before getdata so the request reads the new page number.
        pn++;
        getdata(PULLDOWN);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the adapter view, and only its id is passed on, as the id
        // extra.
        ShopdriveEntity shopdriveEntity=(ShopdriveEntity) parent.getItemAtPosition(position);
        Intent intent=new Intent();
        intent.setClass(activity,GenerationofdrivingDetails.class);
        intent.putExtra("id",shopdriveEntity.getId());
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Each time the page becomes visible a refresh starts after 300 ms, so returning to it
            // reloads page 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listview.setRefreshing();
                }
            },300);
        }
    }
}
