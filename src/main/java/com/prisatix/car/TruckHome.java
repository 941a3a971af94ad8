/*
 * Shows the truck-use home screen. On create it fetches a home payload with a GET request, and on
 * success it parses two JSON-array strings inside that payload: one fills the car-model grid and
 * the other fills the advertisement pager. Taps on the category texts, grid cells and the search
 * action open search screens, and both the grid and the search pass a carmodel extra. The release
 * button routes by login state and by the cached StaticData.isauthentic value, and it asks the
 * authentication endpoint to refresh that value when it is 0 or 2. The activity registers itself
 * with the app's activity manager in onCreate and removes itself in onDestroy.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.MyviewpagerAdapter;
import com.prisatix.car.adapter.TruckHoneAdp;
import com.prisatix.car.entity.AdlistEntity;
import com.prisatix.car.entity.TruckHomeCarmodelEty;
import com.prisatix.car.entity.TruckHomeEty;
import com.prisatix.car.statics.StaticData;
import com.prisatix.car.utils.ScreenSize;
import com.prisatix.car.utils.SetState;
import com.prisatix.car.view.DilongCustom;
import com.prisatix.car.view.MyGridView;
import com.prisatix.yichekecar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 描述：用车平台的首页
 *
 */
public class TruckHome extends Activity implements TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener {
    /**
     * The three category texts get their icons in initview and are also click targets handled in
     * OnClick.
     */
    @ViewInject(R.id.tv_car)
    private TextView tv_car;
    @ViewInject(R.id.tv_goods)
    private TextView tv_goods;
    @ViewInject(R.id.tv_samecity)
    private TextView tv_samecity;

