/*
 * Lists ticket price search results in a pull-to-refresh list. The query parameters come from the
 * intent, and TicketPricePresenter receives them together with the priceItems list that
 * TicketPriceAdapter also reads. Pulling to load more hands the same list to the presenter again.
 * The presenter reports through resetPassword, which shows and redraws the list, or through
 * showPasswordError, which toasts the message and shows the no-result text; both stop any running
 * refresh.
 */
package com.evdalix.caac.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.androidapp.mypulltorefresh.PullToRefreshBase;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.QueryTicketPriceRequestParameters;
import com.evdalix.caac.bean.SearchTicketPriceItem;
import com.evdalix.caac.view.PasswordView;
import com.evdalix.caac.presenter.TicketPricePresenter;
import com.evdalix.caac.presenter.TicketPriceView;

import java.util.ArrayList;
import java.util.List;

public class SearchTicketPriceResultActivity extends BaseActivity implements
		PasswordView {

	TicketPriceView ticketPricePresenter;
	
	private PullToRefreshListView refreshListView;

	private ListView listView;

	private TextView noResultTxt;

	private List<SearchTicketPriceItem> priceItems;

	private TicketPriceAdapter adapter;

	private QueryTicketPriceRequestParameters requestParameters;

	/**
	 * Each row's label is chosen by fiType: 0 gets the first label, any other value the second.
	 */
	private final String labelForFiTypeZero = "政府指导价";

	private final String labelForFiTypeOther = "市场调节价";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(savedInstanceState, R.layout.activity_search_ticket_price_result);
	}

	@Override
	protected void initViews() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}


	@Override
	protected void initData() {
		// Binds the list and the no-result text; initListeners reads listView, so this must run
		// first.
		refreshListView = (PullToRefreshListView) findViewById(R.id.common_list);
		refreshListView.setMode(2);
		refreshListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		refreshListView.setOnRefreshListener(this.refreshListener);
		listView = refreshListView.getRefreshableView();

		this.noResultTxt = (TextView) findViewById(R.id.search_flight_no_result);
		
	}

	@Override
	protected void initListeners() {

		try {
			/**
			 * init the adapter
			 */
			this.priceItems = new ArrayList<SearchTicketPriceItem>();
			// The adapter is attached before the intent check, so the list always has one.
			adapter = new TicketPriceAdapter(priceItems, this);
			listView.setAdapter(adapter);

			// When the parameters are missing, the no-result text is shown and no presenter is
			// created; the refresh listener checks for that null.
			if (getIntent() == null
					|| getIntent().getExtras() == null
					|| !getIntent().getExtras().containsKey(
							"key_search_ticket_price_request_parameters")) {
				setResultVisible(false);
				return;
			}
			
			this.requestParameters = getIntent().getExtras()
					.getParcelable("key_search_ticket_price_request_parameters");
			
			this.ticketPricePresenter = new TicketPricePresenter(gson, this, context,
					requestQueue, this.requestParameters);
			// Requests the first results; the reply arrives through resetPassword or
			// showPasswordError.
			this.ticketPricePresenter.showTicketPrices(this.priceItems);
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean result = false;
		// The back key is consumed on both press and release, but finish runs only on ACTION_DOWN,
		// so one press closes the screen once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				IntentHelper.finishWithAnimation(this);
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	protected void completeRefresh() {
		// Does nothing unless a refresh is in progress, so success and error paths can call it
		// freely.
		if (refreshListView != null && refreshListView.isRefreshing()) {
			refreshListView.setRefreshing(false);
			refreshListView.onRefreshComplete();
		}
	}

	private class TicketPriceAdapter extends BaseAdapter {

		private List<SearchTicketPriceItem> items;

		private LayoutInflater inflater;

		public TicketPriceAdapter(List<SearchTicketPriceItem> items,
				Context context) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// A null or empty list yields 0 rows.
			return items != null && items.size() != 0 ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// A position past the end yields null instead of throwing.
			return items != null && position < items.size() ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.search_ticket_price_item,
						null);
			}

			TicketPriceViewHolder holder = (TicketPriceViewHolder) rowView.getTag();
			if (holder == null) {
				holder = new TicketPriceViewHolder();
				holder.oriCityTxt = (TextView) rowView
						.findViewById(R.id.search_ticket_price_result_item_ori_city_txt);
				holder.arrCityTxt = (TextView) rowView
						.findViewById(R.id.search_ticket_price_result_item_arr_city_txt);
				holder.highestPriceTxt = (TextView) rowView
						.findViewById(R.id.search_ticket_price_result_item_highest_price_txt);
				holder.managementTypeTxt = (TextView) rowView
						.findViewById(R.id.search_ticket_price_result_item_management_torm_txt);
				rowView.setTag(holder);
			}
			
			// Reads the list directly, so position must be within range.
			SearchTicketPriceItem item = this.items.get(position);
			holder.oriCityTxt.setText(item.getOrgCn());
			holder.arrCityTxt.setText(item.getArrCn());
			holder.highestPriceTxt.setText(item.getFare());
			holder.managementTypeTxt.setText(item.getFiType() == 0 ? labelForFiTypeZero
							: labelForFiTypeOther);

			return rowView;
		}

		private class TicketPriceViewHolder {
			TextView oriCityTxt;
			TextView arrCityTxt;
			TextView highestPriceTxt;
			TextView managementTypeTxt;
		}

	}

	/**
	 * listener
	 */
	protected PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(boolean refresh) {

			// Only refresh == false (load more) triggers a request; refresh == true is ignored.
			// ticketPricePresenter is null when the intent had no parameters.
			if (!refresh && ticketPricePresenter != null) {
				/**
				 * show more data
				 */
				ticketPricePresenter.showMoreTicketPrices(priceItems);
			}
		}
	};

	@Override
	public void resetPassword() {

		// Success path: shows the list, redraws the adapter from priceItems, and stops the refresh
		// indicator.
		setResultVisible(true);
		adapter.notifyDataSetChanged();
		completeRefresh();
	}

	@Override
	public void showPasswordError(String msg) {
		// Error path: toasts the message, stops the refresh, and then hides the list even if
		// earlier results were showing.
		openUrl(msg);
		completeRefresh();
		setResultVisible(false);
	}

	@Override
	public void openUrl(String url) {

		// A null or empty message falls back to a fixed "query failed" text.
		LogUtil.showToast(context,TextUtils.isEmpty(url) ? "查询失败" : url);
	}

	@Override
	public void showLoading() {

		hideProgress();
	}

	@Override
	public void hideLoading() {

		showProgress();
	}

	/**
	 * Exactly one of the list and the no-result text is visible after each call.
	 */
	private void setResultVisible(boolean visible) {
		if (visible) {
			this.refreshListView.setVisibility(View.VISIBLE);
			this.noResultTxt.setVisibility(View.GONE);
		} else {
			this.refreshListView.setVisibility(View.GONE);
			this.noResultTxt.setVisibility(View.VISIBLE);
		}
	}

}
