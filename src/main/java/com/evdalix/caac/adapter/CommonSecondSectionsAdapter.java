/*
 * Shows one SecondSection column title per row, reusing row views through a holder kept as the
 * view's tag. With no list the count is zero, and a null section or empty title shows as blank
 * text.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.model.bean.SecondSection;

import java.util.List;

public class CommonSecondSectionsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SecondSection> sections;

    public CommonSecondSectionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSections(List<SecondSection> sections) {
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections != null ? sections.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null for positions past the end or when no list has been set.
        return sections != null ? (position < sections.size() ? sections.get(position) : null) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sort_with_part, null);
        }
        // The holder caches the title view, so the lookup happens once per inflated row.
        SectionHolder holder = (SectionHolder) convertView.getTag();
        if (holder == null) {
            holder = new SectionHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_sort_with_part_id);
            convertView.setTag(holder);
        }
        SecondSection section = sections.get(position);
        // Null sections and empty titles clear the text view, so a recycled row shows no other
        // section's title.
        if (section != null && !TextUtils.isEmpty(section.getColumnTitle())) {
            holder.titleView.setText(section.getColumnTitle());
        } else {
            holder.titleView.setText("");
        }
        return convertView;
    }

    private class SectionHolder {
        TextView titleView;
    }
}
