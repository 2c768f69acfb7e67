/*
 * Lists saved CollectedCache entries, one row per entry showing type, formatted date and title.
 * Rows reuse the recycled view and keep their text views in a holder stored as the view's tag, and
 * a missing list counts as empty.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidapp.helpers.DateUtil;
import com.evdalix.caac.R;
import com.evdalix.caac.model.bean.CollectedCache;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 填充器
    private List<CollectedCache> items; // 信息集合

    public CollectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<CollectedCache> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Zero until setItems is called, or after it is called with null.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
        return items != null ? (position < items.size() ? items.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the entry's own id, falling back to 0 with no list or a position
        // past the end.
        return items != null ? (position < items.size() ? items.get(position).getId() : 0) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_collect_item, null);
        }

        // The holder is stored in the tag, so findViewById runs only the first time a row view is
        // bound.
        CollectHolder holder = (CollectHolder) convertView.getTag();
        if (holder == null) {
            holder = new CollectHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.collect_type);
            holder.dateView = (TextView) convertView.findViewById(R.id.collect_date);
            holder.titleView = (TextView) convertView.findViewById(R.id.collect_title);
            convertView.setTag(holder);
        }
        CollectedCache item = items.get(position);
        holder.typeView.setText(item.getType());
        // Dates are shown through DateUtil.formatDate, not as stored.
        holder.dateView.setText(DateUtil.formatDate(item.getDate()));
        holder.titleView.setText(item.getTitle());
        return convertView;
    }

    private class CollectHolder {
        TextView typeView;
        TextView dateView;
        TextView titleView;
    }
}
