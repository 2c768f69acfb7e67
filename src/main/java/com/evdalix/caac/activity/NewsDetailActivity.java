/*
 * Hosts FragmentNewsDetail for one article. initViews reads the intent extras and sets the bar
 * title. initListeners then adds the fragment with those extras as its arguments, unless the
 * manager already holds one under the same tag. The activity also gives the fragment the action
 * bar height. Back, from the key or the home button, starts NewsActivity for a launch marked as a
 * notification and otherwise finishes with an animation.
 */
package com.evdalix.caac.activity;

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
import com.evdalix.caac.fragment.FragmentNewsDetail;

public class NewsDetailActivity extends BaseActivity implements FragmentNewsDetail.DialogOffsetProvider {
    private Bundle extras;
    private String title;
    private FragmentNewsDetail detailFragment;
    /**
     * Read from the NOTIFICATION_BEAN extra. Only that exact value makes back open NewsActivity.
     */
    private String notificationType;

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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initViews() {
        ShareSDK.initSDK(this);
        DataControl.openDatabase();
        readExtras();
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the class simple name, so a fragment the manager still holds (after a
        // recreation) is found and reused with its arguments; it is already added.
        detailFragment = (FragmentNewsDetail) fragmentManager.findFragmentByTag(FragmentNewsDetail.class.getSimpleName());
        if (detailFragment == null) {
            detailFragment = new FragmentNewsDetail();
            // The whole intent bundle becomes the arguments. It is null when key_title was
            // missing.
            detailFragment.setArguments(extras);
            transaction.add(R.id.my_fragment, detailFragment, FragmentNewsDetail.class.getSimpleName());
        }
        // Commits even when nothing was added, which is then an empty transaction.
        transaction.commit();
    }

    private void readExtras() {
        if (getIntent() == null)
            return;
        if (getIntent().getExtras() == null)
            return;
        if (getIntent().getExtras().containsKey("key_title")) {
            extras = getIntent().getExtras();
            title = extras.getString("key_title");
            notificationType = extras.getString("NOTIFICATION_BEAN");
        }
    }

    @Override
    public int getActionBarHeight() {
        int height = 0;
        try {
            // Any exception here, including a missing action bar, yields 0.
            height = getSupportActionBar().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event are consumed, and only the down event navigates, so one
        // press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                navigateBack();
                return true;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void navigateBack() {
        // isEmpty also covers null, so a plain launch without the extra finishes normally.
        if (!TextUtils.isEmpty(notificationType) && notificationType.equals("NOTIFICATION_BEAN")) {
            IntentHelper.startActivity(activity, NewsActivity.class);
        } else {
            IntentHelper.finishWithAnimation(this);
        }
    }
}