    /**
     * The search field's IME search action is handled in onEditorAction.
     */
    @ViewInject(R.id.edt_search)
    private EditText edt_search;
    @ViewInject(R.id.view)
    private View view;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.mygridview)
    private MyGridView mygridview;

    /**
     * Holds the last parsed home response. It is set only in the success callback of GetTruckHome,
     * and processdata, SetModelstype and SetAdvertisement all read it, so none of them may run
     * before a response arrives.
     */
    private TruckHomeEty truckHomeEty;
    private Handler mHandler;
    /**
     * Pager pages, one ImageView per advertisement, rebuilt on each call to initviewpage.
     */
    private ArrayList<View> views;

    /**
     * Returns the member's authentication state; IsCertification posts to it.
     */
    private String authenticurl = StaticData.SERVER_ADDRESS
            + "/json/member/info/getauthentic.aspx";

    /**
     * The home payload endpoint, fetched with GET and no parameters.
     */
    private String truckurl = StaticData.SERVER_ADDRESS
            + "/json/usecar/index.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_truckhome);
        // xUtils injection fills the @ViewInject fields from the layout and binds the @OnClick
        // method, so it must follow setContentView; initview relies on these fields being
        // non-null.
        ViewUtils.inject(this);
        SetState.setTranslucentStatus(TruckHome.this, 4);
        // Paired with popActivity in onDestroy.
        APPCont.getInstance().getActivityManager().pushActivity(this);
        initview();

    }

    private void initview() {
        edt_search.setOnEditorActionListener(this);
        mygridview.setOnItemClickListener(this);

        // setCompoundDrawables draws each drawable at its bounds as given, so setBounds must be
        // called first; without it the icons would have empty bounds.
        int iconsize = ScreenSize.dip2px(TruckHome.this, 48);
        Drawable drawable_goods = getResources().getDrawable(
                R.drawable.ic_truckhome_goods);
        Drawable drawable_car = getResources().getDrawable(
                R.drawable.ic_truckhome_car);
        Drawable drwable_city = getResources().getDrawable(
                R.drawable.ic_truckhome_city);
        drawable_goods.setBounds(0, 0, iconsize, iconsize);
        drawable_car.setBounds(0, 0, iconsize, iconsize);
        drwable_city.setBounds(0, 0, iconsize, iconsize);
        // The top slot places each icon above its text.
        tv_car.setCompoundDrawables(null, drawable_car, null, null);
        tv_goods.setCompoundDrawables(null, drawable_goods, null, null);
        tv_samecity.setCompoundDrawables(null, drwable_city, null, null);

        int searchiconsize = ScreenSize.dip2px(TruckHome.this, 16);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_search);
        drawable.setBounds(0, 0, searchiconsize, searchiconsize);
        // The left slot puts the search icon before the typed text.
        edt_search.setCompoundDrawables(drawable, null, null, null);

        // The network load starts only after every view is configured.
        GetTruckHome();
    }

    private void GetTruckHome() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, truckurl,
                new RequestCallBack<String>() {
                    // Created in onStart and dismissed in both outcome callbacks, which relies on
                    // onStart running before either of them.
                    private Dialog createLoadingDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        createLoadingDialog = DilongCustom.createLoadingDialog(
                                TruckHome.this, "正在加载中");
                        createLoadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only the dialog is dismissed, so the grid and pager stay
                        // empty and no message is shown.
                        createLoadingDialog.dismiss();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        createLoadingDialog.dismiss();
                        Log.e("用车的首页", result.result);
                        // Gson maps the whole body to TruckHomeEty; its carmodel and advertisement
                        // fields hold JSON arrays as strings, which are parsed later.
                        truckHomeEty = new Gson().fromJson(result.result,
                                TruckHomeEty.class);
                        processdata();
                    }
                });
    }

    private void processdata() {
        // Only res equal to 1 fills the grid and the pager; any other value shows the response's
        // msg field in a toast.
        if (truckHomeEty.getRes() == 1) {
            SetModelstype();
            SetAdvertisement();
        } else {
            Toast.makeText(TruckHome.this, truckHomeEty.getMsg(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void SetAdvertisement() {
        final String advertisement = truckHomeEty.getAdvertisement();
        JsonParser parser = new JsonParser();
        // The string is parsed a second time into a JSON tree, and the cast assumes its top level
        // is an array.
        JsonArray provincesArray = (JsonArray) parser.parse(advertisement);
        Gson gson = new Gson();
        final List<AdlistEntity> adlist = gson.fromJson(
                provincesArray,
                new TypeToken<List<AdlistEntity>>() {
                }.getType());
        initviewpage(adlist);
    }

    private void initviewpage(final List<AdlistEntity> adlist) {
        mHandler = new Handler();
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // The tag stores index i so each click handler can find its advertisement in the captured
        // final adlist.
        for (int i = 0; i < adlist.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setTag(i);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int position = (Integer) arg0.getTag();
                    Intent intent = new Intent();
                    // An ad with a non-empty productid opens the product detail with that id.
                    // Otherwise its link opens in WebActivity; for example, productid "" with a
                    // link goes to WebActivity.
                    if (!TextUtils.isEmpty(adlist.get(position)
                            .getProductid())) {
                        intent.setClass(TruckHome.this, ProductsForDetails.class);
                        intent.putExtra("id", String.valueOf(adlist
                                .get(position).getProductid()));
                        startActivity(intent);
                    } else {
                        String link = adlist.get(position).getLink();
                        intent.setClass(TruckHome.this, WebActivity.class);
                        intent.putExtra("link", link);
                        startActivity(intent);
                    }
                }
            });
            // A new BitmapUtils is made for each ad, and the image URL is the server address plus
            // the ad's relative imageurl.
            BitmapUtils bitmapUtils = new BitmapUtils(TruckHome.this);
            bitmapUtils.display(iv, StaticData.SERVER_ADDRESS
                    + adlist.get(i).getImageurl());
            views.add(iv);
        }
        // The adapter receives the whole views list, and the pager is reset to the first page.
        MyviewpagerAdapter mypageadaper = new MyviewpagerAdapter(views,
                TruckHome.this);
        viewpager.setAdapter(mypageadaper);
        viewpager.setCurrentItem(0);
    }

    private void SetModelstype() {
        final String carmodel = truckHomeEty.getCarmodel();
        JsonParser parser = new JsonParser();
        // The same two-step parsing as the advertisements: the string becomes a tree, then Gson
        // builds typed list items.
        JsonArray provincesArray = (JsonArray) parser.parse(carmodel);
        Gson gson = new Gson();
        final List<TruckHomeCarmodelEty> carmodelety = gson.fromJson(
                provincesArray, new TypeToken<List<TruckHomeCarmodelEty>>() {
                }.getType());

        TruckHoneAdp truckHoneAdp = new TruckHoneAdp(TruckHome.this,
                carmodelety);
        mygridview.setAdapter(truckHoneAdp);
    }

    /**
     * xUtils binds this one method to all five ids, and the switch picks the target by view id.
     */
    @OnClick({R.id.img_goback, R.id.ll_release, R.id.tv_car, R.id.tv_goods,
            R.id.tv_samecity})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.ll_release:
                // An empty memberid means no logged-in member, so the user goes to LoginActivity.
                if ("".equals(StaticData.memberid)) {
                    intent.setClass(TruckHome.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A cached status of 0 or 2 triggers a fresh server check before routing, so a
                    // status changed on the server is picked up. Any other cached value goes
                    // straight to ReleaseTransport.
                    if (StaticData.isauthentic == 0
                            || StaticData.isauthentic == 2) {
                        IsCertification();
                    } else {
                        intent.setClass(TruckHome.this,
                                ReleaseTransport.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_car:
                intent.setClass(TruckHome.this, SeekCarsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_goods:
                intent.setClass(TruckHome.this, SeekCargo.class);
                startActivity(intent);
                break;
            case R.id.tv_samecity:
                intent.setClass(TruckHome.this, SeekCityCars.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 描述：判断用户是否 登入认证 未认证
     */
    private void IsCertification() {
        RequestParams params = new RequestParams();
        // memberid is sent as a query-string parameter even though the method is POST.
        params.addQueryStringParameter("memberid", StaticData.memberid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, authenticurl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        StaticData.ShowDialog(TruckHome.this, "正在加载中");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        StaticData.DissDialog();
                        StaticData.Settoast(TruckHome.this, "加载失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        StaticData.DissDialog();
                        Log.e("===", result.result);
                        try {
                            JSONObject jo = new JSONObject(result.result);
                            // getString throws JSONException when res is missing; the catch below
                            // shows the failure toast.
                            String res = jo.getString("res");
                            if ("1".equals(res)) {
                                String isauthentic = jo
                                        .getString("isauthentic");
                                // The server value overwrites the cache, so after a status of 1
                                // later release clicks skip this request.
                                StaticData.isauthentic = Integer
                                        .parseInt(isauthentic);
                                Intent intent = new Intent();
                                // 0 opens real-name authentication, 1 opens the release screen and
                                // 2 opens the waiting-for-audit screen.
                                if (Integer.parseInt(isauthentic) == 0) {
                                    intent.setClass(TruckHome.this,
                                            RealNameAuthentication.class);
                                } else if (Integer.parseInt(isauthentic) == 1) {
                                    intent.setClass(TruckHome.this,
                                            ReleaseTransport.class);
                                } else if (Integer.parseInt(isauthentic) == 2) {
                                    intent.setClass(TruckHome.this,
                                            WaitAvoidAuditing.class);
                                }

                                // For any other status no class was set, so the intent has no
                                // component and nothing is started.
                                if (intent.getComponent() != null) {
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            StaticData.Settoast(TruckHome.this, "加载失败");
                        }
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled on every editor action, before the action type is checked.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Only IME_ACTION_SEARCH acts, and returning true consumes every editor action either way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The text is trimmed, so input made only of whitespace counts as empty and shows the
            // prompt toast.
            String str_search = edt_search.getText().toString().trim();
            if (TextUtils.isEmpty(str_search)) {
                Toast.makeText(TruckHome.this, "请输入搜索内容!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // 跳转至车辆信息列表界面
                Intent intent = new Intent();
                intent.setClass(TruckHome.this, SeekCarsActivity.class);
                // Uses the same carmodel extra key as a grid click, so both open the car list
                // filtered the same way.
                intent.putExtra("carmodel", str_search);
                startActivity(intent);
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cast relies on the grid's adapter returning TruckHomeCarmodelEty items; the item's
        // name is passed on as the filter.
        TruckHomeCarmodelEty truckHomeCarmodelEty = (TruckHomeCarmodelEty) parent
                .getItemAtPosition(position);
        // 跳转至车辆信息列表界面
        Intent intent = new Intent();
        intent.setClass(TruckHome.this, SeekCarsActivity.class);
        intent.putExtra("carmodel", truckHomeCarmodelEty.getName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the activity that onCreate pushed.
        APPCont.getInstance().getActivityManager().popActivity(this);
    }

}
