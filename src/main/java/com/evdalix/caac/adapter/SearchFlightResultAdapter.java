/*
 * Builds an expandable flight search result list. Each group row is one SearchFlightFlightInfo,
 * showing the airline logo, name, flight number and dev text. Its single child row shows the
 * departure and arrival airports, times, stop count, and one inflated sub-row per cabin class.
 * Logos come from airlineLogos, keyed by airline code. Each child's center area carries a
 * SearchStopTag holding the group position and this adapter's type string, and it sends clicks to
 * the shared listener passed in, which can read that tag to learn which flight was tapped.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.SearchFlightClassBin;
import com.evdalix.caac.bean.SearchFlightFlightInfo;
import com.evdalix.caac.bean.SearchStopTag;

import java.util.List;
import java.util.Map;

public class SearchFlightResultAdapter extends BaseExpandableListAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * May be null; the count methods then report 0 groups and 0 children.
	 */
	private List<SearchFlightFlightInfo> flights;
	/**
	 * Maps an airline code to a drawable resource id for its logo.
	 */
	private Map<String,Integer> airlineLogos;
	private View.OnClickListener clickListener;
	/**
	 * Passed unchanged into each child's SearchStopTag.
	 */
	private String type;
	
	
	public SearchFlightResultAdapter(String type,List<SearchFlightFlightInfo> flights, 
			Map<String,Integer> airlineLogos, Context context,View.OnClickListener clickListener) {
		this.type = type;
		this.flights = flights;
		this.airlineLogos = airlineLogos;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	@Override
	public int getGroupCount() {
		return flights != null ? flights.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each flight has exactly one child row, however many class bins it has; the bins are
		// stacked inside that one child view.
		return flights != null ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return flights != null ? flights.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Since the only child position is 0, this returns the flight's first class bin, or null
		// when flights or its class bins are null.
		return flights != null && flights.get(groupPosition).getClassBins() != null ? flights.get(groupPosition).getClassBins().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_flight_result_item_second_title, null);
		}
		
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GroupViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.search_flight_result_title_logo_img);
			holder.childMark = (ImageView) convertView.findViewById(R.id.search_flight_result_title_has_child_mark);
			holder.airline = (TextView) convertView.findViewById(R.id.search_flight_result_title_airline_txt);
			holder.flightNo = (TextView) convertView.findViewById(R.id.search_flight_result_title_all_fltno);
			holder.dev = (TextView) convertView.findViewById(R.id.search_flight_result_title_dev_txt);
			convertView.setTag(holder);
		}
		
		SearchFlightFlightInfo item = flights.get(groupPosition);
		// Airlines missing from the map leave the logo background as it was.
		if (airlineLogos.containsKey(item.getAirline())) {
			holder.logo.setBackgroundResource(airlineLogos.get(item.getAirline()));
		}
		
		// Falls back to the airline code when the Chinese name is null or empty.
		holder.airline.setText(TextUtils.isEmpty(item.getAirlineCn()) ? item.getAirline() : item.getAirlineCn());
		// Joins the airline code and fltno, so "CA" and "1234" give "CA1234".
		holder.flightNo.setText(item.getAirline() + item.getFltno());
		holder.dev.setText(item.getDev());
		
		//如果没有被扩展的
		if (!isExpanded) {//没有被打开
			holder.childMark.setBackgroundResource(R.drawable.ic_enter_white_mark);
		} else { //被打开的
			holder.childMark.setBackgroundResource(R.drawable.ic_enter_opened_white_mark);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_flight_result_child, null);
		}
		
		ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ChildViewHolder();
			holder.classBins = (LinearLayout) convertView.findViewById(R.id.search_flight_result_classbins_linearlayout);
			holder.oriAirport= (TextView) convertView.findViewById(R.id.search_flight_result_child_ori_airport_txt);
			holder.arrAirport = (TextView) convertView.findViewById(R.id.search_flight_result_child_arr_airport_txt);
			holder.stop = (TextView) convertView.findViewById(R.id.search_flight_result_child_stop_txt);
			holder.oriTime = (TextView) convertView.findViewById(R.id.search_flight_result_child_ori_time_txt);
			holder.arrTime = (TextView) convertView.findViewById(R.id.search_flight_result_child_arr_time_txt);
			holder.center = (RelativeLayout) convertView.findViewById(R.id.search_flight_result_child_relativelayout_center);
		}
		
		SearchFlightFlightInfo flight = flights.get(groupPosition);
		
		holder.oriAirport.setText(TextUtils.isEmpty(flight.getDepCn()) ? flight.getDep() : flight.getDepCn());
		holder.arrAirport.setText(TextUtils.isEmpty(flight.getArrCn()) ? flight.getArr() : flight.getArrCn());
		// The stop count is the size of airBriefs, or "0" when that list is null or empty; for
		// example, two briefs show "2".
		holder.stop.setText(flight.getAirBriefs() != null && flight.getAirBriefs().size() != 0 ? flight.getAirBriefs().size() + "" : "0");
		
		// A fresh tag is made on every bind, so a recycled child view reports the group it now
		// shows rather than an earlier one.
		SearchStopTag stopTag = new SearchStopTag();
		stopTag.setPosition(groupPosition);
		stopTag.setType(type);
		holder.center.setTag(stopTag);
		holder.center.setOnClickListener(clickListener);
		
		holder.oriTime.setText(formatTime(flight.getDeptm()));
		holder.arrTime.setText(formatTime(flight.getArrtm()));
		
		// Cleared first, because a recycled child view still holds the class-bin rows of the
		// flight it showed before.
		holder.classBins.removeAllViews();
		if (flight.getClassBins() != null && flight.getClassBins().size() > 0) {
			for (SearchFlightClassBin classBin:flight.getClassBins()) {
				holder.classBins.addView(createClassBinView(classBin));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Child rows report themselves as selectable, so the expandable list delivers child clicks for
	 * them.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Inserts a colon at the middle index: "0830" (length 4) becomes "08:30", and "830" splits at
	 * index 1 into "8:30". Null or empty input gives "".
	 */
	private String formatTime(String time) {
		String result = "";
		if (TextUtils.isEmpty(time)) {
			result = "";
		} else {
			StringBuilder builder = new StringBuilder(time);
			builder.insert(time.length() / 2, ":");
			result =  builder.toString();
		}
		return result;
	}
	
	/**
	 * Inflates a new row for each class bin with no recycling. The price gets ".00" appended, the
	 * class code gets the suffix 舱, and a seq of "A" shows "充足". Any other seq, such as "5", shows
	 * "5张".
	 */
	private View createClassBinView(SearchFlightClassBin classBin) {
		View convertView = inflater.inflate(R.layout.search_flight_result_child_classbin_item, null);
		TextView rule = (TextView) convertView.findViewById(R.id.search_flight_result_child_rule_txt);
		TextView leaveTickets = (TextView) convertView.findViewById(R.id.search_flight_result_child_leave_tickets_txt);
		TextView classBinTxt = (TextView) convertView.findViewById(R.id.search_flight_result_child_classbin_);
		TextView price = (TextView) convertView.findViewById(R.id.search_flight_result_child_classbin_price);
		
		price.setText(classBin.getPrice() + ".00");
		classBinTxt.setText(classBin.getClassbin() + "舱");
		leaveTickets.setText(TextUtils.isEmpty(classBin.getSeq()) || !classBin.getSeq().equals("A") ? classBin.getSeq() + "张" : "充足");
		rule.setText(classBin.getRule());
		
		return convertView;
	}
	
	/**
	 * Caches the group row's views in its tag, so lookups happen once per inflated view.
	 */
	private class GroupViewHolder {
		ImageView logo;
		ImageView childMark;
		TextView airline;
		TextView flightNo;
		TextView dev;
	}
	
	/**
	 * Holds the child row's views. The classBins layout is refilled with sub-rows on each bind.
	 */
	private class ChildViewHolder {
		RelativeLayout center;
		LinearLayout classBins;
		TextView oriAirport;
		TextView arrAirport;
		TextView stop;
		TextView oriTime;
		TextView arrTime;
	}
}
