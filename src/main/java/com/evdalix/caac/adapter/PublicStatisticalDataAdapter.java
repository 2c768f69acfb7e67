/*
 * Shows document list items as rows inflated from public_common_item, filling in the title and
 * post date. The item list starts empty, and setItems replaces it by reference. getCount calls
 * size on whatever list is current, so setItems expects a non-null list. Each getView call also
 * logs the item's title, validity, post date and file number under logTag.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidapp.helpers.LogUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;

import java.util.ArrayList;
import java.util.List;

public class PublicStatisticalDataAdapter extends BaseAdapter{

	/**
	 * This is the simple class name, used as the tag for the per-row log line.
	 */
	public final static String logTag = PublicStatisticalDataAdapter.class.getSimpleName();

	private List<PublicSecondSectionsListItem> items;
	private Context context;
	private LayoutInflater inflater;

	public PublicStatisticalDataAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Starting with an empty list lets the adapter be attached before any data arrives, with
		// getCount returning 0.
		items = new ArrayList<PublicSecondSectionsListItem>();
	}

	public void setItems(List<PublicSecondSectionsListItem> items) {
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
			convertView = inflater.inflate(R.layout.public_common_item, null);
		}
		// The holder is cached in the view's tag, so the four lookups run only the first time a
		// view is bound.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.postDate = (TextView) convertView.findViewById(R.id.post_date);
			holder.fileNumber = (TextView) convertView.findViewById(R.id.fileNumber);
			holder.validity = (TextView) convertView.findViewById(R.id.validity);
			convertView.setTag(holder);
		}

		// The item is read after the holder is ready, so a recycled view is refilled with this
		// position's data.
		PublicSecondSectionsListItem item = items.get(position);

		holder.title.setText(item.getDocTitle());
		holder.postDate.setText(item.getCrTime());
		// This logs on every bind, including each time a row scrolls back into view.
		LogUtil.log(logTag, "title:[" + item.getDocTitle() + "] validity:[" + item.getValidity() + "] " + " postdate:[" + item.getCrTime()
				+ "] filenumber: [" + item.getFileNumber() + "]");
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView postDate;
		TextView fileNumber;
		TextView validity;
	}
}
