/*
 * Hosts a FragmentQueryTicketPriceForGovernment in R.id.my_fragment and passes it the launching
 * intent's extras. initViews reads the extras and sets the action bar title. initData uses those
 * extras and adds the fragment only when none is present yet.
 */
package com.evdalix.caac.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evdalix.caac.R;
import com.evdalix.caac.fragment.FragmentQueryTicketPriceForGovernment;

public class SearchTicketPriceForGOVActivity extends BaseActivity {

	private String title;

	private Bundle arguments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(savedInstanceState, R.layout.activity_search_ticket_price_for_gov);
	}

	@Override
	protected void initViews() {

		readExtras();

		if (!TextUtils.isEmpty(title)) {
			getSupportActionBar().setTitle(title);
		}
	}
	
	@Override
	protected void initData() {
		// A recreated screen gets its fragment back from the fragment manager.
		if (getSupportFragmentManager().findFragmentById(R.id.my_fragment) != null) {
			return;
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		FragmentQueryTicketPriceForGovernment fragment = new FragmentQueryTicketPriceForGovernment();
		fragment.setArguments(arguments);
		fragmentTransaction.add(R.id.my_fragment, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * Extras are kept as fragment arguments only when they contain key_title; otherwise title and
	 * arguments stay null and the fragment gets no arguments.
	 */
	private void readExtras() {
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("key_title")) {
			arguments = getIntent().getExtras();
			title = arguments.getString("key_title");
		}
	}
}
