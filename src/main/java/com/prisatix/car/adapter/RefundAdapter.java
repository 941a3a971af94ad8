/*
 * Binds after-sale rows (product, prices, shop and a numeric status code) to list items and turns
 * each status into a label plus an optional footer of left and right action buttons, depending on
 * whether the viewer is a buyer or a seller. Taps go three ways. The footer buttons either post a
 * new status code through SendPostRequest or send a Message to the host's Handler. The row body
 * opens RefundMessage, and the image opens ProductsForDetails. Every row and listener shares the
 * data list, the viewer type and the Handler, and the listeners read the row's entity by position
 * when tapped.
 */
package com.prisatix.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.car.ProductsForDetails;
import com.prisatix.car.RefundMessage;
import com.prisatix.car.entity.RefundGoodsEntity;
import com.prisatix.car.statics.StaticData;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<RefundGoodsEntity> data;
    /**
     * The click handlers treat any value other than 2 as a buyer, while SetStatuename treats any
     * value other than 1 as a seller.
     */
    private int type ; //1买家 2卖家

    /**
     * Shared by RefusedApply, ConfirmReceive and AgreeRefund; each posts an orderdetailid and the
     * new status code to this one endpoint.
     */
    private String refusedurl = StaticData.SERVER_ADDRESS+"/json/order/update.aspx";  //更新售后状态

    /**
     * Gets what==1 after a seller's successful status update with no obj, and what==1 from a
     * buyer's ship tap with the order detail id in obj. It gets what==2 with a row position in
     * arg1. The two what==1 cases differ only in obj.
     */
    private Handler mhandler;
    /**
     * The caller's list is kept by reference, so getCount and getView read that list directly.
     */
    public RefundAdapter(Activity context, ArrayList<RefundGoodsEntity> data ,int type ,Handler mhandler) {
        this.context = context;
        this.data = data;
        this.type = type;
        this.mhandler = mhandler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RefundGoodsEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are inflated and looked up only when no recycled row is given. Listeners are created
     * again on every bind because each captures a position, and a recycled view would otherwise
     * act on the row it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.refundadapter_item, null);
            TextView tv_shopname = (TextView) convertView.findViewById(R.id.shopname);
            TextView tv_spec = (TextView) convertView.findViewById(R.id.spec);
            TextView tv_name = (TextView) convertView.findViewById(R.id.name);
            TextView tv_price = (TextView) convertView.findViewById(R.id.price);
            TextView tv_status = (TextView) convertView.findViewById(R.id.status);
            TextView tv_refundprice = (TextView) convertView.findViewById(R.id.refundprice);
            TextView tv_lift = (TextView) convertView.findViewById(R.id.lift_bt);
            TextView tv_right = (TextView) convertView.findViewById(R.id.right_bt);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            LinearLayout ll_jump = (LinearLayout)convertView.findViewById(R.id.jumpdetails);
            LinearLayout refundfoot = (LinearLayout)convertView.findViewById(R.id.footlayout);

            holder.holderimg = img;
            holder.holdername = tv_name;
            holder.holderprice = tv_price;
            holder.holderrefundprice = tv_refundprice;
            holder.holdershopname = tv_shopname;
            holder.holderspec = tv_spec;
            holder.holderjump = ll_jump;
            holder.holdestatus = tv_status;
            holder.holderlift   = tv_lift;
            holder.holderright = tv_right;
            holder.holderfootlayout = refundfoot;
            holder.holderjump.setOnClickListener(new JumpClass(position));
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
            holder.holderjump.setOnClickListener(new JumpClass(position));
        }

        RefundGoodsEntity entity = data.get(position);
        holder.holdername.setText(entity.getName());
        // Values are concatenated after a ￥ prefix with no formatting, so a price of "120.5" shows
        // as ￥120.5.
        holder.holderprice.setText("￥"+entity.getPrice());
        holder.holderrefundprice.setText("￥"+entity.getReturnprice());
        holder.holderspec.setText(entity.getSpec());
        holder.holdershopname.setText(entity.getShopname());

        // A new BitmapUtils is made on every bind; the image URL is the server address followed by
        // the entity's relative path.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(holder.holderimg,StaticData.SERVER_ADDRESS+entity.getImgurl());

        // The left and right listeners below are attached for every status; SetStatuename only
        // decides whether their buttons show, and the listeners check status and viewer type again
        // before acting.
        SetStatuename(entity.getStatus(),holder);
        holder.holderlift.setOnClickListener(new liftbutton(position));
        holder.holderright.setOnClickListener(new rightbutton(position));
        holder.holderimg.setOnClickListener(new JumpDetails(position));
        return convertView;
    }


    /**
     * Each code from "6" to "17" sets the label and the footer. Any other code, or null, matches
     * no branch and leaves the label and footer as the recycled view last had them. Where the
     * footer shows, both buttons' visibility is set explicitly, since a recycled row may have
     * hidden one for 13, 14 or 15. For example, "14" gives a buyer only the right button (view
     * logistics) and a seller only the left one (confirm receipt).
     */
    private void SetStatuename(String status, ViewHolder holder) {
        if ("6".equals(status)) { //申请退款
            holder.holdestatus.setText("申请退款");
            if(type == 1){  //买家
                holder.holderfootlayout.setVisibility(View.GONE);
            }
            else    //卖家
            {
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.VISIBLE);
                holder.holderright.setVisibility(View.VISIBLE);
                holder.holderlift.setText("拒绝申请");
                holder.holderright.setText("同意退款");
            }
        }
        else if ("7".equals(status)) { //退款成功
            holder.holdestatus.setText("退款成功 ");
            holder.holderfootlayout.setVisibility(View.GONE);
        }
        else if ("8".equals(status)) { //申请换货
            holder.holdestatus.setText("申请换货");
            if(type == 1){  //买家
                holder.holderfootlayout.setVisibility(View.GONE);
            }
            else    //卖家
            {
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.VISIBLE);
                holder.holderright.setVisibility(View.VISIBLE);
                holder.holderlift.setText("拒绝申请");
                holder.holderright.setText("同意换货");
            }
        }
        else if ("9".equals(status)) { //换货成功
            holder.holdestatus.setText("换货成功");
            holder.holderfootlayout.setVisibility(View.GONE);
        }
        else if ("10".equals(status)) { //申请退货
            holder.holdestatus.setText("申请退货");
            if(type == 1){  //买家
                holder.holderfootlayout.setVisibility(View.GONE);
            }
            else
            {
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.VISIBLE);
                holder.holderright.setVisibility(View.VISIBLE);
                holder.holderlift.setText("拒绝申请");
                holder.holderright.setText("同意退货");
            }
        }
        else if ("11".equals(status)) { //退货成功
            holder.holdestatus.setText("退货成功");
            holder.holderfootlayout.setVisibility(View.GONE);
        }
        else if ("12".equals(status)) { //卖家拒绝
            holder.holdestatus.setText("卖家拒绝");
            holder.holderfootlayout.setVisibility(View.GONE);
        }
        else if ("13".equals(status)) {  //卖家同意
            holder.holdestatus.setText("卖家同意");
            // For a buyer, statuses 13, 14 and 15 show only the right button, which rightbutton
            // turns into a Handler message rather than a server update.
            if(type == 1){  //买家
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.GONE);
                holder.holderright.setVisibility(View.VISIBLE);
                holder.holderright.setText("发货");
            }
            else {
                holder.holderfootlayout.setVisibility(View.GONE);
            }
        }
        else if ("14".equals(status)) {  //等待卖家收货
            holder.holdestatus.setText("等待卖家收货");
            if(type == 1){  //买家
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.GONE);
                holder.holderright.setVisibility(View.VISIBLE);
                holder.holderright.setText("查看物流");
            }
            else {
                // A seller on 14 sees only the left button, which liftbutton maps to
                // ConfirmReceive.
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.VISIBLE);
                holder.holderlift.setText("确认收货");
                holder.holderright.setVisibility(View.GONE);
            }
        }
        else if ("15".equals(status)) {  //卖家已收货
            holder.holdestatus.setText("卖家已收货");
            if(type == 1){  //买家
                holder.holderfootlayout.setVisibility(View.VISIBLE);
                holder.holderlift.setVisibility(View.GONE);
                holder.holderright.setVisibility(View.VISIBLE);
                holder.holderright.setText("查看物流");
            }
            else
            {
                holder.holderfootlayout.setVisibility(View.GONE);
            }
        }
        else if ("16".equals(status)) { //交易关闭
            holder.holdestatus.setText("交易关闭");
            holder.holderfootlayout.setVisibility(View.GONE);
        }
        else if ("17".equals(status)) { //交易完成
            holder.holdestatus.setText("交易完成");
            holder.holderfootlayout.setVisibility(View.GONE);
        }
    }




    /**
     * Holds the looked-up views of one inflated row, stored as the row's tag so a recycled row
     * skips findViewById; RefundGoodsItemAdapter also refers to this type.
     */
    class ViewHolder
    {
        ImageView holderimg;
        TextView holdername;
        TextView holderspec;
        TextView holdershopname;
        TextView holderprice;
        TextView holdestatus;
        TextView holderrefundprice;
        LinearLayout holderjump;
        LinearLayout holderfootlayout;
        TextView holderlift;
        TextView holderright;

    }

    /**
     * Left-button handler. Only sellers act: 6, 8 and 10 refuse (posts 12), and 14 confirms receipt
     * (posts 15). Buyer taps and other codes do nothing.
     */
    class liftbutton implements View.OnClickListener
    {
        private int position;
        public liftbutton(int position)
        {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if(type == 2) {  //卖家

                // The status is read when tapped, not when bound, so the entity now at this
                // position in the list decides the action.
                String Aftersalestatus =data.get(position).getStatus();
                if("6".equals(Aftersalestatus) || "8".equals(Aftersalestatus))  //点击申请退款或申请换货中的拒绝申请
                {
                    RefusedApply(position);
                }
                else if("10".equals(Aftersalestatus)) //点击申请退货中的拒绝申请
                {
                    RefusedApply(position);
                }
                else if("14".equals(Aftersalestatus)) //等待卖家收货的确认收货
                {
                    ConfirmReceive(position);
                }
            }


        }
    }

    /**
     * Right-button handler. A seller on 6, 8 or 10 posts agree (13). A buyer on 13 sends what==1 with
     * the order detail id, and a buyer on 14 or 15 sends what==2 with the position.
     */
    class rightbutton implements View.OnClickListener
    {
        private int position;
        public rightbutton(int position)
        {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if(type == 2) {  //卖家

                String Aftersalestatus =data.get(position).getStatus();
                if("6".equals(Aftersalestatus) || "8".equals(Aftersalestatus))  //点击申请退款中的同意退款或申请换货中的同意换货
                {
                    AgreeRefund(position);
                }
                else if("10".equals(Aftersalestatus)) //点击申请退货中的同意退款
                {
                    AgreeRefund(position);
                }
            }
            else //买家
            {
                // Any type other than 2 lands here; no server request is made, and the host
                // Handler does the work.
                String Aftersalestatus =data.get(position).getStatus();
                if("13".equals(Aftersalestatus))  //发货
                {

                    Message msg = new Message();
                    msg.what = 1;
                    // The row's order detail id, the same value JumpClass sends as extra "id".
                    msg.obj = data.get(position).getOrderdetailid();
                    mhandler.sendMessage(msg);
                }
                else if("14".equals(Aftersalestatus)) //查看物流
                {
                    Message msg = new Message();
                    msg.what = 2;
                    // arg1 carries a position, not an id, so it only has meaning against the same
                    // list this adapter shows.
                    msg.arg1 = position;
                    mhandler.sendMessage(msg);

                }
                else if("15".equals(Aftersalestatus)) //查看物流
                {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = position;
                    mhandler.sendMessage(msg);
                }
            }

    }

}

    /**
     * Posts 12 (seller refused); the three status posters differ only in the code they send.
     */
    private void RefusedApply(int position) { //拒绝申请
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderdetailid",data.get(position).getOrderdetailid());
        params.addQueryStringParameter("status","12");
        SendPostRequest(params);
    }

    /**
     * Posts 15 (seller received).
     */
    private void ConfirmReceive(int position) { //确认收货
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderdetailid",data.get(position).getOrderdetailid());
        params.addQueryStringParameter("status","15");
        SendPostRequest(params);
    }
    /**
     * Posts 13 (seller agreed) for refund, exchange and return requests alike.
     */
    private void AgreeRefund(int position) { //同意申请
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderdetailid",data.get(position).getOrderdetailid());
        params.addQueryStringParameter("status","13");
        SendPostRequest(params);
    }

    /**
     * Shows a progress dialog that both the failure and the success callback dismiss. Nothing here
     * changes the entity's status, so the row keeps its old status until the data list itself
     * changes.
     */
    private void SendPostRequest(RequestParams params)
    {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, refusedurl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                StaticData.ShowDialog(context,"正在操作中");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                StaticData.DissDialog();
                StaticData.Settoast(context, "操作失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("操作退款的返回数据", responseInfo.result);
                StaticData.DissDialog();
                // A seller's response with res 1 sends what==1 to the Handler and then toasts msg;
                // any other res only toasts msg. If the body is not JSON or lacks res, the
                // JSONException is printed and no toast appears. A missing msg fails after the
                // Handler was already notified.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int res = json.getInt("res");
                    if(res == 1)
                    {
                        if(type == 2) {
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        }
                    }
                    String msg = json.getString("msg");
                    StaticData.Settoast(context,msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens RefundMessage with "id" as the order detail id, "detailsid" as the entity's own id,
     * and its status. "ismerach" is put only for a seller, so a buyer's intent lacks the extra
     * rather than carrying false.
     */
    class JumpClass implements View.OnClickListener
    {
        private int position;
        public JumpClass(int position)
        {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context,RefundMessage.class);
            intent.putExtra("id",data.get(position).getOrderdetailid());
            intent.putExtra("detailsid",data.get(position).getId());
            intent.putExtra("status",data.get(position).getStatus());

            if(type == 2)
            {
                intent.putExtra("ismerach",true);
            }

            context.startActivity(intent);
        }
    }
    /**
     * Opens ProductsForDetails with the product id, taken through getItem from the same list as
     * the row.
     */
    class JumpDetails implements View.OnClickListener
    {
        private int position;
        public JumpDetails(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            RefundGoodsEntity entity = getItem(position);
            Intent intent = new Intent();
            //点击跳转详情需要传id
            intent.putExtra("id", entity.getProductid());
            intent.setClass(context, ProductsForDetails.class);
            context.startActivity(intent);
        }
    }
}
