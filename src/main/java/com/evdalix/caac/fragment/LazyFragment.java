/*
 * Turns visibility hints into hooks: after the hint is stored, userVisible mirrors it and
 * onVisible or onInvisible runs on every hint, including repeats. By default onVisible calls the
 * subclass's loadData.
 */
package com.evdalix.caac.fragment;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {

    protected boolean userVisible;//当前Fragment是否可见

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

	protected void onVisible() {
        loadData();
    }

    protected void onInvisible() {

    }

    protected abstract void loadData();

}
