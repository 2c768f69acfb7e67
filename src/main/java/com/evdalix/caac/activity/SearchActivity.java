package com.evdalix.caac.activity;

import android.os.Bundle;

import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentSearchAll;
import com.evdalix.caac.fragment.FragmentSearchMessage;

/**
 * 搜索界面: hosts the message search for the type 100011 in "key_search_type", the site search
 * for the other types (100010 news, 100012 public, 100013 service).
 */
public class SearchActivity extends BaseActivity {

    /**
     * The search type; FragmentSearchAll picks its channel from it.
     */
    public int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        searchType = getIntent().getIntExtra("key_search_type", 0);
        initLayout(savedInstanceState, R.layout.activity_search);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // After a recreation the fragment manager has restored the fragment already.
        if (getSupportFragmentManager().findFragmentById(R.id.my_fragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.my_fragment, searchType == 100011 ? new FragmentSearchMessage() : new FragmentSearchAll())
                    .commit();
        }
    }
}
