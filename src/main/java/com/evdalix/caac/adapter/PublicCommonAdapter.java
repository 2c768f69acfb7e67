/*
 * Binds public document items to rows that show the title and creation time, reusing row views
 * through a holder stored in the tag. Each bind also logs the item's title, validity, time and
 * file number. The list starts empty, and setItems must not be given null because getCount calls
 * it directly.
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

// 公开信息列表的通用适配器
public class PublicCommonAdapter extends BaseAdapter {
    public static final String TAG = PublicCommonAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<PublicSecondSectionsListItem> items;

    public PublicCommonAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<PublicSecondSectionsListItem>();
    }
    public void setItems(List<PublicSecondSectionsListItem> items) {
        this.items = items;
    }
// 数据源PublicSecondSectionsListItem集合的size
    @Override
    public int getCount() {
        // The caller's list is held as passed, not copied, so its size is read live.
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
// 系统会为每个位置的view执行这个方法
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.public_common_item, null);
        }

//        public_common_item.xml 这里获取相关view的信息，设置到view上
        PublicCommonHolder holder = (PublicCommonHolder) convertView.getTag();

        // The holder looks up all four text views once per inflated row.
        if (holder == null) {
            holder = new PublicCommonHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);

            holder.postDateView = (TextView) convertView.findViewById(R.id.post_date);

            holder.fileNumberView = (TextView) convertView.findViewById(R.id.fileNumber);

            holder.validityView = (TextView) convertView.findViewById(R.id.validity);

            convertView.setTag(holder);
        }
        // 每个位置所对应的view的数据源
        PublicSecondSectionsListItem item = items.get(position);

        holder.titleView.setText(item.getDocTitle());  // 标题

        // The post date comes from getCrTime.
        holder.postDateView.setText(item.getCrTime()); // 发布时间
        // Runs on every bind, so scrolling logs one line per row shown, such as title:[A]
        // validity:[B]  postdate:[C] filenumber: [D].
        LogUtil.log(TAG, "title:[" + item.getDocTitle() +
                "] validity:[" + item.getValidity() + "]  "
                + "postdate:[" + item.getCrTime()
                + "] filenumber: [" + item.getFileNumber() + "]");
        return convertView;
    }
    
    class PublicCommonHolder {
        TextView titleView; // 标题
        TextView postDateView; // 发布日期
        TextView validityView;    // 有效性
        TextView fileNumberView;   // 文号
    }

}
