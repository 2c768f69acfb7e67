/*
 * Renders search results as news-style rows with a title, date and content. The title and content
 * strings are parsed as HTML, so markup in them shows as styled text, while the date is shown
 * as-is. Items start as an empty list, and setItems swaps in a new list by reference.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.SearchAll;

import java.util.ArrayList;
import java.util.List;

public class SearchAllAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<SearchAll> items;
	private Context context;
	
	public SearchAllAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// With an empty list in place, the adapter reports 0 rows until setItems is called.
		items = new ArrayList<SearchAll>();
	}
	
	public void setItems(List<SearchAll> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_item, null);
		}
		
		// The holder is stored as the view tag, so recycled rows reuse their three TextView
		// lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.news_item_title);
			holder.date = (TextView) convertView.findViewById(R.id.news_item_date);
			holder.content = (TextView) convertView.findViewById(R.id.news_item_content);
			convertView.setTag(holder);
		}
		
		SearchAll item = items.get(position);
		
		// TextUtils.isEmpty covers both null and "" and shows empty text instead of passing them
		// to Html.fromHtml. The content line below uses the same guard.
		holder.title.setText(TextUtils.isEmpty(item.getDocTitle()) ? "" : Html.fromHtml(item.getDocTitle()));
		holder.date.setText(item.getCrTime());
		holder.content.setText(TextUtils.isEmpty(item.getDocContent()) ? "" : Html.fromHtml(item.getDocContent()));
		
		return convertView;
	}

	class ViewHolder {

		TextView title;
		TextView date;
		TextView content;
	}
}
