/*
 * Lists the messages of one after-sale record, showing each entry's title, content and send date,
 * and opens a follow-up screen when a row's type area is tapped. Every row shares the record id,
 * the viewer flag and the status passed to the constructor, while each row supplies its own order
 * detail id. When a buyer taps a seller-refusal message, JumpDetails first fetches the record's
 * current detail. It then sends the buyer back to ApplicationAftersales to apply again, or on to
 * RefundDetails. Every other tap opens RefundDetails at once.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.ApplicationAftersales;
import com.prisatix.car.RefundDetails;
import com.prisatix.car.entity.ProductreturnDetailEntity;
import com.prisatix.car.entity.RefundMsgListEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

public class RefundMessageAdapter extends BaseAdapter {
    private ArrayList<RefundMsgListEntity> data;
    private Activity context;
    /**
     * One record id for the whole list; every tap sends this id as extra "id" or as the fetch
     * parameter.
     */
    private String detailsid;
    private boolean ismerach;
    /**
     * Only compared with "13", to decide whether the direct path adds the "statue" extra.
     */
    private String curstatus;

    public RefundMessageAdapter(Activity context, ArrayList<RefundMsgListEntity> data, String id,boolean ismerach,String curstatus) {
        this.context = context;
        this.data = data;
        this.detailsid = id;
        this.ismerach = ismerach;
        this.curstatus = curstatus;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RefundMsgListEntity getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.refundmessageadapter, null);
            TextView tv_title = (TextView) view.findViewById(R.id.title);
            TextView tv_cont = (TextView) view.findViewById(R.id.cont);
            TextView tv_time = (TextView) view.findViewById(R.id.time);
            LinearLayout ll_type = (LinearLayout) view.findViewById(R.id.type);

            holder.holdertype = ll_type;
            holder.holdercont = tv_cont;
            holder.holdertime = tv_time;
            holder.holdertitle = tv_title;

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        RefundMsgListEntity entity = data.get(position);
        // Set on every bind so a recycled row's listener matches its current position.
        holder.holdertype.setOnClickListener(new JumpDetails(position));
        holder.holdercont.setText(entity.getMessage());
        holder.holdertitle.setText(entity.getTitle());
        holder.holdertime.setText(entity.getSenddate());
        return view;
    }


    class JumpDetails implements View.OnClickListener{
        private String detailsurl = StaticData.SERVER_ADDRESS + "/json/productreturn/detail.aspx";
        private int position;
        public JumpDetails(int position)
        {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The fetch happens only for a buyer on a row whose title contains the seller-refusal
            // phrase; a row with a null title throws here.
            if(data.get(position).getTitle().contains("商家拒绝") && ismerach == false) //判断是否是商家
            {
                //根据id获取售后退款详情状态
                GetDetailsdata(detailsid,position);
            }
            else{
                Intent intent = new Intent();
                intent.setClass(context,RefundDetails.class);
                intent.putExtra("id",detailsid);
                intent.putExtra("orderdetailid",data.get(position).getOrderdetailid());
                // TextUtils.equals accepts null, so a null curstatus just skips the extra.
                if(TextUtils.equals(curstatus,"13"))
                    intent.putExtra("statue","13");
                intent.putExtra("ismerach",ismerach);
                context.startActivity(intent);
            }
        }

        /**
         * Routes on the status returned by the server, not on curstatus, so the choice reflects
         * the record at tap time.
         */
        private void GetDetailsdata(String id,final int position) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id",id);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, detailsurl, params, new RequestCallBack<String>() {

                // Overwritten by each successful response; only onSuccess reads it.
                private ProductreturnDetailEntity productreturnDetailEntity;

                @Override
                public void onStart() {
                    StaticData.ShowDialog(context,"正在加载中");
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    StaticData.DissDialog();
                    StaticData.Settoast(context,"操作失败,请重试！");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("订单详情", responseInfo.result);
                    StaticData.DissDialog();
                    Gson gson = new Gson();
                    // Malformed JSON makes Gson throw here, and nothing in this callback catches
                    // it; the dialog has already been dismissed above.
                    productreturnDetailEntity = gson.fromJson(responseInfo.result, ProductreturnDetailEntity.class);
                    Intent intent = new Intent();
                    if(TextUtils.equals("12",productreturnDetailEntity.getStatus())) //12 拒绝申请 需要重新填写
                    {
                        intent.setClass(context,ApplicationAftersales.class);
                        // The form takes status "2" as a refund: a refund record (type 3) applies again as one.
                        intent.putExtra("status","3".equals(productreturnDetailEntity.getType()) ? "2" : productreturnDetailEntity.getType());
                        // Carries the record's returnprice and this row's order detail id into the
                        // new application.
                        intent.putExtra("price",productreturnDetailEntity.getReturnprice());
                        intent.putExtra("orderdetailid",data.get(position).getOrderdetailid());
                    }
                    else {
                        intent.setClass(context, RefundDetails.class);
                        intent.putExtra("id", detailsid);
                        intent.putExtra("orderdetailid",data.get(position).getOrderdetailid());
                        if(TextUtils.equals("13",productreturnDetailEntity.getStatus()))  //13 卖家同意 需要从填写物流
                            intent.putExtra("statue","13");
                        // Always false here, because GetDetailsdata is only called when ismerach
                        // is false.
                        intent.putExtra("ismerach",ismerach);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }
    /**
     * Caches one row's views, stored as that row's tag.
     */
    class ViewHolder{
        LinearLayout holdertype;
        TextView holdertitle;
        TextView holdercont;
        TextView holdertime;

    }
}
