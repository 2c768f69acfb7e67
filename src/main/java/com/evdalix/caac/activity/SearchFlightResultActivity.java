/*
 * Shows one-way or round-trip flight search results for request parameters passed in the intent.
 * initData binds the views and creates the stop-airport adapter. initListeners then loads airline
 * logos, creates the outbound adapter, creates the return adapter only for journey type "RT", and
 * asks SearchFlightPresenter to search. The presenter answers through showSearchResult or
 * showSearchError, which copy results into the lists the adapters already hold. Tapping a flight's
 * stop area opens a centered popup that lists that flight's stop airports.
 */
package com.evdalix.caac.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidapp.helpers.IntentHelper;
import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.adapter.SearchFlightResultAdapter;
import com.evdalix.caac.bean.AirBrief;
import com.evdalix.caac.bean.SearchFilghtResultDataBean;
import com.evdalix.caac.bean.SearchFlightFlightInfo;
import com.evdalix.caac.bean.SearchFlightRequestParameters;
import com.evdalix.caac.bean.SearchFlightResultBean;
import com.evdalix.caac.bean.SearchStopTag;
import com.evdalix.caac.customewidget.MyExpandableListView;
import com.evdalix.caac.customewidget.PopWindowForDialogChangeFontSize;
import com.evdalix.caac.view.FlightSearchView;
import com.evdalix.caac.presenter.SearchFlightPresenter;
import com.evdalix.caac.presenter.JsonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFlightResultActivity extends BaseActivity implements
		FlightSearchView {
	
	public static final String TAG = SearchFlightResultActivity.class.getSimpleName();
	ScrollView scrollView;
	private TextView oriAirlineToTxt;
	private TextView arrAirlineToTxt;
	private TextView oriDateToTxt;
	private TextView oriAirlineBackTxt;
	private TextView arrAirlineBackTxt;
	private TextView backDateTxt;
	private RelativeLayout toLayout;
	private RelativeLayout backLayout;
	/**
	 * Maps an airline name to a drawable resource id; loadAirlineLogoIds fills it and both result
	 * adapters share it.
	 */
	Map<String, Integer> airlineLogoIds;
	private LayoutInflater layoutInflater;
	JsonView flightPresenter;
	MyExpandableListView toExpandableListView;
	MyExpandableListView backExpandableListView;
	private ExpandableListView toListView;
	private ExpandableListView backListView;
	SearchFlightResultAdapter toAdapter;
	SearchFlightResultAdapter backAdapter;
	/**
	 * Each list is created once and handed to its adapter, and later results are copied into it
	 * rather than replacing it, so the adapter keeps seeing current data; backFlights stays null
	 * for a one-way search.
	 */
	private List<SearchFlightFlightInfo> toFlights;
	private List<SearchFlightFlightInfo> backFlights;
	SearchFlightRequestParameters requestParameters;
	private TextView journeyTypeTxt;
	
	private View stopDialogView;

	/**
	 * 经停机场
	 */
	private View popupContentView;
	
	private PopWindowForDialogChangeFontSize stopDialog;
	
	private ListView stopListView;
	
	private PopupWindow stopPopupWindow;
	
	StopAirportAdapter stopAdapter;
	
	/**
	 * Both result adapters share this listener; the tag's type picks the list ("RT" means return,
	 * "OW" means outbound) and its position indexes into that same list.
	 */
	private View.OnClickListener stopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Object object = v.getTag();
			
			switch (v.getId()) {
			case R.id.search_flight_result_child_relativelayout_center: {
				
				if(object != null){
					
					SearchStopTag stopTag = (SearchStopTag) object;
					
					int position = stopTag.getPosition();
					
					List<AirBrief> airBriefs = null;
					if(stopTag.getType().equals("RT")){
						airBriefs = backFlights.get(position).getAirBriefs();
					} else if(stopTag.getType().equals("OW")){
						airBriefs = toFlights.get(position).getAirBriefs();
					} 
					
					// A flight whose brief list is null or empty opens no popup.
					if(airBriefs != null && airBriefs.size() > 0){

						// Each tap inflates a fresh layout and popup and rebinds stopListView to
						// it, while the single stopAdapter only gets the new brief list.
						stopDialogView = getLayoutInflater().inflate(R.layout.dialog_stops, null);
						stopListView = (ListView) stopDialogView.findViewById(
								R.id.common_list);
						stopListView.setAdapter(stopAdapter);
						stopAdapter.setAirBriefs(airBriefs);
						stopAdapter.notifyDataSetChanged();

						stopPopupWindow = new PopupWindow(stopDialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// A transparent background drawable, together with focusable and
						// outside-touchable, lets a touch outside the popup close it while only
						// the inflated layout shows.
						stopPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						stopPopupWindow.setFocusable(true);
						stopPopupWindow.setOutsideTouchable(true);
						stopPopupWindow.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
					}
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(savedInstanceState, R.layout.activity_search_flight_result);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			IntentHelper.finishWithAnimation(this);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	@Override
	protected void initViews() {
	}
	
	

	@Override
	protected void initData() {

		// Binds every view field; initListeners reads these fields, so this must run first.
		scrollView = (ScrollView) findViewById(R.id.my_scrollview);
		
		this.oriAirlineToTxt = (TextView) findViewById(R.id.search_flight_result_ori_airline_txt_for_to);
		this.arrAirlineToTxt = (TextView) findViewById(R.id.search_flight_result_arr_airline_txt_for_to);
		this.oriDateToTxt = (TextView) findViewById(R.id.search_flight_result_ori_date_txt_for_to);
		
		this.oriAirlineBackTxt = (TextView) findViewById(R.id.search_flight_result_ori_airline_txt_for_back);
		this.arrAirlineBackTxt = (TextView) findViewById(R.id.search_flight_result_arr_airline_txt_for_back);
		this.backDateTxt = (TextView) findViewById(R.id.search_flight_result_ori_date_txt_for_back);
		
		this.toExpandableListView = (MyExpandableListView) findViewById(R.id.mExpandableListViewForTo);
		this.backExpandableListView = (MyExpandableListView) findViewById(R.id.mExpandableListViewForBack);
		
		this.toLayout = (RelativeLayout) findViewById(R.id.search_flight_result_relativelayout_for_to);
		this.backLayout = (RelativeLayout) findViewById(R.id.search_flight_result_relativelayout_for_back);
		
		this.journeyTypeTxt = (TextView) findViewById(R.id.search_flight_result_journey_type_to);
		
		// Both header blocks start hidden, and showSearchResult reveals each one only when its leg
		// has results.
		this.toLayout.setVisibility(View.GONE);
		this.backLayout.setVisibility(View.GONE);
		
		this.toListView = toExpandableListView;
		this.backListView = backExpandableListView;
		
		// setDividerHeight takes pixels, not dp.
		this.toListView.setDividerHeight(10);
		this.backListView.setDividerHeight(10);
		
		/**
		 * stop adapter 初始化
		 */
		this.stopDialog = new PopWindowForDialogChangeFontSize(this.activity, R.layout.common_listview, 0, 0);
		this.popupContentView = this.stopDialog.getContentView();
		this.stopListView = (ListView) popupContentView.findViewById(R.id.common_list);
		this.stopListView.setBackgroundResource(R.drawable.common_dialog_stop_bg);
		// stopAdapter is created once here and reused by every stop popup opened later.
		stopAdapter = new StopAirportAdapter(context);
		stopListView.setAdapter(stopAdapter);
	}

	@Override
	protected void initListeners() {

		/**
		 * init the data
		 */
		airlineLogoIds = new HashMap<String, Integer>();
		layoutInflater = LayoutInflater.from(context);
		// This call needs the map created just above, since it fills that map.
		loadAirlineLogoIds();
		
		/**
		 * init the to adapter
		 */
		toFlights = new ArrayList<SearchFlightFlightInfo>();
		// toAdapter is attached even when the intent lacks parameters, so the outbound list always
		// has an adapter.
		toAdapter = new SearchFlightResultAdapter("OW", toFlights, airlineLogoIds, this, stopClickListener);
		toListView.setAdapter(toAdapter);
		
		// Without the parcelable parameters no request is made, requestParameters stays null, and
		// only a toast is shown.
		if(getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("key_search_flight_request_parameters")){
			this.toLayout.setVisibility(View.GONE);
			this.backLayout.setVisibility(View.GONE);
			this.backExpandableListView.setVisibility(View.GONE);
			showMessage(toListView, "未查询到相应信息!");
			return;
		}
		
		this.requestParameters = getIntent().getExtras().getParcelable("key_search_flight_request_parameters");
		
		this.oriAirlineToTxt.setText(this.requestParameters.getOriCNName());
		this.arrAirlineToTxt.setText(this.requestParameters.getArrCNName());
		this.oriDateToTxt.setText(this.requestParameters.getFltDate());
		
		String journeyType = this.requestParameters.getJourneyType();
		// Any journey type other than exactly "RT", including null or empty, is treated as
		// one-way.
		if(TextUtils.isEmpty(journeyType) || !journeyType.equals("RT")){
			
			/**
			 * 单程
			 */
			this.journeyTypeTxt.setText("单程");
			this.backLayout.setVisibility(View.GONE);
			this.backExpandableListView.setVisibility(View.GONE);
		} else{
			/**
			 * 往返
			 */
			this.oriAirlineBackTxt.setText(this.requestParameters.getArrCNName());
			this.arrAirlineBackTxt.setText(this.requestParameters.getOriCNName());
			this.backDateTxt.setText(this.requestParameters.getReturnDate());
			
			/**
			 * init the back adapter
			 */
			backFlights = new ArrayList<SearchFlightFlightInfo>();
			backAdapter = new SearchFlightResultAdapter("RT", backFlights, airlineLogoIds, this, stopClickListener);
			backListView.setAdapter(backAdapter);
		}
		
		// The same JSON form of the parameters is logged and then sent; the presenter replies
		// through showSearchResult or showSearchError.
		flightPresenter = new SearchFlightPresenter(this, gson, context, requestQueue);
		LogUtil.log(TAG, requestParameters.convertToJSONObject() + "");
		flightPresenter.searchFlights(requestParameters.convertToJSONObject());
	}
	
	/**
	 * Pairs entry i of the name array with entry i of the drawable array, so the name at index 3
	 * gets the drawable at index 3. A drawable entry that is not a resource gives id 0, and a
	 * repeated name keeps the later id.
	 */
	private void loadAirlineLogoIds() {
		TypedArray namesArr = getResources().obtainTypedArray(R.array.airline_logo_arr_name);
		TypedArray drawablesIdArr = getResources().obtainTypedArray(R.array.airline_logo_arr_drawable);
        for(int i = 0; i<namesArr.length(); i++){
        	airlineLogoIds.put(namesArr.getString(i), drawablesIdArr.getResourceId(i, 0));
        }
        // Each TypedArray must be recycled after use.
        namesArr.recycle();
        drawablesIdArr.recycle();
	}

	@Override
	public void openUrl(String url) {
		
		// A null or empty text shows no toast.
		if(!TextUtils.isEmpty(url)){
			LogUtil.showToast(context, url);
		}
	}

	@Override
	public void showLoading() {

		hideProgress();
	}

	@Override
	public void hideLoading() {

		showProgress();
	}

	@Override
	public void showSearchResult(SearchFilghtResultDataBean data) {
		
		SearchFlightResultBean toBean = data.getTo();
		// A null or empty outbound list leaves the outbound header hidden and toasts the server's
		// return message instead.
		if(toBean.getReturnData() != null && toBean.getReturnData().size() > 0){
			this.toLayout.setVisibility(View.VISIBLE);
			toFlights.clear();
			toFlights.addAll(toBean.getReturnData());
			this.toAdapter.notifyDataSetChanged();
		} else{
			showMessage(toListView, toBean.getReturnMsg());
		}
		
		// "RT" is the receiver, so a null journey type counts as one-way; backFlights and
		// backAdapter exist only in the round-trip case.
		if("RT".equals(this.requestParameters.getJourneyType())){
			
			SearchFlightResultBean backBean = data.getBack();
			if(backBean.getReturnData() != null && backBean.getReturnData().size() > 0){
				this.backLayout.setVisibility(View.VISIBLE);
				backFlights.clear();
				backFlights.addAll(backBean.getReturnData());
				backAdapter.notifyDataSetChanged();
			} else{
				showMessage(toListView, backBean.getReturnMsg());
			}
		}
		
		// Posting defers the scroll until after the list changes are laid out, which returns the
		// view to the top.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {

				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	public void showSearchError(String msg) {

		// A null or empty message falls back to a fixed "nothing found" text; for a round trip the
		// same message is toasted a second time for the return leg.
		showMessage(toListView, TextUtils.isEmpty(msg) ? "未查询到相应信息！" : msg);
		if("RT".equals(this.requestParameters.getJourneyType())){
			showMessage(backListView, TextUtils.isEmpty(msg) ? "未查询到相应信息！" : msg);
		}
	}
	
	/**
	 * Toasts msg through openUrl; the list view argument does not change where the message
	 * appears.
	 */
	private void showMessage(ExpandableListView listView, String msg){
		openUrl(msg);
	}
	
	/**
	 * Lists the stop airports of one flight; setAirBriefs swaps in the list for each new popup.
	 */
	private class StopAirportAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Context context = null;
		List<AirBrief> airBriefs;
		
		public StopAirportAdapter(Context context) {

			this.airBriefs = new ArrayList<AirBrief>();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Keeps the caller's list itself, so the caller must call notifyDataSetChanged afterwards,
		 * as the stop click handler does.
		 */
		public void setAirBriefs(List<AirBrief> airBriefs){
			this.airBriefs = airBriefs;
		}
		
		@Override
		public int getCount() {

			// A null list counts as zero rows.
			return airBriefs != null ? airBriefs.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return airBriefs != null ? airBriefs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			// Rows are recycled, and the holder kept in the row tag caches the airport TextView so
			// the lookup happens once per row view.
			if(rowView == null){
				rowView = this.inflater.inflate(R.layout.search_flight_result_stop_dialog, null);
			}
			
			StopAirportViewHolder holder = (StopAirportViewHolder) rowView.getTag();
			if (holder == null) {
				holder = new StopAirportViewHolder();
				holder.airportTxt = (TextView) rowView
						.findViewById(R.id.search_flight_result_dialog_stop_item_airport);
				rowView.setTag(holder);
			}
			
			// A null brief leaves the row text unchanged, so a recycled row keeps showing its
			// previous airport.
			if(this.airBriefs.get(position) != null){
				holder.airportTxt.setText(this.airBriefs.get(position).getAirport());
			}
			
			return rowView;
		}

		private class StopAirportViewHolder {

			TextView airportTxt;
		}
	}
}
