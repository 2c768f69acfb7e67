/*
 * Binds normative document items to rows showing title, post time, file number and validity,
 * reusing views through a holder in the tag, and logs those four fields on every bind. The list
 * starts empty, and setItems must not be given null because getCount calls it directly.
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

//规范性文件适配器
public class PublicNormativeAdapter extends BaseAdapter {
    public static final String TAG = PublicNormativeAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<PublicSecondSectionsListItem> items;

    public PublicNormativeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<PublicSecondSectionsListItem>();
    }
    public void setItems(List<PublicSecondSectionsListItem> items) {
        this.items = items;
    }
    @Override
    public int getCount() {
        // The caller's list is read as passed, not a copy.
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
            convertView = inflater.inflate(R.layout.public_normative_item, null);
        }
        // The holder is built once per inflated row; later binds reuse it from the tag.
        PublicNormativeHolder holder = (PublicNormativeHolder) convertView.getTag();
        if (holder == null) {
            holder = new PublicNormativeHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title); // 标题
            holder.postDateView = (TextView) convertView.findViewById(R.id.post_date); // 发布日期
            holder.fileNumberView = (TextView) convertView.findViewById(R.id.fileNumber); // 文号
            holder.validityView = (TextView) convertView.findViewById(R.id.validity); // 有效性
            convertView.setTag(holder);
        }
        PublicSecondSectionsListItem item = items.get(position);
        holder.titleView.setText(item.getDocTitle());
        // The post date comes from getCrTime, while the part-number adapter uses getPostingDate.
        holder.postDateView.setText(item.getCrTime());
        holder.fileNumberView.setText(item.getFileNumber());
        holder.validityView.setText(item.getValidity());
        // Logs on every bind, one line per row shown while scrolling.
        LogUtil.log(TAG, "title:[" + item.getDocTitle() + "] validity:[" + item.getValidity() + "]  "
                + "postdate:[" + item.getCrTime() + "] filenumber: [" + item.getFileNumber() + "]");

        return convertView;
    }

    class PublicNormativeHolder {
        TextView titleView; // 标题
        TextView postDateView; // 发布日期
        TextView  validityView;   // 有效性
        TextView fileNumberView;   // 文号
    }
}
