/*
 * Hosts a settings list and two sub-pages, downloads and collections, in one container, moving
 * between them with back-stacked fragment transactions. initListeners creates or recovers the
 * three fragments and adds only the settings one. The settings fragment reports taps through
 * onItemSelected, which hides it and adds or shows the chosen sub-page. Back, from the key or the
 * home arrow, pops that transaction when a sub-page is visible and otherwise finishes. The
 * fragment fields are assigned only in initListeners, so the other methods rely on it having run.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.androidapp.helpers.IntentHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentCollect;
import com.evdalix.caac.fragment.FragmentDownload;
import com.evdalix.caac.fragment.FragmentSetting;

public class SettingActivity extends BaseActivity implements FragmentSetting.OnSettingItemListener {

    FragmentManager fragmentManager;
    FragmentSetting settingFragment;
    FragmentDownload downloadFragment;
    FragmentCollect collectFragment;
    /**
     * Kept from onCreate so initListeners can tell a fresh start (null) from a recreation.
     */
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.initLayout(savedInstanceState, R.layout.activity_setting);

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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                navigateBack();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    private void navigateBack() {
        // 视图是否可见
        if (downloadFragment.isVisible()) {
            fragmentManager.popBackStack();
            settingFragment.onStart();
        } else if (collectFragment.isVisible()) {
            fragmentManager.popBackStack();
            settingFragment.onStart();
        } else {
            // Reached on the settings page itself. Its own initial add is also on the back stack,
            // but the activity finishes here rather than popping it.
            IntentHelper.finishWithAnimation(this);
        }
    }

    @Override
    protected void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_setting);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        fragmentManager = getSupportFragmentManager();
        // A fresh start builds new fragments and adds the settings fragment. A recreation looks the
        // restored fragments up by class simple name, the tags they were added under; one that was
        // never opened is built anew.
        if (savedState == null) {
            settingFragment = new FragmentSetting();
            downloadFragment = new FragmentDownload();
            collectFragment = new FragmentCollect();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.my_fragment, settingFragment, FragmentSetting.class.getSimpleName());
            // Because this first add is back-stacked, a plain pop from the settings page would
            // empty the container. navigateBack finishes instead of popping in that case.
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            settingFragment = (FragmentSetting) fragmentManager.findFragmentByTag(FragmentSetting.class.getSimpleName());
            downloadFragment = (FragmentDownload) fragmentManager.findFragmentByTag(FragmentDownload.class.getSimpleName());
            collectFragment = (FragmentCollect) fragmentManager.findFragmentByTag(FragmentCollect.class.getSimpleName());
            if (downloadFragment == null) downloadFragment = new FragmentDownload();
            if (collectFragment == null) collectFragment = new FragmentCollect();
        }

    }

    private void switchFragment(Fragment fromFragment, Fragment toFragment, String tag, int animatedType, Bundle extras) {
        // Switching to the fragment already shown does nothing, so no empty entry lands on the
        // back stack.
        if (fromFragment != toFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Both callers pass 100009, which picks the slide_right_in/slide_left_out pair, the
            // same pair the default picks.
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
                    // 从左往右的切入进入动画
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
            }

            // Both callers pass null, so the sub-page is given no arguments.
            toFragment.setArguments(extras);
            // A first visit adds the sub-page under its class-name tag, which is how initListeners
            // finds it after a recreation. Later visits only show it again.
            if (!toFragment.isAdded()) {
                transaction.hide(fromFragment).add(R.id.my_fragment, toFragment, tag);
            } else {
                transaction.hide(fromFragment).show(toFragment);
            }

            // Each switch is pushed so that popBackStack in navigateBack reverses the hide and
            // add or show.
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    @Override
    public void onItemSelected(int viewId) {
        // Taps on any other view id are ignored.
        switch (viewId) {
            case R.id.layout_my_download: {
                switchFragment(settingFragment, downloadFragment, FragmentDownload.class.getSimpleName(), 100009, null);
                break;
            }
            case R.id.layout_my_collect: {
                switchFragment(settingFragment, collectFragment, FragmentCollect.class.getSimpleName(), 100009, null);
                break;
            }
        }
    }
}
