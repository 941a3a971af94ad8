/*
 * Hosts a two-page pager for the cargo and car release forms, with two header tabs that follow the
 * visible page. Swipes reach setHeadtab through the page listener, and tab taps call setHeadtab
 * and then move the pager themselves. The back key and the goback view both open a confirmation
 * dialog fragment. The activity finishes only when that dialog reports type 1 through SetBack, and
 * it registers with the app's activity manager on create and leaves it on destroy.
 */
package com.prisatix.car;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prisatix.car.adapter.NearPagerAdapter;
import com.prisatix.car.fragment.IsGoBackFragment;
import com.prisatix.car.fragment.ReleaseTransportFragmentOne;
import com.prisatix.car.fragment.ReleaseTransportFragmentTwo;
import com.prisatix.car.utils.SetState;
import com.prisatix.yichekecar.R;

public class ReleaseTransport extends FragmentActivity implements
        IsGoBackFragment.CallbackdataListener {

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager = null;
    @ViewInject(R.id.release_cargo)
    private TextView release_cargo = null;
    @ViewInject(R.id.release_car)
    private TextView release_car = null;
    private NearPagerAdapter nearPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.releasetransport);
        // Fills the @ViewInject fields and binds the @OnClick handler from the inflated layout, so
        // it must follow setContentView.
        ViewUtils.inject(this);
        SetState.setTranslucentStatus(this, 4);
        // Paired with popActivity in onDestroy, so the manager holds this activity only while it
        // is alive.
        APPCont.getInstance().getActivityManager().pushActivity(this);
        initviewpage();
    }

    private void initviewpage() {
        nearPagerAdapter = new NearPagerAdapter(this);
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        // Tab order sets the page indices: the first fragment is page 0 and the second is page 1,
        // matching the values setHeadtab accepts.
        nearPagerAdapter.addTab(ReleaseTransportFragmentOne.class, null);
        nearPagerAdapter.addTab(ReleaseTransportFragmentTwo.class, null);
        viewpager.setAdapter(nearPagerAdapter);
        // Runs before the listener below is attached, so it never calls setHeadtab.
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new ViewPagerChangeListener());
    }

    public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Maps the page index straight to the header state; other indices leave the header
            // unchanged.
            switch (arg0) {
                case 0:
                    setHeadtab(0);
                    break;
                case 1:
                    setHeadtab(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The chosen tab gets white text and its select drawable, and the other tab gets #9653BC text
     * and its unselected drawable. For example, releasetype 1 makes cargo purple and unselected
     * and car white and selected; any other value changes nothing.
     */
    private void setHeadtab(int releasetype) {
        switch (releasetype) {
            case 0:
                /***
                 * 选中货源
                 ***/
                release_cargo.setTextColor(Color.parseColor("#FFFFFF"));
                release_cargo
                        .setBackgroundResource(R.drawable.release_cargo_buttoncolor_select);
                release_car.setTextColor(Color.parseColor("#9653BC"));
                release_car
                        .setBackgroundResource(R.drawable.release_car_buttoncolor_unselected);
                break;
            case 1:
                /***
                 * 选中车源
                 ***/
                release_cargo.setTextColor(Color.parseColor("#9653BC"));
                release_cargo
                        .setBackgroundResource(R.drawable.release_cargo_buttoncolor_unselected);
                release_car.setTextColor(Color.parseColor("#FFFFFF"));
                release_car
                        .setBackgroundResource(R.drawable.release_car_buttoncolor_select);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.goback, R.id.release_cargo, R.id.release_car})
    private void OnClicks(View view) {
        switch (view.getId()) {
            case R.id.goback:
                /***
                 * 判断是否返回上页
                 ***/
                HintBack();
                break;
            case R.id.release_cargo:
                /***
                 * 货源
                 ***/
                setHeadtab(0);
                // The header is updated first; if the page actually changes, onPageSelected
                // repeats the same update with the same index.
                viewpager.setCurrentItem(0);
                break;
            case R.id.release_car:
                /***
                 * 车源
                 ***/
                setHeadtab(1);
                viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        HintBack();
    }

    private void HintBack() {
        // A fresh dialog is built on each call and given this activity as its listener, so its
        // answer comes back through SetBack.
        IsGoBackFragment goBackFragment = new IsGoBackFragment();
        goBackFragment.Setistener(this);
        FragmentTransaction ft = this.getSupportFragmentManager()
                .beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Shown with a fade transition under the tag "df".
        goBackFragment.show(ft, "df");
    }

    @Override
    public void SetBack(int type) {
        // Any type other than 1 keeps the activity open.
        if (type == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APPCont.getInstance().getActivityManager().popActivity(this);
    }
}
