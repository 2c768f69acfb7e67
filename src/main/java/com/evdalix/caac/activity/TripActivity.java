/*
 * Hosts six travel tabs, each a fragment in one container, with radio buttons choosing which one
 * is shown. initListeners creates the fragments, or after a recreation reuses those the fragment
 * manager holds under their class-name tags. It then checks the first radio button, whose listener
 * shows the flight search tab. Each tab change hides the current fragment and adds or shows the
 * new one, with no back stack, while currentFragment tracks which one is visible. onCreate also
 * measures the screen diagonal to set the static isLargeScreen flag and hides two images on
 * smaller screens.
 */
package com.evdalix.caac.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentFlightSearch;
import com.evdalix.caac.fragment.FragmentFlightSearchTwo;
import com.evdalix.caac.fragment.FragmentTripArrivalAndDeparture;
import com.evdalix.caac.fragment.FragmentTripOnlineCheckIn;
import com.evdalix.caac.fragment.FragmentTripTravelGuide;
import com.evdalix.caac.fragment.FragmentTripWeather;

/**
 * 出行
 */
public class TripActivity extends BaseActivity implements FragmentTripTravelGuide.OnTravelGuideListener, FragmentTripWeather.OnWeatherListener {
    /**
     * Fragment references for the six tabs, assigned only in initListeners.
     */
    FragmentManager fragmentManager;
    FragmentTripTravelGuide travelGuideFragment;
    FragmentFlightSearchTwo flightSearchFragment;
    FragmentFlightSearch checkTicketFragment;
    FragmentTripWeather weatherFragment;
    FragmentTripArrivalAndDeparture arrivalDepartureFragment;
    FragmentTripOnlineCheckIn onlineCheckInFragment;

    /**
     * Fragment now shown. It is null until the first tab is checked, which switchFragment treats
     * as having nothing to hide.
     */
    Fragment currentFragment;
    RadioButton flightSearchRadio;
    ImageView imageFirst, imageSecond;
    private Bundle savedState;

    /**
     * Build.VERSION.SDK is the API level as a string, and checkLargeScreen parses it as an int.
     */
    String sdkVersion = android.os.Build.VERSION.SDK;//获取系统版本

