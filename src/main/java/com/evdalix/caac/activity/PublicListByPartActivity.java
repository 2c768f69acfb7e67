/*
 * Shows the documents of one part in a single FragmentPublicCommon page. The column comes from the
 * intent parcel and supplies both the action bar title and the fragment's section.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;

import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentPublicCommon;
import com.evdalix.caac.model.bean.SecondSection;

/**
 * 按条目公开: the documents of one part (KEY_PUBLIC_BY_PART_LIST), paged like a column.
 */
public class PublicListByPartActivity extends BaseActivity implements FragmentPublicCommon.PageLoadChecker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.fragment_news_detail);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // The caller must supply this parcel, because its title is read immediately.
        SecondSection section = getIntent().getParcelableExtra("KEY_PUBLIC_BY_PART_LIST");
        getSupportActionBar().setTitle(section.getColumnTitle());
        // After a recreation, the fragment manager has already restored the page, so a second one
        // is not added.
        if (getSupportFragmentManager().findFragmentById(R.id.my_fragment) == null) {
            FragmentPublicCommon fragment = new FragmentPublicCommon();
            fragment.setTitle(getIntent().getStringExtra("key_title"));
            fragment.setSection(section);
            // Position 0 for the only page. canLoad below ignores the position anyway.
            fragment.setPosition(0);
            getSupportFragmentManager().beginTransaction().add(R.id.my_fragment, fragment).commit();
        }
    }

    /**
     * The one page is always the one shown.
     */
    @Override
    public boolean canLoad(int position) {
        return true;
    }
}
