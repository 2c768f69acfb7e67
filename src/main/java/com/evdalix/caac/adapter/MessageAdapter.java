/*
 * Binds feedback messages to list rows, each showing the message type, sender name, work unit,
 * date and content, then the reply's author, date and text. Em tags in the message content are
 * rewritten as red font tags, and both content and reply are rendered as HTML. Rows reuse views
 * through a holder kept in the tag.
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
import com.evdalix.caac.bean.MessageItem;

import java.util.List;

/*留言反馈中listView的适配器*/
public class MessageAdapter extends BaseAdapter {

    List<MessageItem> messages; // 留言信息
    LayoutInflater inflater; // 布局加载器

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    // 设置留言信息
    public void setMessages(List<MessageItem> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // Zero when no message list has been set.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null only when no list is set; a position outside the list still throws from the list.
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 将fragment_message_item.xml填充到ListView的每一个item中
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_message_item, null);
        }
        // 从item.xml找到所有控件
        MessageHolder holder = (MessageHolder) convertView.getTag();
        // The holder is built once per inflated row, then reused from the tag.
        if (holder == null) {
            holder = new MessageHolder();
            holder.createDateView = (TextView) convertView.findViewById(R.id.createDate);
            holder.feedbackDateView = (TextView) convertView.findViewById(R.id.feedbackData);
            holder.gnameView = (TextView) convertView.findViewById(R.id.gname);
            holder.workUnitView = (TextView) convertView.findViewById(R.id.workUnit);
            holder.feedbackNameView = (TextView) convertView.findViewById(R.id.feedbackName);
            holder.messageTypeView = (TextView) convertView.findViewById(R.id.messageType);
            holder.feedbackView = (TextView) convertView.findViewById(R.id.feedback);
            holder.infoMessView = (TextView) convertView.findViewById(R.id.infoMess);
            convertView.setTag(holder);
        }
        // 控件赋值
        MessageItem item = messages.get(position);
        holder.messageTypeView.setText(item.getMessageType()); // 留言类型
        holder.gnameView.setText(item.getGname()); // 公民姓名
        holder.workUnitView.setText(item.getWorkUnit()); // 公民单位名称
        holder.createDateView.setText(item.getCreateDate()); // 留言日期
        //infoMess包含<em>等HTML标签
        String infoMess = item.getInfoMess() == null ? "" : item.getInfoMess();
        // Missing content counts as empty. Html.fromHtml renders the font tag, so "a<em>b</em>"
        // shows b in red.
        infoMess = infoMess.replaceAll("<em>", "<font color=#ff0000>"); // 将<em>标记的文字变成红色
        // Closing tags are rewritten too, so each em pair becomes a matched font pair.
        infoMess = infoMess.replaceAll("</em>", "</font>");
        // Empty content is set as plain text without calling Html.fromHtml.
        holder.infoMessView.setText(TextUtils.isEmpty(infoMess) ? "" : Html.fromHtml(infoMess)); // 留言内容
        // 回复
        holder.feedbackNameView.setText(item.getFeedbackName()); // 回复人姓名
        holder.feedbackDateView.setText(item.getFeedbackDate()); // 回复日期
        // The reply is rendered as HTML without the em rewrite, so only the message content gets
        // the red highlight.
        holder.feedbackView.setText(TextUtils.isEmpty(item.getFeedback()) ? "" : Html.fromHtml(item.getFeedback())); // 回复内容
        return convertView;
    }

    private class MessageHolder {
        TextView createDateView; // 留言日期
        TextView messageTypeView; // 留言类型
        TextView infoMessView;  // 留言内容
        TextView gnameView;  //公众的姓名
        TextView workUnitView; // 公众单位名称
        TextView feedbackDateView; // 回复日期
        TextView feedbackView;  // 回复内容
        TextView feedbackNameView; // 回复人的姓名
    }
}