    /**
     * 屏幕对角线是否不小于4.9英寸
     */
    public static boolean isLargeScreen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.initLayout(savedInstanceState, R.layout.activity_trip);
        // imageFirst and imageSecond are assigned in initData, so that must have run before these
        // lines use them.
        isLargeScreen = checkLargeScreen();
        if (!isLargeScreen) {
            imageFirst.setVisibility(View.GONE);
            imageSecond.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //屏幕对角线尺寸（英寸）
    //方法1：按实际分辨率和每英寸点数计算
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private double getScreenDiagonalInches() {

        // getRealSize gives the whole display in pixels, including system bars.
        Point realSize = new Point();//获取屏幕分辨率
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        DisplayMetrics dm = getResources().getDisplayMetrics();//获取密度和每英寸点数
        // Pixels divided by dots per inch on each axis give inches. For example, 1080 px at 440
        // xdpi is about 2.45 in and 1920 px at 440 ydpi about 4.36 in, so the diagonal is
        // sqrt(6.02 + 19.04) ≈ 5.0 in, which counts as large.
        double x = Math.pow(realSize.x / dm.xdpi, 2);
        double y = Math.pow(realSize.y / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        Log.d("zhelidemingm----", screenInches + sdkVersion);
        Toast.makeText(getApplicationContext(), "pingmuchicun" + screenInches, Toast.LENGTH_LONG);

        return screenInches;
    }

    //方法2：按像素和屏幕密度计算
    @SuppressLint("NewApi")
    private double getScreenDiagonalByDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // densityDpi is a density bucket used for both axes, and widthPixels/heightPixels may
        // exclude system bars, so the figure is approximate. For example, 480×800 at 240 dpi gives
        // sqrt(230400 + 640000) / 240 ≈ 3.89 in.
        double x = Math.pow(widthPixels, 2);
        double y = Math.pow(heightPixels, 2);
        double screenInches = Math.sqrt(x + y) / dm.densityDpi;
        Log.d("zhelidemingm----", screenInches + sdkVersion);

        return screenInches;
    }

    /**
     * Writes the static isLargeScreen flag itself and also returns it.
     */
    public boolean checkLargeScreen() {
        //根据屏幕对角线尺寸判定是否为大屏，并设置标志位

        if (Integer.parseInt(sdkVersion) > 18) { //API 19及之后
            double screenInches = getScreenDiagonalInches();
            // 4.9 in is the cut-off on both paths, and exactly 4.9 counts as large.
            if (screenInches >= 4.9) {
                isLargeScreen = true;
            } else {
                isLargeScreen = false;
            }
        } else {
            //API 19之前
            double screenInches = getScreenDiagonalByDensity();
            if (screenInches >= 4.9) {
                isLargeScreen = true;
            } else {
                isLargeScreen = false;
            }
        }
        return isLargeScreen;
    }


    @Override
    protected void initViews() {
        getSupportActionBar().setTitle("出行");
    }

    @Override
    protected void initData() {
        imageFirst = (ImageView) findViewById(R.id.img_1);
        imageSecond = (ImageView) findViewById(R.id.img_2);
        flightSearchRadio = (RadioButton) findViewById(R.id.radiobutton0);
        // All six radio buttons share tabCheckListener, which tells them apart by view id. They
        // must be wired before initListeners checks the first one, or that check shows nothing.
        flightSearchRadio.setOnCheckedChangeListener(tabCheckListener);
        ((RadioButton) findViewById(R.id.radiobutton1)).setOnCheckedChangeListener(tabCheckListener);
        ((RadioButton) findViewById(R.id.radiobutton2)).setOnCheckedChangeListener(tabCheckListener);
        ((RadioButton) findViewById(R.id.radiobutton3)).setOnCheckedChangeListener(tabCheckListener);
        ((RadioButton) findViewById(R.id.radiobutton4)).setOnCheckedChangeListener(tabCheckListener);
        ((RadioButton) findViewById(R.id.radiobutton5)).setOnCheckedChangeListener(tabCheckListener);
    }

    @Override
    protected void initListeners() {
        fragmentManager = getSupportFragmentManager();
        // A fresh start builds all six tabs up front. None is added to the manager until its tab
        // is first checked.
        if (savedState == null) {
            onlineCheckInFragment = new FragmentTripOnlineCheckIn();
            arrivalDepartureFragment = new FragmentTripArrivalAndDeparture();
            flightSearchFragment = new FragmentFlightSearchTwo();
            travelGuideFragment = new FragmentTripTravelGuide();
            weatherFragment = new FragmentTripWeather();
            checkTicketFragment = new FragmentFlightSearch();
        } else {
            // A tab never shown before the hub was recreated has no fragment to find yet.
            onlineCheckInFragment = (FragmentTripOnlineCheckIn) restored(new FragmentTripOnlineCheckIn());
            arrivalDepartureFragment = (FragmentTripArrivalAndDeparture) restored(new FragmentTripArrivalAndDeparture());
            flightSearchFragment = (FragmentFlightSearchTwo) restored(new FragmentFlightSearchTwo());
            travelGuideFragment = (FragmentTripTravelGuide) restored(new FragmentTripTravelGuide());
            weatherFragment = (FragmentTripWeather) restored(new FragmentTripWeather());
            checkTicketFragment = (FragmentFlightSearch) restored(new FragmentFlightSearch());
        }
        // Checking the first button fires tabCheckListener, which shows the flight search tab and
        // sets currentFragment.
        flightSearchRadio.setChecked(true);
    }

    /**
     * The fragment of this class that the recreated hub already holds under its tag, else the new one.
     */
    private Fragment restored(Fragment fragment) {
        // Tags are class simple names, the same ones switchFragment adds under, so this lookup
        // finds the instance added before recreation. The fresh instance passed in is discarded
        // when one is found.
        Fragment added = fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        return added != null ? added : fragment;
    }

    /**
     * 选项卡的点击
     */
    private CompoundButton.OnCheckedChangeListener tabCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button acts; a callback with isChecked false is ignored.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.radiobutton0: {
                        // currentFragment is updated after the switch, because switchFragment
                        // needs the old fragment in order to hide it.
                        switchFragment(currentFragment, flightSearchFragment, FragmentFlightSearchTwo.class.getSimpleName(), -1, null);
                        currentFragment = flightSearchFragment;
                        break;
                    }
                    case R.id.radiobutton1: {
                        switchFragment(currentFragment, checkTicketFragment, FragmentFlightSearch.class.getSimpleName(), -1, null);
                        currentFragment = checkTicketFragment;
                        break;
                    }
                    case R.id.radiobutton2: {
                        switchFragment(currentFragment, travelGuideFragment, FragmentTripTravelGuide.class.getSimpleName(), -1, null);
                        currentFragment = travelGuideFragment;
                        break;
                    }
                    case R.id.radiobutton3: {
                        switchFragment(currentFragment, onlineCheckInFragment, FragmentTripOnlineCheckIn.class.getSimpleName(), -1, null);
                        currentFragment = onlineCheckInFragment;
                        break;
                    }
                    case R.id.radiobutton4: {
                        switchFragment(currentFragment, weatherFragment, FragmentTripWeather.class.getSimpleName(), -1, null);
                        currentFragment = weatherFragment;
                        break;
                    }
                    case R.id.radiobutton5: {
                        switchFragment(currentFragment, arrivalDepartureFragment, FragmentTripArrivalAndDeparture.class.getSimpleName(), -1, null);
                        currentFragment = arrivalDepartureFragment;
                        break;
                    }
                }
            }
        }
    };

    /**
     * @param fromFragment 从此fragment切换
     * @param toFragment   切换到此fragment
     * @param tag          标签，用于查找fragment
     * @param animatedType 切换动画类型
     * @param args         未使用
     */
    @SuppressWarnings("unused")
    private void switchFragment(Fragment fromFragment, Fragment toFragment, String tag, int animatedType, Bundle args) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A null fromFragment means nothing is shown yet: the target is added with its tag, unless the
        // recreated hub holds it already.
        if (fromFragment != null) {
            // Choosing the visible tab again leaves the transaction uncommitted, so nothing
            // changes.
            if (fromFragment != toFragment) {
                // Every caller passes -1, which falls to the default and sets no custom animation.
                switch (animatedType) {
                    case 100008: {
                        // 从右往左的切入进入动画
                        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                        break;
                    }
                    case 100009: {
                        // 从左往右的切入进入动画
                        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // A tab's first visit adds it under its tag. Later visits show the hidden
                // instance, so its views are kept between switches.
                if (!toFragment.isAdded()) {
                    transaction.hide(fromFragment).add(R.id.my_fragment, toFragment, tag).commit();
                } else {
                    transaction.hide(fromFragment).show(toFragment).commit();
                }
            }
        } else {
            // A restored tab is already added, so the commit carries no operation and the tab
            // stays as the manager left it.
            if (!toFragment.isAdded()) {
                transaction.add(R.id.my_fragment, toFragment, tag);
            }
            transaction.commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home opens MainActivity through the helper and still falls through to the base
                // handling, whose result is returned.
                IntentHelper.startActivity(this, MainActivity.class);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
