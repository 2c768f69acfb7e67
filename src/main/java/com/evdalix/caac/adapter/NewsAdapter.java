/*
 * Shows news items as rows of title and time, reusing row views through a holder kept in the tag.
 * The list starts empty rather than null, and setNews must not be given null, since getCount and
 * getItem call the list directly.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.model.bean.NewsItem;

import java.util.ArrayList;
import java.util.List;

/*新闻列表*/
public class NewsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NewsItem> news;

    public NewsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        news = new ArrayList<NewsItem>();
    }

    public void setNews(List<NewsItem> news) {
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the list throw from the list.
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item, null);
        }
        NewsHolder holder = (NewsHolder) convertView.getTag();
        if (holder == null) {
            holder = new NewsHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.news_item_title); // 新闻标题
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.news_item_date); // 新闻日期
            convertView.setTag(holder);
        }
        NewsItem item = news.get(position);
        // Title and time are shown as the item's strings, with no formatting.
        holder.titleView.setText(item.getNewsTitle());
        holder.dateView.setText(item.getNewsTime());
        return convertView;
    }

    class NewsHolder {
        TextView titleView;
        TextView dateView;
    }

}
