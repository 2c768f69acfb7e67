package com.evdalix.caac.activity;

import android.os.Bundle;

import com.evdalix.caac.R;

/**
 * Search screen that the news, public, service and message screens open with the search type in
 * "key_search_type" (100010 news, 100011 messages, 100012 public, 100013 service). It keeps the
 * type in pageIndex; the search part adds the fragment it shows for that type.
 */
public class SearchActivity extends BaseActivity {
    public int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState, R.layout.fragment_news_detail);
    }

    @Override
    protected void initViews() {
        pageIndex = getIntent().getIntExtra("key_search_type", 0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
