/*
 * Lists travel guide titles, one text row each. No list exists until setGuides is called, and
 * until then getCount reports 0 and getItem returns null, so the adapter can be attached before
 * data is loaded.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.TravelGuide;

import java.util.List;

public class TripTravelGuideAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	private List<TravelGuide> guides;
	
	/**
	 * Keeps the list by reference. Passing null returns the adapter to its empty state.
	 */
	public void setGuides(List<TravelGuide> guides) {
		this.guides = guides;
	}
	
	public TripTravelGuideAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return guides != null ? guides.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return guides != null ? guides.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trip_travel_guide_item, null);
		}
		
		// The holder is kept in the view tag, so recycled rows skip the title lookup.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.trip_travel_guide_item_title);
			convertView.setTag(holder);
		}
		
		// With no list set, the row's title is left as it was.
		if (guides != null) {
			holder.title.setText(guides.get(position).getTitle());
		}

		return convertView;
	}

	private class ViewHolder {
		TextView title;
	}
}
