/*
 * Builds the used-car home screen: one GET loads a payload whose advertisement and brand fields
 * are JSON array strings, and these become a clickable image pager and a brand grid. A bottom
 * popup grid lets the user drill down through up to three levels of areas, each fetched by parent
 * id, and collects the tapped names in curarea, which the buy-car button and the search box pass
 * on. The release button checks login and a cached authentication status, and asks the server
 * again when that status is 0 or 2. One onItemClick serves both the area grid and the brand grid,
 * telling them apart by the parent view. The shared lp attributes dim the window while the popup
 * is up and are restored when it closes.
 */
package com.prisatix.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.prisatix.car.adapter.ReleasehiringAdapter;
import com.prisatix.car.adapter.UsendCarHoneAdp;
import com.prisatix.car.entity.CityEntity;
import com.prisatix.car.entity.AdlistEntity;
import com.prisatix.car.entity.UsedCarHomeEty;
import com.prisatix.car.entity.UsendHomeBrandEty;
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

/**
 * 二手车首页
 */
public class UsedCarHomeAty extends Activity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.mygridview)
    private MyGridView mygridview;//品牌信息

    @ViewInject(R.id.edt_search)
    private EditText edt_search;//搜索框

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Image views for the ad pager, rebuilt from scratch by initviewpage on each successful home
     * load.
     */
    private ArrayList<View> views;

    private TextView title;
    /**
     * The activity window's attributes, fetched once in initview; ShowPopView lowers alpha to 0.5
     * and the popup's dismiss listener puts it back to 1.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow popwindow;
    private View contentView;
    private GridView gv_city;
    /**
     * Areas of the level currently shown in the popup; each successful GetCity replaces the list,
     * and grid position p maps to entry p-1 because showcities puts "全国" first.
     */
    private ArrayList<CityEntity> cityentity;
    /**
     * Labels for the area grid: "全国" at index 0, then the cityentity names, so a level with 34
     * areas gives 35 cells.
     */
    private String[] showcities;
    private ReleasehiringAdapter adapter;
    private String usedcarhomeurl = StaticData.SERVER_ADDRESS + "/json/car/index.aspx";
    private String authenticurl = StaticData.SERVER_ADDRESS + "/json/member/info/getauthentic.aspx";
    private UsedCarHomeEty usedCarHomeEty;
    private int first = 1;
    private String cityurl = StaticData.SERVER_ADDRESS + "/json/area/list.aspx";
    private @ViewInject(R.id.tv_area)
    TextView tv_area;//所在地

    private @ViewInject(R.id.view)
    View view;

    /**
     * Counts area levels loaded since the area button set it to 0: each successful GetCity adds
     * one, so the top list is level 1, its children level 2 and theirs level 3, and onItemClick
     * treats a tap at level 3 as the final choice.
     */
    private int arealevel = 0;
    /**
     * Names of the areas tapped on the way down, joined with no separator, so tapping A at level 1
     * and then B at level 2 leaves "AB"; empty means nationwide.
     */
    private String curarea = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform refuses window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aty_usedcarhome);
        // Fills the @ViewInject fields and binds the @OnClick method, so it has to run before
        // initview touches edt_search or mygridview.
        ViewUtils.inject(this);
        SetState.setTranslucentStatus(this, 3);
        // Registers with the app's activity manager; onDestroy pops this same instance.
        APPCont.getInstance().getActivityManager().pushActivity(this);
        initview();

    }

    /**
     * 初始化控件
     */
    private void initview() {
        edt_search.setOnEditorActionListener(this);
        mygridview.setOnItemClickListener(this);
        lp = getWindow().getAttributes();
        // The popup and its grid are built once here and reused for every area level; later levels
        // only swap the adapter and the title.
        Initpopview();
        GetUsedCarHome();
    }

    /**
     * 初始化popwindow控件
     */
    private void Initpopview() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_seekcargo, null);
        title = (TextView) contentView.findViewById(R.id.title);
        contentView.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing here also runs the dismiss listener set below, which undoes the dimming.
                popwindow.dismiss();
            }
        });
        gv_city = (GridView) contentView.findViewById(R.id.listview);
        gv_city.setOnItemClickListener(this);
        // Full screen width and 240dp converted to pixels; the true argument makes the popup
        // focusable so it takes input while shown.
        popwindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, ScreenSize.dip2px(this, 240), true);
        popwindow.setTouchable(true);
        popwindow.setAnimationStyle(R.style.main_menu_animstyle);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs however the popup closes, whether from the complete button or an item tap
                // in onItemClick, and always also sets arealevel to 1.
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                arealevel = 1;
            }
        });
    }

    /**
     * 二手车首页的网络请求
     */
    private void GetUsedCarHome() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, usedcarhomeurl,
                new RequestCallBack<String>() {

                    // Held by this callback instance so that both onFailure and onSuccess can
                    // dismiss the dialog that onStart showed.
                    private Dialog createLoadingDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        createLoadingDialog = DilongCustom.createLoadingDialog(UsedCarHomeAty.this, "正在加载中");
                        createLoadingDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        createLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        createLoadingDialog.dismiss();
                        Log.e("二手车的首页", result.result);
                        // Gson maps the whole response; advertisement and brand arrive as strings
                        // that SetAdvertisement and SetBrand parse a second time.
                        usedCarHomeEty = new Gson().fromJson(result.result,UsedCarHomeEty.class);
                        processdata();
                    }
                });
    }

    /**
     * 判断返回的数据
     */
    private void processdata() {
        // res 1 means success; any other value shows the server's msg and leaves the pager and
        // brand grid empty.
        if (usedCarHomeEty.getRes() == 1){
            SetAdvertisement();
            SetBrand();
        }else{
            Toast.makeText(this,usedCarHomeEty.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.img_goback, R.id.ll_area, R.id.tv_buycar, R.id.tv_release})
    private void OnClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.ll_area:
                // Opening the area picker restarts from the top: curarea cleared, level 0, and
                // fatherid "0" requests the top-level list.
                curarea = "";
                arealevel = 0;
                GetCity("0");
                break;
            case R.id.tv_buycar:
                // Passes the area names collected so far, empty for nationwide.
                intent.putExtra("curarea", curarea);
                intent.setClass(this, UsedCar.class);
                startActivity(intent);
                break;
            case R.id.tv_release:
                // An empty member id means nobody is logged in, so the login screen opens instead
                // of the release flow.
                if ("".equals(StaticData.memberid)) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // For status 0 or 2 the cached value is not trusted for routing; IsCertification
                // fetches the current status and picks the screen from that, while any other
                // cached value goes straight to the release form.
                if (StaticData.isauthentic == 0 || StaticData.isauthentic == 2) {
                    IsCertification();
                    return;
                } else {
                    intent.setClass(this, ReleaseUsendCar.class);
                    startActivity(intent);
                    return;
                }
        }
    }

    /**
     * 获取城市信息
     *
     * @param statticfatherid 上级地区id
     */
    private void GetCity(String statticfatherid) {
        RequestParams params = new RequestParams();
        // fatherid picks whose child areas are listed; the area button sends "0" for the top
        // level.
        params.addQueryStringParameter("fatherid", statticfatherid);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, cityurl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                StaticData.ShowDialog(UsedCarHomeAty.this, "正在拼命加载");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                StaticData.DissDialog();
                StaticData.Settoast(UsedCarHomeAty.this, "请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                StaticData.DissDialog();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int res = json.getInt("res");
                    if (res == 1) {
                        // The level grows only when res is 1, so a failed or rejected request
                        // leaves arealevel, cityentity and the popup as they were.
                        arealevel++;
                        String elements = json.getString("elements");
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        // elements is read as a string, then parsed into a JsonArray for Gson;
                        // malformed JSON or a non-array value ends in the catch below and changes
                        // nothing.
                        JsonArray Jarray = (JsonArray) parser.parse(elements);
                        cityentity = gson.fromJson(
                                Jarray,
                                new TypeToken<List<CityEntity>>() {
                                }.getType());
                        SetStartting();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击后重新加载城市信息
     */
    private void CityRefresh(String titlename) {
        String cities[] = new String[cityentity.size()];
        for (int i = 0; i < cityentity.size(); i++) {
            cities[i] = cityentity.get(i).getName();
        }
        gv_city.setNumColumns(4);
        adapter.data = cities;
        gv_city.setAdapter(adapter);
        title.setText(titlename);
        arealevel++;
    }

    /**
     * 设置初始城市的信息
     */
    private void SetStartting() {
        // One extra slot for the nationwide entry: with 3 areas the array has length 4, "全国" at 0
        // and area i at i+1.
        showcities = new String[cityentity.size() + 1];
        showcities[0] = "全国";
        for (int i = 1; i < cityentity.size() + 1; i++) {
            showcities[i] = cityentity.get(i - 1).getName();
        }
        ShowPopView("城市地址");
        gv_city.setNumColumns(4);
        // A new adapter is made for each level instead of updating the old one.
        adapter = new ReleasehiringAdapter(this, showcities);
        gv_city.setAdapter(adapter);
    }

    /**
     * 展示popwindow
     *
     * @param titlename
     */
    private void ShowPopView(String titlename) {
        // Half opacity dims the activity behind the popup until the dismiss listener restores it.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        title.setText(titlename);
    }

    /**
     * 设置品牌信息
     */
    private void SetBrand() {
        String brand = usedCarHomeEty.getBrand();
        JsonParser jsonParser = new JsonParser();
        // Assumes the brand string holds a JSON array; Gson then maps each element to
        // UsendHomeBrandEty for the grid adapter.
        JsonArray array = (JsonArray) jsonParser.parse(brand);
        List<UsendHomeBrandEty> usendhomebrand = new Gson().fromJson(array, new TypeToken<List<UsendHomeBrandEty>>() {
        }.getType());
        UsendCarHoneAdp usendCarHoneAdp = new UsendCarHoneAdp(this, usendhomebrand);
        mygridview.setAdapter(usendCarHoneAdp);
    }

    /**
     * 设置广告信息
     */
    private void SetAdvertisement() {
        String advertisement = usedCarHomeEty.getAdvertisement();
        JsonParser jsonParser = new JsonParser();
        JsonArray array = (JsonArray) jsonParser.parse(advertisement);
        List<AdlistEntity> usedadvertisement = new Gson().fromJson(array, new TypeToken<List<AdlistEntity>>() {
        }.getType());
        initviewpage(usedadvertisement);
    }

    /**
     * 加载广告信息到viewpager
     *
     * @param usedadvertisement
     */
    private void initviewpage(final List<AdlistEntity> usedadvertisement) {
        views = new ArrayList<View>();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        for (int i = 0; i < usedadvertisement.size(); i++) {
            ImageView iv = new ImageView(this);
            // The tag holds the index into usedadvertisement and is read back on click, so each
            // image opens its own ad.
            iv.setTag(i);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    Intent intent = new Intent();
                    // A non-empty product id opens the product detail; otherwise the ad's link
                    // opens in WebActivity.
                    if (!TextUtils.isEmpty(usedadvertisement.get(tag).getProductid())) {
                        intent.setClass(UsedCarHomeAty.this, ProductsForDetails.class);
                        intent.putExtra("id", usedadvertisement.get(tag).getProductid() + "");
                        startActivity(intent);
                    } else {
                        String link = usedadvertisement.get(tag).getLink();
                        intent.setClass(UsedCarHomeAty.this, WebActivity.class);
                        intent.putExtra("link", link);
                        startActivity(intent);
                    }
                }
            });
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            // Image URLs in the payload are relative and are prefixed with the server address.
            bitmapUtils.display(iv, StaticData.SERVER_ADDRESS + usedadvertisement.get(i).getImageurl());
            views.add(iv);
        }
        MyviewpagerAdapter mypageadaper = new MyviewpagerAdapter(views, this);
        viewpager.setAdapter(mypageadaper);
        viewpager.setCurrentItem(0); // 该语句默认从第一张显示
    }

    /**
     * Posts memberid and, on res "1", stores isauthentic in StaticData and opens the matching
     * screen: 0 real-name authentication, 1 the release form, 2 the waiting-for-audit page.
     */
    private void IsCertification() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("memberid", StaticData.memberid);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, authenticurl,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        StaticData.ShowDialog(UsedCarHomeAty.this, "正在加载中");

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        StaticData.DissDialog();
                        StaticData.Settoast(UsedCarHomeAty.this, "加载失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        StaticData.DissDialog();
                        Log.e("===", arg0.result);
                        try {
                            JSONObject jo = new JSONObject(arg0.result);
                            String res = jo.getString("res");
                            if ("1".equals(res)) {
                                String isauthentic = jo
                                        .getString("isauthentic");
                                StaticData.isauthentic = Integer
                                        .parseInt(isauthentic);
                                Intent intent = new Intent();
                                if (Integer.parseInt(isauthentic) == 0) {
                                    intent.setClass(UsedCarHomeAty.this,
                                            RealNameAuthentication.class);
                                } else if (Integer.parseInt(isauthentic) == 1) {
                                    intent.setClass(UsedCarHomeAty.this,
                                            ReleaseUsendCar.class);
                                } else if (Integer.parseInt(isauthentic) == 2) {
                                    intent.setClass(UsedCarHomeAty.this,
                                            WaitAvoidAuditing.class);
                                }
                                // A status other than 0, 1 or 2 leaves the intent without a
                                // component, so no screen starts.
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
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS on every editor action, before checking
        // which action fired.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        String str_search;
        Intent intent;
        // Only the search action launches the list; a query that is blank after trimming just
        // shows a toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            str_search = edt_search.getText().toString().trim();
            if (TextUtils.isEmpty(str_search)) {
                Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_SHORT).show();
            } else {
                intent = new Intent();
                intent.setClass(this, UsedCar.class);
                intent.putExtra("curarea", curarea);
                intent.putExtra("textcontent",str_search);
                startActivity(intent);
            }
        }
        // Returning true consumes every editor action, including non-search ones.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener; the area grid is recognised by reference and any other
        // parent is treated as the brand grid.
        if (parent == gv_city) {
            // Position 0 is the "全国" cell: the choice becomes nationwide and the popup closes
            // without another request.
            if (position == 0){
                curarea = "";
                tv_area.setText("全国");
                popwindow.dismiss();
            } else{
                // At the third loaded level a tap is final: the label shows the tapped area and
                // the popup closes.
                if (arealevel == 3) {
                    String area = cityentity.get(position - 1).getName();
                    tv_area.setText(area);
                    popwindow.dismiss();
                } else {
                    // Below level 3 the tapped entry's id is used to load its children, and its
                    // name is appended to curarea.
                    String statticfatherid = cityentity.get(position - 1).getId();
                    GetCity(statticfatherid);
                    String area = cityentity.get(position - 1).getName();
                    curarea = String.format("%s%s", curarea, area);
                }
            }

        } else {
            // The adapter's item is a UsendHomeBrandEty; only its id goes to the list screen, as
            // brandid.
            UsendHomeBrandEty unBrandEty = (UsendHomeBrandEty) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            intent.putExtra("brandid", unBrandEty.getId());
            intent.setClass(this, UsedCar.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APPCont.getInstance().getActivityManager().popActivity(this);
    }
}
