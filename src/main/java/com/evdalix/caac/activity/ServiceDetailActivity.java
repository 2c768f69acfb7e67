/*
 * Shows a service-detail fragment in a host screen that also gives that fragment the toolbar
 * height. Intent extras are read once during view setup and passed as the fragment's arguments
 * when it is added. Their notification marker decides where back navigation goes. ShareSDK is
 * started with the views and stopped in onDestroy, so those two calls bracket the screen's life.
 */
package com.evdalix.caac.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import cn.sharesdk.framework.ShareSDK;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.db.DataControl;
import com.evdalix.caac.fragment.FragmentServiceDetail;

/**
 * Description: 服务详情加载界面</br>
 */
public class ServiceDetailActivity extends BaseActivity implements FragmentServiceDetail.ToolbarHeightProvider {

    /**
     * Whole extras bundle from the launching intent, handed unchanged to the fragment. It stays
     * null when the intent has no key_title entry, and the fragment then gets no arguments.
     */
    private Bundle extras;
    private String title;
    /**
     * When this equals the literal NOTIFICATION_BEAN, back opens WelcomeActivity instead of simply
     * finishing.
     */
    private String notificationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.activity_service_detail);
    }

    @Override
    protected void initViews() {
        // 初始化Share SDK
        ShareSDK.initSDK(this);
        // 开启数据库
        DataControl.openDatabase();
        // 读取意图携带数据
        readIntentExtras();
        // 设置标题
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // FragmentManager 开启事务
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 创建Fragment并装载数据
        FragmentServiceDetail serviceDetail = new FragmentServiceDetail();
        serviceDetail.setArguments(extras);
        transaction.add(R.id.my_fragment, serviceDetail);
        transaction.commit();
    }

    /**
     * 读取意图携带的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Extras are taken only when key_title is present. Otherwise title stays null, which is
        // what the action bar is given in initViews.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("key_title")) {
            extras = getIntent().getExtras();
            title = extras.getString("key_title");
            notificationBean = extras.getString("NOTIFICATION_BEAN");
        }
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public int getHeight() {
        // Falls back to 0 when the action bar cannot report a height, for example when
        // getSupportActionBar returns null and the call throws.
        int toolbarHeight = 0;
        try {
            toolbarHeight = getSupportActionBar().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toolbarHeight;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Back is consumed on both down and up, but only the down press navigates, so one press
        // acts once. The super dispatch is skipped for it, so the default back handling never
        // runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                navigateBack();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void navigateBack() {
        // isEmpty covers null before equals is called. A screen marked as opened from a
        // notification goes to WelcomeActivity and finishes; any other finishes with the helper's
        // animation.
        if (!TextUtils.isEmpty(notificationBean) && notificationBean.equals("NOTIFICATION_BEAN")) {
            IntentHelper.startActivityAndFinish(activity, WelcomeActivity.class);
        } else {
            IntentHelper.finishWithAnimation(this);
        }
    }

}
