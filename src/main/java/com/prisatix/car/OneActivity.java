/*
 * Serves as the app's home screen. On creation it starts a location request, creates the local
 * storage folder, sets up the views, and triggers a refresh that posts one request for the home
 * JSON. The success callback splits that reply into category, product, flash-sale, group-buy, icon
 * and advertisement arrays, then fills grids, fixed slot views and a wrap-around ad pager. A
 * countdown for the flash sale reloads the whole page when it ends, and scrolling to the bottom
 * appends further pages of recommended products. State is shared through static StaticData fields
 * (member id, city, coordinates) and two preference files: one caches icon JSON, the other holds a
 * new-message flag that a broadcast receiver and the message screen's result both re-read.
 * onDestroy cancels the timer, stops location, unregisters the receiver and removes the ad loop.
 */
package com.prisatix.car;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.CommodityRecommendedAdapter;
import com.prisatix.car.adapter.IconListAdapter;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.adapter.OneActivityHotShopAdapter;
import com.prisatix.car.entity.AdlistEntity;
import com.prisatix.car.entity.ProductEntity;
import com.prisatix.car.entity.DateEntity;
import com.prisatix.car.entity.IconEntity;
import com.prisatix.car.entity.MiaoshaEntity;
import com.prisatix.car.entity.Shop;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.DateTransform;
import com.prisatix.car.utils.DepthPageTransformer;
import com.prisatix.car.utils.SDPath;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.car.view.FixedSpeedScroller;
import com.prisatix.car.view.MyGridView;
import com.prisatix.car.view.ObservableScrollView;
import com.prisatix.car.view.ObservableScrollView.ScrollViewListener;
import com.prisatix.yichekecar.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class OneActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener,
        android.view.View.OnClickListener, ScrollViewListener {
    @ViewInject(R.id.swiperefreshlayout)
    private SwipeRefreshLayout swiperefreshlayout = null;
    @ViewInject(R.id.city)
    private TextView city = null;
    @ViewInject(R.id.storeround)
    private LinearLayout storeround = null;
    /**
     * Indicator dots, one per ad and in ad order, so dot i belongs to adlistEntities entry i;
     * SetAdCircleDrawable highlights one of them.
     */
    private ArrayList<View> roundview;
    /**
     * Set to true the first time the loop is posted and never reset, so later refreshes rebuild
     * the pages without posting a second copy of loopPlay.
     */
    private boolean loopPlayState = false;  //广告循环播放状态
    /**
     * Pager pages: one per ad plus a copy of the last ad at the front and a copy of the first ad
     * at the end, so a non-empty list has ad count + 2 entries.
     */
    private ArrayList<View> views; // 滚动图片
    /**
     * Created lazily by initviewpage and kept for the activity's life, so onDestroy can remove
     * loopPlay from the same handler.
     */
    private Handler mHandler;
    /**
     * Request code passed to startActivityForResult for the message screen and matched in
     * onActivityResult.
     */
    private static final int CHANGEMSG = 0;  //改变消息Activity跳转码
    /**
     * True only while the pager reports a drag; loopPlay reads it to skip its step.
     */
    private boolean gesture = false;  //手势
    @ViewInject(R.id.viewpagercontainer)
    private RelativeLayout viewpagercontainer = null;
    @ViewInject(R.id.gridview)
    private MyGridView gridview = null;
    @ViewInject(R.id.hot_gridview)
    private MyGridView hot_gridview = null;
    @ViewInject(R.id.viewpager)
    private ViewPager myviewpager;
    @ViewInject(R.id.commidity_gridview)
    private MyGridView commidity_gridview = null;
    @ViewInject(R.id.search)
    private TextView search = null;  //搜索框
    @ViewInject(R.id.ll_group)
    private LinearLayout ll_group;
    /**
     * Holds iconEntities itself, so clearing and refilling that list and then calling
     * notifyDataSetChanged is how the icon grid is updated.
     */
    private IconListAdapter adapter;
    /**
     * The same list instance is kept for the adapter's life; it is only cleared and refilled,
     * never reassigned.
     */
    private ArrayList<IconEntity> iconEntities = new ArrayList<IconEntity>();  //图标数据源
    /**
     * Null until a response carries a non-empty flash-sale array; index i lines up with slot i of
     * the seconds* view lists.
     */
    private ArrayList<MiaoshaEntity> miaoshaEntities;  //限时秒杀集合
    private ArrayList<MiaoshaEntity> tuangouEntities;  //团购集合
    private CommodityRecommendedAdapter recommendedAdapter; //推荐商品适配器
    /**
     * Endpoint for the single request that carries every home-page section.
     */
    private String indexurl = StaticData.SERVER_ADDRESS + "/json/index.aspx";
    /**
     * Slot string of the current flash sale, set by SetCountDown and passed to SeckillActivity
     * from the "more" slot.
     */
    private String currenttime; //当前时间
    /**
     * Replaced on each load; an ad image's tag is its index into this list, which onClick reads
     * back.
     */
    private ArrayList<AdlistEntity> adlistEntities; //轮播广告数据源
    private ArrayList<Shop> shops;  //热门商品集合
    /**
     * The same list is handed to recommendedAdapter, so appended pages appear after
     * notifyDataSetChanged without a new adapter.
     */
    private ArrayList<ProductEntity> commidities;  //推荐商品数据集合
    private LocationClient mLocationClient;  //定位
    private ReceiveBroadCast receiveBroadCast;
    @ViewInject(R.id.seckill_img1)
    private ImageView seckill_img1 = null;
    @ViewInject(R.id.seckill_img2)
    private ImageView seckill_img2 = null;
    @ViewInject(R.id.seckill_img3)
    private ImageView seckill_img3 = null;
    @ViewInject(R.id.seckill_img4)
    private ImageView seckill_img4 = null;
    @ViewInject(R.id.seckill_img5)
    private ImageView seckill_img5 = null;
    @ViewInject(R.id.seckill_img6)
    private ImageView seckill_img6 = null;
    @ViewInject(R.id.seckill_img7)
    private ImageView seckill_img7 = null;
    @ViewInject(R.id.seckill_name1)
    private TextView seckill_name1 = null;
    @ViewInject(R.id.seckill_name2)
    private TextView seckill_name2 = null;
    @ViewInject(R.id.seckill_name3)
    private TextView seckill_name3 = null;
    @ViewInject(R.id.seckill_name4)
    private TextView seckill_name4 = null;
    @ViewInject(R.id.seckill_name5)
    private TextView seckill_name5 = null;
    @ViewInject(R.id.seckill_name6)
    private TextView seckill_name6 = null;
    @ViewInject(R.id.seckill_price1)
    private TextView seckill_price1 = null;
    @ViewInject(R.id.seckill_price2)
    private TextView seckill_price2 = null;
    @ViewInject(R.id.seckill_price3)
    private TextView seckill_price3 = null;
    @ViewInject(R.id.seckill_price4)
    private TextView seckill_price4 = null;
    @ViewInject(R.id.seckill_price5)
    private TextView seckill_price5 = null;
    // 秒杀
    @ViewInject(R.id.seckill_price6)
    private TextView seckill_price6 = null;
    @ViewInject(R.id.buying_img1)
    private ImageView buying_img1 = null;
    @ViewInject(R.id.buying_img2)
    private ImageView buying_img2 = null;
    @ViewInject(R.id.buying_img3)
    private ImageView buying_img3 = null;
    @ViewInject(R.id.buying_img4)
    private ImageView buying_img4 = null;
    @ViewInject(R.id.buying_img5)
    private ImageView buying_img5 = null;
    @ViewInject(R.id.buying_img6)
    private ImageView buying_img6 = null;
    @ViewInject(R.id.buying_img7)
    private ImageView buying_img7 = null;
    @ViewInject(R.id.buying_name1)
    private TextView buying_name1 = null;
    @ViewInject(R.id.buying_name2)
    private TextView buying_name2 = null;

    /**
     * Indexed in parallel with miaoshaEntities. Entry 0 is null because the first slot shows only
     * an image, so callers must not set text at index 0.
     */
    private ArrayList<TextView> secondsTextView;
    private ArrayList<ImageView> secondsImageView;
    private ArrayList<TextView> secondsPrice;
    /**
     * At most one live timer is kept: SetCountDown cancels the old one before starting a new one,
     * and onDestroy cancels the last.
     */
    private TimeCount settime; //倒计时

    /**
     * Same layout as the seconds lists but for group-buy slots: index 0 is null for names and
     * prices, and image index 0 is buying_img7.
     */
    private ArrayList<TextView> buyingTextView;
    private ArrayList<ImageView> buyingImageView;
    private ArrayList<TextView> buyingPrice;

    @ViewInject(R.id.buying_name3)
    private TextView buying_name3 = null;
    @ViewInject(R.id.buying_name4)
    private TextView buying_name4 = null;
    @ViewInject(R.id.buying_name5)
    private TextView buying_name5 = null;
    @ViewInject(R.id.buying_name6)
    private TextView buying_name6 = null;
    @ViewInject(R.id.buying_price1)
    private TextView buying_price1 = null;
    @ViewInject(R.id.buying_price2)
    private TextView buying_price2 = null;
    @ViewInject(R.id.buying_price3)
    private TextView buying_price3 = null;
    @ViewInject(R.id.buying_price4)
    private TextView buying_price4 = null;
    @ViewInject(R.id.buying_price5)
    private TextView buying_price5 = null;
    // 团购
    @ViewInject(R.id.buying_price6)
    private TextView buying_price6 = null;
    @ViewInject(R.id.hour)
    private TextView hour = null;
    @ViewInject(R.id.minute)
    private TextView minute = null;
    @ViewInject(R.id.second)
    private TextView second = null;
    @ViewInject(R.id.obserscrollview)
    private ObservableScrollView obserscrollview;  //滚动监听
    @ViewInject(R.id.v_msg)
    private View v_msg;

    /**
     * Receives fixes from mLocationClient; registered in initlocation before the client starts.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Page number of the recommended-product list. onRefresh resets it to 1, so the first
     * scroll-triggered request asks for page 2.
     */
    private int curpn = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the map SDK is initialised before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.oneactivity);
        // Fills every @ViewInject field and binds the @OnClick method; every view access below
        // depends on this having run.
        ViewUtils.inject(this);
        swiperefreshlayout.setRefreshing(false);
        obserscrollview.setScrollViewListener(this);
        // Registers this screen with the app's activity manager; onDestroy pops it again.
        APPCont.getInstance().getActivityManager().pushActivity(this);
        initlocation();
        addfolder();
        // The adapter must exist before the first response arrives, because SetIconJson calls
        // notifyDataSetChanged on it.
        adapter = new IconListAdapter(this, iconEntities);
        gridview.setAdapter(adapter);
        // initview builds the slot lists that InitSeekill and InitTuanGou index, so it must run
        // before any response is handled.
        initview();
        getdata();
        initdata();
        // Shows a province already held in StaticData; the location callback writes the label only
        // when StaticData.city is still null.
        if (!TextUtils.isEmpty(StaticData.provincial)) {
            city.setText(StaticData.provincial);
        }
    }

    /**
     * 添加本地存储的文件夹
     */
    private void addfolder() {
        // mkdirs also creates missing parent folders; its boolean result is ignored, so a failure
        // here passes silently.
        File file = new File(SDPath.getSDPath(this));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取数据
     */
    private void getdata() {
        // The listener is set before the first manual onRefresh, so later pull-downs go through
        // the same path.
        swiperefreshlayout.setOnRefreshListener(this);
        // The first load reuses the pull-to-refresh path, which shows the spinner and sends the
        // home request.
        onRefresh();
    }

    /**
     * 获取首页全部数据
     */
    private void GetHomeData() {
        RequestParams params = new RequestParams();
        // TextUtils.isEmpty covers both null and "", and either way an empty member id is sent.
        params.addQueryStringParameter("memberid", TextUtils.isEmpty(StaticData.memberid) ? "" : StaticData.memberid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, indexurl, params, new RequestCallBack<String>() {
            // Fields of this callback object, so each request keeps its own pair; "" marks a
            // section whose array was empty.
            private String miaoshadata;
            private String tuandata;

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Stops the spinner only; lists and views keep whatever the previous load put
                // there.
                Toast.makeText(OneActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
                swiperefreshlayout.setRefreshing(false);
                Log.e("onFailure", arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseinfo) {
                Log.e("首页数据", responseinfo.result);
                // The spinner is stopped before parsing, so a JSONException below still leaves it
                // stopped.
                swiperefreshlayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(responseinfo.result);

                    // getString throws if a key is missing, which skips SetJson entirely. If only
                    // "tuangou" is missing, the flash-sale countdown has already been reset by
                    // then but nothing else is updated.
                    String cate = json.getString("cate");
                    String product = json.getString("product");
                    String miaosha = json.getString("miaosha");
                    // A length of 2 is taken as the text "[]", meaning no sale. Any other text is
                    // parsed as an array, and only its first element is used, for its "product"
                    // array and its "slot" and "date" values.
                    if (miaosha.length() != 2) {
                        JSONArray JSONArray = new JSONArray(miaosha);
                        JSONObject jsonObject = JSONArray.getJSONObject(0);
                        miaoshadata = jsonObject.getString("product");
                        SetCountDown(jsonObject.getString("slot"), jsonObject.getString("date"));  //设置限时秒杀倒计时
                    } else {
                        // With "[]" the empty marker makes SetJson skip SetMiaosha, so the
                        // previous flash-sale items and views remain on screen.
                        miaoshadata = "";
                    }

                    String tuangou = json.getString("tuangou");
                    // Same "[]" test as the flash-sale block, but no countdown is set for group
                    // buys.
                    if (tuangou.length() != 2) {
                        JSONArray JSONArray = new JSONArray(tuangou);
                        JSONObject jsonObject = JSONArray.getJSONObject(0);
                        tuandata = jsonObject.getString("product");
                    } else {
                        tuandata = "";
                    }
                    String icon = json.getString("icon");
                    String advertisement = json.getString("advertisement");
                    SetJson(cate, product, miaoshadata, tuandata, icon, advertisement);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * 设置限时秒杀倒计时
     *
     * @param slot
     * @param date
     */
    private void SetCountDown(String slot, String date) {
        // Hours below 10 get a leading zero (7 shows as 07). Minutes and seconds are shown
        // unpadded here until the first tick pads them.
        DateEntity dey = DateTransform.GetRemainingTime(slot, date);  //剩余时间
        if (dey.getHour() < 10) {
            hour.setText(String.format("0%s", dey.getHour()));
        } else {
            hour.setText(String.valueOf(dey.getHour()));
        }
        // Stored so the "more" flash-sale slot can pass the same slot on to SeckillActivity.
        currenttime = slot;
        minute.setText(dey.getMinute() + "");
        second.setText(dey.getSecond() + "");
        // This value becomes millisInFuture of the new TimeCount, whose onFinish reloads the page.
        long second = DateTransform.GetSecond(dey);
        Log.e("==second===", second + "");
        // Without the cancel, each refresh would leave another timer running, each writing the
        // labels and each calling onRefresh when it ends.
        if (settime != null) {
            settime.cancel();
        }
        settime = new TimeCount(second, 1000);//构造CountDownTimer对象
        settime.start();
    }

    /**
     * 设置Json 数据
     *
     * @param cate
     * @param product
     * @param miaoshadata
     * @param tuandata
     * @param icon
     * @param advertisement
     */
    private void SetJson(String cate, String product, String miaoshadata, String tuandata, String icon, String advertisement) {
        // Icons, hot shops and recommended products are always rebuilt; the flash-sale and
        // group-buy sections are rebuilt only when non-empty; ads are rebuilt last.
        SetIconJson(icon);
        SetHotPopularmall(cate);
        SetProductGoods(product);
        // "" comes from a "[]" section in GetHomeData; the old entity list and slot views are then
        // left untouched.
        if (!"".equals(miaoshadata)) {
            SetMiaosha(miaoshadata);
        }
        if (!"".equals(tuandata)) {
            SetTuangou(tuandata);
        }
        Log.e("====", "进去轮播解析");
        SetAdvertisement(advertisement);

    }


    /**
     * 设置广告
     * @param advertisement 广告json
     */
    private void SetAdvertisement(String advertisement) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray pro = (JsonArray) parser.parse(advertisement);
        // The old list is cleared and then replaced by the newly parsed one, and initviewpage
        // rebuilds every page and dot from it.
        if (adlistEntities != null) {
            adlistEntities.clear();
        }
        adlistEntities = gson.fromJson(pro,
                new TypeToken<List<AdlistEntity>>() {
                }.getType());
        initviewpage();  //广告
    }

    /**
     * 解析团购
     *
     * @param tuandata
     */
    private void SetTuangou(String tuandata) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray pro = (JsonArray) parser.parse(tuandata);
        // Replaces the previous list, which SetBuyingList then uses for its size check and ids.
        tuangouEntities = gson.fromJson(pro,
                new TypeToken<List<MiaoshaEntity>>() {
                }.getType());
        InitTuanGou();
    }

    /**
     * 初始化团购
     */
    private void InitTuanGou() {
        // Item i goes to slot i of the buying lists, which hold seven slots. Slots beyond the item
        // count keep what an earlier load put in them.
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        for (int i = 0; i < tuangouEntities.size(); i++) {
            // Slot 0 has an image view but null name and price entries, so only its picture is
            // set.
            if (i == 0) {
                bitmapUtils.display(buyingImageView.get(i), StaticData.SERVER_ADDRESS + tuangouEntities.get(i).getImgurl());
            } else {
                bitmapUtils.display(buyingImageView.get(i), StaticData.SERVER_ADDRESS + tuangouEntities.get(i).getImgurl());
                buyingTextView.get(i).setText(tuangouEntities.get(i).getName());
                // The price is prefixed with the yuan sign, so a price of 59 shows as ￥59.
                buyingPrice.get(i).setText("￥" + tuangouEntities.get(i).getPrice());
            }
        }
    }

    /**
     * 解析秒杀
     *
     * @param miaosha
     */
    private void SetMiaosha(String miaosha) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray pro = (JsonArray) parser.parse(miaosha);
        // Replaces the previous list, which SetJumpList uses for its size check and ids.
        miaoshaEntities = gson.fromJson(pro,
                new TypeToken<List<MiaoshaEntity>>() {
                }.getType());
        InitSeekill();
    }

    /**
     * 初始化秒杀
     */
    private void InitSeekill() {
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        // Same slot mapping as InitTuanGou: slot 0 gets only an image, and slots 1 to 6 also get a
        // name and a ￥-prefixed price.
        for (int i = 0; i < miaoshaEntities.size(); i++) {
            if (i == 0) {
                bitmapUtils.display(secondsImageView.get(i), StaticData.SERVER_ADDRESS + miaoshaEntities.get(i).getImgurl());
            } else {
                bitmapUtils.display(secondsImageView.get(i), StaticData.SERVER_ADDRESS + miaoshaEntities.get(i).getImgurl());
                secondsTextView.get(i).setText(new StringBuilder(miaoshaEntities.get(i).getName()));
                secondsPrice.get(i).setText(new StringBuilder("￥").append(miaoshaEntities.get(i).getPrice()));
            }
        }
    }

    /**
     * 设置商品
     *
     * @param product 商品
     */
    private void SetProductGoods(String product) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray pro = (JsonArray) parser.parse(product);
        // Each load builds a new list and a new adapter, which discards any pages appended by
        // scrolling before the refresh.
        commidities = gson.fromJson(pro,
                new TypeToken<List<ProductEntity>>() {
                }.getType());
        recommendedAdapter = new CommodityRecommendedAdapter(this, commidities);
        commidity_gridview.setAdapter(recommendedAdapter);
        // Both this grid and the hot grid send clicks to this activity's onItemClick, which tells
        // them apart by the grid's id.
        commidity_gridview.setOnItemClickListener(this);
    }

    /**
     * 设置热卖商城
     *
     * @param cate 热卖商城商品
     */
    private void SetHotPopularmall(String cate) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray pro = (JsonArray) parser.parse(cate);
        shops = gson.fromJson(pro,
                new TypeToken<List<Shop>>() {
                }.getType());
        // A new adapter is built per load; items are Shop objects, read back by onItemClick.
        OneActivityHotShopAdapter shopAdapter = new OneActivityHotShopAdapter(this, shops);
        hot_gridview.setAdapter(shopAdapter);
        hot_gridview.setOnItemClickListener(this);
    }

    /**
     * 设置Icon
     *
     * @param icon Icon图标Json格式
     */
    private void SetIconJson(String icon) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray pro = (JsonArray) parser.parse(icon);
        ArrayList<IconEntity> entities = gson.fromJson(pro,
                new TypeToken<List<IconEntity>>() {
                }.getType());
        // Only a set of exactly 8 icons is shown and cached, matching the 8 positions handled in
        // initdata. With 7 icons, say, the cached set from the last 8-icon load is shown instead.
        if (entities.size() == 8) {
            iconEntities.clear();
            iconEntities.addAll(entities);
            adapter.notifyDataSetChanged();
            SaveIcon(icon);
        } else {
            // Reads the raw JSON that SaveIcon stored under "caricon"/"icon" on the last load that
            // returned 8 icons; before any such load there are no icons.
            SharedPreferences iconjson = getSharedPreferences("caricon", MODE_PRIVATE);
            String iconString = iconjson.getString("icon", "[]");
            JsonArray pro1 = (JsonArray) parser.parse(iconString);
            ArrayList<IconEntity> entities1 = gson.fromJson(pro1,
                    new TypeToken<List<IconEntity>>() {
                    }.getType());
            // Clearing before adding keeps the adapter's list equal to the cached set rather than
            // growing on each refresh.
            iconEntities.clear();
            iconEntities.addAll(entities1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 缓存Icon
     *
     * @param icon Icon图标json数据
     */
    private void SaveIcon(String icon) {
        // Stores the raw JSON text rather than parsed objects; SetIconJson parses it again when a
        // load does not return 8 icons.
        SharedPreferences mySharedPreferences = getSharedPreferences("caricon", MODE_PRIVATE);
        Editor editor = mySharedPreferences.edit();
        editor.putString("icon", icon);
        // commit writes synchronously, so the cache is on disk before the method returns.
        editor.commit();
    }

    private void initview() {
        ViewGroup.LayoutParams layoutParams = viewpagercontainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Banner height is two fifths of the screen width; a 1080 px wide screen gives 432 px.
        layoutParams.height = ScreenSize.getwidthsize(this) * 2 / 5;
        viewpagercontainer.setLayoutParams(layoutParams);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search);
        Drawable drawableright = getResources().getDrawable(R.drawable.ic_voice);
        // setCompoundDrawables draws nothing without bounds, so the search icon is sized to 18 dp
        // and the voice icon to 24 dp.
        drawable.setBounds(0, 0, ScreenSize.dip2px(this, 18), ScreenSize.dip2px(this, 18));
        drawableright.setBounds(0, 0, ScreenSize.dip2px(this, 24), ScreenSize.dip2px(this, 24));
        search.setCompoundDrawables(drawable, null, drawableright, null);
        // Builds the slot lists in the same order the response handlers index them.
        AddSecondsView();
        AddBuyingVeiw();
        //注册消息监听广播
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prisatix.car.newmsg");
        // Registered here and unregistered in onDestroy; each broadcast with this action only
        // makes the badge re-read the stored flag.
        registerReceiver(receiveBroadCast, filter);
        // Sets the badge once at start, before any broadcast arrives.
        SetIsNewMag();
    }

    /**
     * 设置是否存在新消息
     */
    private void SetIsNewMag() {
        SharedPreferences sharedPreferences = getSharedPreferences("newmsg", MODE_PRIVATE);
        // A missing key reads as false, so the badge stays hidden until some code stores true.
        boolean isnewmsg = sharedPreferences.getBoolean("isnewmsg", false);
        if (isnewmsg) {
            v_msg.setVisibility(View.VISIBLE);
        } else {
            v_msg.setVisibility(View.GONE);
        }
    }


    /**
     * 添加团购控件
     */
    private void AddBuyingVeiw() {
        // Index 0 is the large slot: it has only an image (buying_img7), so the name and price
        // lists hold null there. Indexes 1 to 6 map to the numbered views.
        buyingTextView = new ArrayList<TextView>();
        buyingTextView.add(null);
        buyingTextView.add(buying_name1);
        buyingTextView.add(buying_name2);
        buyingTextView.add(buying_name3);
        buyingTextView.add(buying_name4);
        buyingTextView.add(buying_name5);
        buyingTextView.add(buying_name6);
        buyingImageView = new ArrayList<ImageView>();
        buyingImageView.add(buying_img7);
        buyingImageView.add(buying_img1);
        buyingImageView.add(buying_img2);
        buyingImageView.add(buying_img3);
        buyingImageView.add(buying_img4);
        buyingImageView.add(buying_img5);
        buyingImageView.add(buying_img6);
        buyingPrice = new ArrayList<TextView>();
        buyingPrice.add(null);
        buyingPrice.add(buying_price1);
        buyingPrice.add(buying_price2);
        buyingPrice.add(buying_price3);
        buyingPrice.add(buying_price4);
        buyingPrice.add(buying_price5);
        buyingPrice.add(buying_price6);
    }

    /**
     * 添加秒杀view
     */
    private void AddSecondsView() {
        // Same layout as the buying lists: seckill_img7 sits at index 0 with null name and price
        // entries, followed by the numbered views 1 to 6.
        secondsTextView = new ArrayList<TextView>();
        secondsTextView.add(null);
        secondsTextView.add(seckill_name1);
        secondsTextView.add(seckill_name2);
        secondsTextView.add(seckill_name3);
        secondsTextView.add(seckill_name4);
        secondsTextView.add(seckill_name5);
        secondsTextView.add(seckill_name6);
        secondsImageView = new ArrayList<ImageView>();
        secondsImageView.add(seckill_img7);
        secondsImageView.add(seckill_img1);
        secondsImageView.add(seckill_img2);
        secondsImageView.add(seckill_img3);
        secondsImageView.add(seckill_img4);
        secondsImageView.add(seckill_img5);
        secondsImageView.add(seckill_img6);
        secondsPrice = new ArrayList<TextView>();
        secondsPrice.add(null);
        secondsPrice.add(seckill_price1);
        secondsPrice.add(seckill_price2);
        secondsPrice.add(seckill_price3);
        secondsPrice.add(seckill_price4);
        secondsPrice.add(seckill_price5);
        secondsPrice.add(seckill_price6);
    }

    private void initdata() {
        // Positions are fixed to the 8-icon layout that SetIconJson enforces; only positions 1 and
        // 2 pass the tapped icon's id on.
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                if (position == 0) {
                    intent.setClass(OneActivity.this, CommodityClassify.class); //商品分类
                    startActivity(intent);
                } else if (position == 1) {
                    intent.setClass(OneActivity.this, NearServe.class); //附近服务
                    intent.putExtra("id", adapter.getItem(position).getId());
                    startActivity(intent);
                } else if (position == 2) {
                    intent.setClass(OneActivity.this, PopularServices.class);  //热门服务
                    intent.putExtra("id", adapter.getItem(position).getId());
                    startActivity(intent);
                } else if (position == 3) {
                    try {
                        // Before launching, checks that the map app's package data folder exists;
                        // Intent.getIntent parses the URI, and a URISyntaxException is only
                        // logged.
                        if (isInstallByread("com.baidu.BaiduMap")) {
                            String uri = "intent://map/line?coordtype=&zoom=&origin_region=上海&name=&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                            intent = Intent.getIntent(uri);
                            startActivity(intent);
                            Log.e("GasStation", "百度地图客户端已经安装");
                        } else {
                            // Without that package a toast is shown and nothing is launched.
                            Toast.makeText(OneActivity.this, "请先下载安装百度地图", Toast.LENGTH_SHORT).show();
                            Log.e("GasStation", "没有安装百度地图客户端");
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (position == 4) {
                    intent.setClass(OneActivity.this, UsedCarHomeAty.class);  //二手车首页
                    startActivity(intent);
                } else if (position == 5) {
                    intent.setClass(OneActivity.this, TruckHome.class);  //货车
                    startActivity(intent);
                } else if (position == 6) {
                    intent.setClass(OneActivity.this, DesignatedDriver.class); //代驾
                    startActivity(intent);


                } else if (position == 7) {
                    intent.setClass(OneActivity.this, RescueActivity.class); //救援
                    startActivity(intent);
                }
            }
        });
    }

    private boolean isInstallByread(String packageName) {
        // Tests only whether a folder named after the package exists under /data/data.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 初始化viewpage
     */
    private void initviewpage() {
        // One Handler carries the loop for the screen's life, so onDestroy can remove it.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The first call creates the lists. Later calls empty them and remove the old dots so a
        // refresh does not add a second set.
        if (views == null) {
            views = new ArrayList<View>();
            roundview = new ArrayList<>();
        } else {
            storeround.removeAllViews();
            views.clear();
            roundview.clear();
        }
        ImageView iv;
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        Log.e("广告的数量", String.valueOf(adlistEntities.size()));
        // Each ad yields a page tagged with its index and an 8 dp dot with 4 dp side margins; only
        // the first dot starts out selected.
        for (int i = 0; i < adlistEntities.size(); i++) {
            iv = new ImageView(this);
            iv.setTag(i);
            iv.setOnClickListener(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ScaleType.CENTER_CROP);
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(iv, StaticData.SERVER_ADDRESS + adlistEntities.get(i).getImageurl());
            views.add(iv);
            View iv_round = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenSize.dip2px(this, 8), ScreenSize.dip2px(this, 8));
            layoutParams.setMargins(ScreenSize.dip2px(this, 4), 0, ScreenSize.dip2px(this, 4), 0);
            iv_round.setLayoutParams(layoutParams);
            if (i == 0) {
                iv_round.setBackgroundResource(R.drawable.shape_current_ad);
            } else {
                iv_round.setBackgroundResource(R.drawable.shape_unselected_ad);
            }
            storeround.addView(iv_round);
            roundview.add(iv_round);
        }
        // Wrap pages are added only when there are ads. With ads A, B, C the pages become [C', A,
        // B, C, A'], five in all.
        if (views.size() > 0) {
            ImageView imgview = new ImageView(OneActivity.this);
            imgview.setOnClickListener(this);
            imgview.setTag(0);
            imgview.setLayoutParams(mParams);
            imgview.setScaleType(ScaleType.CENTER_CROP);
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(imgview, StaticData.SERVER_ADDRESS + adlistEntities.get(adlistEntities.size() - 1).getImageurl());
            // Inserting at index 0 shifts each real ad one place right, so ad i now sits on page i
            // + 1.
            views.add(0, imgview);

            ImageView imgview2 = new ImageView(OneActivity.this);
            imgview2.setOnClickListener(this);
            imgview2.setTag(adlistEntities.size() - 1);
            imgview2.setLayoutParams(mParams);
            imgview2.setScaleType(ScaleType.CENTER_CROP);
            BitmapUtils bitmapUtils2 = new BitmapUtils(this);
            bitmapUtils2.display(imgview2, StaticData.SERVER_ADDRESS + adlistEntities.get(0).getImageurl());
            // With n ads, index n + 1 is the end of the list, so the copy of the first ad becomes
            // the last page.
            views.add(adlistEntities.size() + 1, imgview2);
            MyviewpagerAdapter mypageadaper = new MyviewpagerAdapter(views,
                    this);
            myviewpager.setAdapter(mypageadaper);
            myviewpager.setOnPageChangeListener(new MyPageChangeListener());
            // Page 1 is the first real ad, so the user can swipe back into the front copy at once.
            myviewpager.setCurrentItem(1);
            myviewpager.setPageTransformer(true, new DepthPageTransformer());
            // Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller to change
            // paging speed; if the field cannot be set, the default scroller stays and the error
            // is logged.
            try {
                Field mField;
                mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                FixedSpeedScroller mScroller = new FixedSpeedScroller(myviewpager.getContext(), new AccelerateInterpolator());
                mField.set(myviewpager, mScroller);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("设置滑动 ", "flase");
            }

        }
        // Runs once per activity because loopPlayState stays true, so refreshes reuse the loop
        // already posted.
        if (adlistEntities != null && !loopPlayState) {
            myviewpager.setCurrentItem(1);
            mHandler.postDelayed(loopPlay, 3000);
            loopPlayState = true;
        }
    }

    /**
     * 设置广告倒圆
     *
     * @param position 选中位置
     */
    private void SetAdCircleDrawable(int position) {
        // position is a real-ad index from 0 to n − 1; every other dot is reset to the unselected
        // shape.
        for (int i = 0; i < roundview.size(); i++) {
            if (position == i) {
                roundview.get(i).setBackgroundResource(R.drawable.shape_current_ad);
            } else {
                roundview.get(i).setBackgroundResource(R.drawable.shape_unselected_ad);
            }
        }
    }

    /**
     * 广告循环播放器
     */
    Runnable loopPlay = new Runnable() {

        @Override
        public void run() {
            // Autoplay skips a step while the user is dragging, but it still re-posts itself, so
            // the loop runs until onDestroy removes it.
            if (!gesture) {
                // At views.size() − 2, the last real ad, autoplay jumps without animation to page
                // 1. With five pages [C', A, B, C, A'] it goes from index 3 to 1, so it never
                // animates into a copy page.
                int index = myviewpager.getCurrentItem();
                if (index == views.size() - 2) {
                    myviewpager.setCurrentItem(1, false);
                } else
                    myviewpager.setCurrentItem(++index, true);
            }
            // 每三秒更新
            mHandler.postDelayed(loopPlay, 3000);
        }
    };

    /**
     * 轮播滑动监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Landing on a copy page swaps to the matching real page without animation. With [C',
            // A, B, C, A'], page 0 goes to page 3 with the last dot lit, and page 4 goes to page 1
            // with dot 0 lit.
            if (position == 0) {
                myviewpager.setCurrentItem(views.size() - 2, false);
                SetAdCircleDrawable(roundview.size() - 1);  //设置圆点
            } else if (position == views.size() - 1) {
                myviewpager.setCurrentItem(1, false);
                SetAdCircleDrawable(0);
            } else {
                // Real pages sit one place right of their ad index, so page 2 lights dot 1.
                SetAdCircleDrawable(position - 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 1 is ViewPager's dragging state; settling and idle both clear the flag so
            // autoplay resumes.
            if (state == 1) {
                gesture = true;
            } else {
                gesture = false;
            }
        }
    }

    /**
     * Bound by ViewUtils.inject. The unnumbered Groupon button and seckill_jump7 map to slot 0,
     * the large "more" slot; buttons 1 to 6 map to slots 1 to 6.
     */
    @OnClick({R.id.search, R.id.more, R.id.seckill_jump7, R.id.city, R.id.Groupon_button,
            R.id.Groupon_button1, R.id.Groupon_button2, R.id.Groupon_button3, R.id.Groupon_button4, R.id.Groupon_button5, R.id.Groupon_button6,
            R.id.more, R.id.seckill_jump1, R.id.seckill_jump2, R.id.seckill_jump3, R.id.seckill_jump4,
            R.id.seckill_jump5, R.id.seckill_jump6, R.id.jump_messaging})
    private void OnClicks(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.more:
                intent.setClass(this, CommodityClassify.class);
                startActivity(intent);
                break;
            case R.id.search:
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.jump_messaging:
                // Only an empty member id sends the user to login. Otherwise the new-message flag
                // is cleared before the message screen opens, and its result makes the badge
                // re-read that flag.
                if ("".equals(StaticData.memberid)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("newmsg", MODE_PRIVATE);
                    Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isnewmsg", false);
                    editor.commit();
                    intent.setClass(this, MessageCenter.class);
                    startActivityForResult(intent, CHANGEMSG);
                }
                break;
            case R.id.city:
                // Sets StaticData.citylevel to 1 before SwitchCity opens.
                StaticData.citylevel = 1;
                intent.setClass(this, SwitchCity.class);
                startActivity(intent);
                break;
            case R.id.Groupon_button:
                SetBuyingList(0);
                break;
            case R.id.Groupon_button1:
                SetBuyingList(1);
                break;
            case R.id.Groupon_button2:
                SetBuyingList(2);
                break;
            case R.id.Groupon_button3:
                SetBuyingList(3);
                break;
            case R.id.Groupon_button4:
                SetBuyingList(4);
                break;
            case R.id.Groupon_button5:
                SetBuyingList(5);
                break;
            case R.id.Groupon_button6:
                SetBuyingList(6);
                break;
            case R.id.seckill_jump7:
                SetJumpList(0);
                break;
            case R.id.seckill_jump1:
                SetJumpList(1);
                break;
            case R.id.seckill_jump2:
                SetJumpList(2);
                break;
            case R.id.seckill_jump3:
                SetJumpList(3);
                break;
            case R.id.seckill_jump4:
                SetJumpList(4);
                break;
            case R.id.seckill_jump5:
                SetJumpList(5);
                break;
            case R.id.seckill_jump6:
                SetJumpList(6);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isfinishcity is set outside this class; it is cleared here so the chosen city is applied
        // only once.
        if (StaticData.isfinishcity) {
            city.setText(StaticData.city);
            // For "不限", the label shows that text, but the stored city, province and district are
            // emptied after it is shown.
            if ("不限".equals(StaticData.city)) {
                StaticData.city = "";
                StaticData.provincial = "";
                StaticData.district = "";
            }
            StaticData.isfinishcity = false;
        }
    }


    /**
     * 跳转团购列表
     *
     * @param i 团购位置
     */
    private void SetBuyingList(int i) {
        // A slot with no item at its index shows a toast. Slot 0 opens BulkActivity, and any other
        // slot opens product details with that item's id.
        if (tuangouEntities != null && tuangouEntities.size() > i) {   //有团购
            Intent intent = new Intent();
            if (i == 0) {
                intent.setClass(this, BulkActivity.class);  //更多
            } else {
                intent.putExtra("id", tuangouEntities.get(i).getId());
                intent.setClass(this, ProductsForDetails.class);  //跳转产品详情
            }
            startActivity(intent);
        } else {  //没有团购
            StaticData.Settoast(this, "该位置暂无团购");
        }
    }

    /**
     * 跳转秒杀列表
     *
     * @param i 位置
     */
    private void SetJumpList(int i) {
        // Same rule as SetBuyingList, except slot 0 opens SeckillActivity and passes the current
        // flash-sale slot.
        if (miaoshaEntities != null && miaoshaEntities.size() > i) {   //有秒杀
            Intent intent = new Intent();
            if (i == 0) {
                intent.setClass(this, SeckillActivity.class);  //更多
                intent.putExtra("currenttime", currenttime);
            } else {
                intent.putExtra("id", miaoshaEntities.get(i).getId());
                intent.setClass(this, ProductsForDetails.class);  //跳转产品详情
            }
            startActivity(intent);
        } else {  //没有秒杀
            StaticData.Settoast(this, "该位置暂无秒杀");
        }
    }

    /**
     * 初始化定位
     */
    private void initlocation() {
        mLocationClient = new LocationClient(getApplicationContext());// 定位SDK的核心类
        LocationClientOption option = new LocationClientOption(); // 配置定位
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // A scan span of -1 is passed to setScanSpan as the request interval.
        int span = -1;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息 boolean
        mLocationClient.setLocOption(option);// 设置定位参数
        // The listener is registered before start, so the first fix is delivered to it.
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mLocationClient.start();// 启动定位
        mLocationClient.requestLocation();// 请求定位

        // Only logs; nothing retries if the client has not started.
        if (mLocationClient == null || !mLocationClient.isStarted()) {
            Log.d("LocSDK4", "locClient is null or not started");
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Page numbering restarts because the home response replaces the recommended list.
        curpn = 1;
        // setRefreshing(true) and the request are posted to the view's queue, so they run later on
        // the UI thread instead of inside onCreate.
        swiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swiperefreshlayout.setRefreshing(true);
                GetHomeData();   //下拉请求数据
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        // Only the product grid and the hot-shop grid send clicks here; the icon grid has its own
        // listener from initdata.
        switch (parent.getId()) {
            case R.id.commidity_gridview:
                ProductEntity commidity = (ProductEntity) parent.getItemAtPosition(position);
                intent.putExtra("id", commidity.getId());
                intent.setClass(this, ProductsForDetails.class);
                startActivity(intent);
                break;
            case R.id.hot_gridview:
                Shop shop = (Shop) parent.getItemAtPosition(position);
                intent.setClass(this, CommodityActivity.class);
                intent.putExtra("id", shop.getId());
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // The tag holds the ad's index into adlistEntities; only pager images register this
        // listener.
        int position = (Integer) view.getTag();
        Intent intent = new Intent();
        // Ads with a non-empty product id open the product page. All others open their link in
        // WebActivity.
        if (!"".equals(adlistEntities.get(position).getProductid())) {
            intent.setClass(this, ProductsForDetails.class);
            intent.putExtra("id", String.valueOf(adlistEntities.get(position).getProductid()));
            startActivity(intent);
        } else {
            String link = adlistEntities.get(position).getLink();
            intent.setClass(this, WebActivity.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

    /**
     * 滚动监听
     *
     * @param scrollView ScrollView
     * @param x          X坐标
     * @param y          Y坐标
     * @param oldx       旧x坐标
     * @param oldy       旧y坐标
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // No page is requested while DilongCustom.isshow() returns true.
        if (!DilongCustom.isshow()) {
            // Asks for the next page once the bottom is reached, and only when the list size is a
            // multiple of the page size 10, so a short last page stops further loading. With 20
            // items, page 3 is requested.
            if (commidities != null && commidities.size() % 10 == 0
                    && y + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight()) {
                // The page number is raised before the request; a failed or empty reply lowers it
                // again, so the same page is retried later.
                curpn++;
                GetRecommendProduct();
            }
        }
    }

    /**
     * 获取推荐商品
     */
    private void GetRecommendProduct() {
        String recommendurl = StaticData.SERVER_ADDRESS + "/json/product/recommendlist.aspx";
        RequestParams params = new RequestParams();
        // ps is fixed at 10, matching the multiple-of-10 test in onScrollChanged.
        params.addQueryStringParameter("pn", String.valueOf(curpn));
        params.addQueryStringParameter("ps", "10");
        params.addQueryStringParameter("memberid", TextUtils.isEmpty(StaticData.memberid) ? "" : StaticData.memberid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, recommendurl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is dismissed in both onFailure and onSuccess.
                StaticData.ShowDialog(OneActivity.this, "请稍后");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                StaticData.DissDialog();
                // Undoes the increment made in onScrollChanged, so the next attempt asks for the
                // same page.
                curpn--;
                Toast.makeText(OneActivity.this, "请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                StaticData.DissDialog();
                Log.e("加载推荐商品", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Recommended pages arrive under "elements", unlike the home response's
                    // "product" key.
                    String product = jsonObject.getString("elements");
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonArray pro = (JsonArray) parser.parse(product);
                    ArrayList<ProductEntity> subcommidities = gson.fromJson(pro,
                            new TypeToken<List<ProductEntity>>() {
                            }.getType());
                    // Pages are appended to the list the adapter already holds. After a refresh,
                    // SetProductGoods replaces that list and onRefresh resets curpn to 1. An empty
                    // page steps curpn back, so the next one asks for the same page.
                    if (subcommidities.isEmpty()) {
                        curpn--;
                    }
                    // With no list from a home load, the page is dropped instead of building a
                    // list here.
                    if (commidities != null) {
                        commidities.addAll(subcommidities);
                        recommendedAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The flag is re-read whatever the result code, since the message screen was opened
            // after clearing it.
            case CHANGEMSG:
                SetIsNewMag();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling onRefresh after the screen is gone.
        if (settime != null) {
            settime.cancel();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Pairs with the registerReceiver call in initview.
        unregisterReceiver(receiveBroadCast);
        if (mHandler != null) {
            // Removes the pending loopPlay run; since it re-posts itself each time, this is what
            // ends the loop.
            mHandler.removeCallbacks(loopPlay);
        }
        super.onDestroy();
        // Pops this screen after the platform's onDestroy, pairing with the push in onCreate.
        APPCont.getInstance().getActivityManager().popActivity(this);
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("定位回调", "定位回调");
            if (location == null) {
                return;
            } else {
                if (StaticData.city == null) {
                    StaticData.city = location.getCity();
                    // The label shows the province, while StaticData.city stores the city name.
                    city.setText(location.getProvince());
                    StaticData.provincial = location.getProvince();
                    StaticData.district = location.getDistrict();
                    StaticData.ycdistrict = location.getDistrict();
                }
                StaticData.lat = location.getLatitude();
                StaticData.lng = location.getLongitude();
                StaticData.locationaddress = location.getAddress().address;
            }
        }

    }

    class TimeCount extends CountDownTimer {
        /**
         * SetCountDown passes 1000 as the interval, so onTick runs about once a second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Ending the countdown reloads the whole page, and the reload's SetCountDown starts
            // the next countdown when the response has a sale.
            onRefresh();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Every part is padded to two digits: if GetDateEntity yields hour 1, minute 2 and
            // second 5, the labels read 01, 02 and 05.
            DateEntity dey = DateTransform.GetDateEntity(millisUntilFinished);
            if (dey.getHour() < 10) {
                hour.setText("0" + dey.getHour());
            } else {
                hour.setText(dey.getHour() + "");
            }
            if (dey.getMinute() < 10) {
                minute.setText("0" + dey.getMinute());
            } else {
                minute.setText(dey.getMinute() + "");
            }
            if (dey.getSecond() < 10) {
                second.setText("0" + dey.getSecond());
            } else {
                second.setText(dey.getSecond() + "");
            }

        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's contents are not read; the badge follows the stored preference flag.
            SetIsNewMag();  //是否存在新的消息
        }
    }
}
