package com.evdalix.caac.activity;

import android.os.Bundle;
import android.view.MenuItem;

import cn.sharesdk.framework.ShareSDK;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentPublicDetail;

/**
 * 公开详情: hosts FragmentPublicDetail with the intent extras as its arguments and gives it the
 * action bar height as the top of its dialogs. Opened from a notification, back and Up go on into
 * the app, as on the service detail.
 */
public class PublicDetailActivity extends BaseActivity implements FragmentPublicDetail.HeightProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.fragment_news_detail);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        ShareSDK.initSDK(this);
        getSupportActionBar().setTitle(getIntent().getStringExtra("key_title"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.my_fragment) == null) {
            FragmentPublicDetail detailFragment = new FragmentPublicDetail();
            detailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.my_fragment, detailFragment).commit();
        }
    }

    @Override
    public int getContentHeight() {
        return getSupportActionBar().getHeight();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void navigateBack() {
        if ("NOTIFICATION_BEAN".equals(getIntent().getStringExtra("NOTIFICATION_BEAN"))) {
            IntentHelper.startActivityAndFinish(activity, WelcomeActivity.class);
        } else {
            IntentHelper.finishWithAnimation(this);
        }
    }
}
