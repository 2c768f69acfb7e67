/*
 * Binds document items to rows showing title, part number, posting date and validity, reusing
 * views through a holder kept in the tag. The list starts empty, and setItems must not be given
 * null, since getCount and getItem use it directly.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.PublicSecondSectionsListItem;

import java.util.ArrayList;
import java.util.List;

// 带序号和有效性的文件列表适配器
public class PublicSortWithPartAndFileAdapter extends BaseAdapter {
    public static final String TAG =
            PublicSortWithPartAndFileAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<PublicSecondSectionsListItem> items;

    public PublicSortWithPartAndFileAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<PublicSecondSectionsListItem>();
    }

    public void setItems(List<PublicSecondSectionsListItem> items) {
        // The caller's list is held as passed, not copied.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.public_file_and_num_item, null);
        }
        // The holder looks up the four text views once per inflated row.
        PublicSortHolder holder = (PublicSortHolder) convertView.getTag();
        if (holder == null) {
            holder = new PublicSortHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title); // 标题
            holder.partNumberView = (TextView) convertView.findViewById(R.id.partNumber); // 序号
            holder.postDateView = (TextView) convertView.findViewById(R.id.post_date); // 发布日期
            holder.validityView = (TextView) convertView.findViewById(R.id.validity); // 有效性
            convertView.setTag(holder);
        }
        PublicSecondSectionsListItem item = items.get(position);

        holder.titleView.setText(item.getDocTitle()); // 标题
        holder.partNumberView.setText(item.getPartNumber()); // 序号
        // The date comes from getPostingDate, not getCrTime as in the other document adapters.
        holder.postDateView.setText(item.getPostingDate()); // 发布日期
        holder.validityView.setText(item.getValidity()); // 有效性

        return convertView;
    }

    class PublicSortHolder {
        TextView titleView; // 标题
        TextView partNumberView; // 序号
        TextView postDateView; // 发布日期
        TextView validityView; // 有效性
    }

}
