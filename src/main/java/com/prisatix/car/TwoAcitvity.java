/*
 * Lists the member's car models. When a member is logged in, onCreate posts the memberid to the
 * model-list endpoint, parses the elements array of the response into Models, and binds them to
 * the ListView. The add button opens either login or the model-type screen for a result. A
 * returned result code of RESULT_OK or 10000 runs the same fetch again, so the list reloads after
 * adding.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.ModelsAdapter;
import com.prisatix.car.entity.Models;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoAcitvity extends Activity {

    /**
     * Starts as null and is set by injection; initdata fills it.
     */
    @ViewInject(R.id.listview)
    private ListView lv = null;

    private String url = StaticData.SERVER_ADDRESS
            + "/json/carmodel/list.aspx";

    /**
     * Replaced by each successful fetch and null until the first one, so initdata must only run
     * after it is set.
     */
    private ArrayList<Models> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.twoacitvity);
        ViewUtils.inject(this);


        APPCont.getInstance().getActivityManager().pushActivity(this);

        // With an empty memberid no request is made and the list stays empty.
        if (!"".equals(StaticData.memberid)) {
            // 获取车型
            GetcCarmodel();
        }

    }

    /**
     * 描述：获取车型
     */
    private void GetcCarmodel() {
        RequestParams params = new RequestParams();
        // memberid travels as a query-string parameter on a POST.
        params.addQueryStringParameter("memberid", StaticData.memberid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        StaticData.ShowDialog(TwoAcitvity.this, "正在加载中");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        StaticData.DissDialog();
                        StaticData.Settoast(TwoAcitvity.this, "请求失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        Log.e("===", result.result);
                        StaticData.DissDialog();
                        try {
                            JSONObject jo = new JSONObject(result.result);

                            // getString yields the elements value as JSON text, which is then
                            // reparsed into an array; a missing key throws JSONException, which is
                            // caught below.
                            String elements = jo.getString("elements");
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            JsonArray provincesArray = (JsonArray) parser
                                    .parse(elements);
                            // The TypeToken keeps the generic element type, so Gson builds Models
                            // objects rather than maps.
                            models = gson.fromJson(provincesArray,
                                    new TypeToken<List<Models>>() {
                                    }.getType());

                            initdata();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            StaticData.Settoast(TwoAcitvity.this, "请求失败");
                        }
                    }
                });

    }

    private void initdata() {

        // A new adapter is made each time, so a refetch replaces the whole list.
        ModelsAdapter adapter = new ModelsAdapter(this, models);
        lv.setAdapter(adapter);

    }

    @OnClick({R.id.add_car})
    private void OnClicks(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.add_car:
                // Both branches use request code 10000, so returning from login can also reload
                // the list.
                if ("".equals(StaticData.memberid)) {
                    intent.setClass(TwoAcitvity.this, LoginActivity.class);
                    startActivityForResult(intent, 10000);
                } else {
                    intent.setClass(TwoAcitvity.this, MotorcycleType.class);
                    startActivityForResult(intent, 10000);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch uses resultCode, not requestCode: RESULT_OK or 10000 from any started
        // activity reloads the list, and other results such as RESULT_CANCELED leave it unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                GetcCarmodel();
                break;
            case 10000:
                GetcCarmodel();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity that onCreate pushed.
        APPCont.getInstance().getActivityManager().popActivity(this);
    }

}
