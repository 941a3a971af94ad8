/*
 * Loads and shows one rescue provider's details for the id extra sent by RescueActivity's list.
 * onCreate binds the views and takes the id, then GetData posts it to the detail endpoint while a
 * loading dialog shows. InitData fills the views from the parsed entity. The call button opens the
 * phone dialer with the number shown on screen.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.entity.RescueDetailEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

/**
 *
 *
 * 电召详情
 */

public class RescueDetails extends Activity {
    @ViewInject(R.id.img)
    private ImageView img=null;
    @ViewInject(R.id.name)
    private TextView name=null;
    @ViewInject(R.id.mobile)
    private TextView mobile=null;
    @ViewInject(R.id.servicetime)
    private TextView servicetime=null;
    @ViewInject(R.id.serviceobject)
    private TextView serviceobject=null;
    @ViewInject(R.id.rescueprice)
    private TextView rescueprice=null;
    @ViewInject(R.id.address)
    private TextView address=null;

    private String url= StaticData.SERVER_ADDRESS+"/json/rescue/detail.aspx";
    /**
     * Taken from the id extra set by RescueActivity.onItemClick; it is sent unchanged as the
     * request's id parameter.
     */
    private String id;
    /**
     * Written only by the success callback and then read by InitData.
     */
    private RescueDetailEntity detailEntity;

    @OnClick({R.id.goback,R.id.call})
    private void OnClicks(View view){
        switch (view.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.call:
                CallPhone();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rescuedetails);
        ViewUtils.inject(this);
        APPCont.getInstance().getActivityManager().pushActivity(this);
        SetState.setTranslucentStatus(this, 5);
        InitView();
    }

    private void InitView(){
        id=getIntent().getStringExtra("id");
        GetData();
    }
    private void GetData(){
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("id",id);
        HttpUtils utils=new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                StaticData.ShowDialog(RescueDetails.this,"正在拼命加载");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                StaticData.DissDialog();
                StaticData.Settoast(RescueDetails.this,"请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog opened in onStart is dismissed on both success and failure.
                StaticData.DissDialog();
                Gson gson=new Gson();
                detailEntity=gson.fromJson(responseInfo.result, RescueDetailEntity.class);
                InitData();
            }
        });
    }

    private void InitData(){
        BitmapUtils bitmapUtils=new BitmapUtils(this);
        // The logo value is appended to the server address, so it is taken to be a path on that
        // server.
        bitmapUtils.display(img, StaticData.SERVER_ADDRESS+detailEntity.getLogo());
        name.setText(detailEntity.getName());
        mobile.setText(detailEntity.getMobile());
        servicetime.setText(detailEntity.getServicetime());
        serviceobject.setText(detailEntity.getServiceobject());
        // A price of exactly "0" is shown as the free-service label; any other value is shown as
        // received.
        if ("0".equals(detailEntity.getRescueprice())){
            rescueprice.setText("免费服务");
        }else
            rescueprice.setText(detailEntity.getRescueprice());
        address.setText(detailEntity.getAddress());
    }
    private void CallPhone() {
        // The number comes from the on-screen text, so it is whatever InitData last set.
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobile.getText().toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the push made in onCreate so the activity manager no longer holds this activity.
        APPCont.getInstance().getActivityManager().popActivity(this);
    }
}
