/*
 * Backs an expandable list of service sections: each group is a ServiceSecondSectionsListItem, and
 * its children are the entries of its subServiceArray. Groups start as an empty list, and
 * setGroups swaps in another by reference. The count and item lookups catch any exception, log it
 * under logTag, and fall back to 0 or null, so a bad position or missing sub-list yields an empty
 * group instead of an exception. Group rows show an icon telling whether the section has children
 * and, if it does, whether it is open.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidapp.helpers.LogHelper;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.ServiceSecondSectionsListItem;
import com.evdalix.caac.bean.ServiceSecondSectionsListSubItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceSecondSectionsAdapter extends BaseExpandableListAdapter {

	LayoutInflater inflater;
	List<ServiceSecondSectionsListItem> groups;
	/**
	 * This is the simple class name, passed to LogHelper when a lookup throws.
	 */
	private final String logTag = ServiceSecondSectionsAdapter.class.getSimpleName();

	public ServiceSecondSectionsAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.groups = new ArrayList<ServiceSecondSectionsListItem>();
	}

	/**
	 * Replaces the list by reference. A null list makes getGroupCount report 0.
	 */
	public void setGroups(List<ServiceSecondSectionsListItem> groups) {
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group list, null group, null subServiceArray or out-of-range position all land in
		// the catch and count as zero children.
		try {
			return groups.get(groupPosition).subServiceArray.size();
		} catch (Exception e) {
			LogHelper.log(logTag, e);
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		try {
			return groups.get(groupPosition);
		} catch (Exception e) {
			LogHelper.log(logTag, e);
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		try {
			return groups.get(groupPosition).subServiceArray.get(childPosition);
		} catch (Exception e) {
			LogHelper.log(logTag, e);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_second_sections_item, null);
		}

		// Tag-cached holder, so the icon and title lookups run once per inflated view.
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GroupViewHolder();
			holder.mark = (ImageView) convertView.findViewById(R.id.service_second_sections_item_mark);
			holder.title = (TextView) convertView.findViewById(R.id.service_second_sections_item_title);
			convertView.setTag(holder);
		}

		ServiceSecondSectionsListItem group = groups.get(groupPosition);

		// There are three icon states: no children shows ic_server_nolist_mark, and with children
		// the row shows ic_close_mark when expanded and ic_open_mark when collapsed. Every path
		// sets the icon, which matters because recycled group views keep their last one.
		if (null == group || null == group.subServiceArray || group.subServiceArray.size() == 0) {// 如果没有下级
			//显示不可展开图标
			holder.mark.setBackgroundResource(R.drawable.ic_server_nolist_mark);
		} else if (null != group && null != group.subServiceArray && group.subServiceArray.size() > 0) {
			if (isExpanded) {// 展开
				holder.mark.setBackgroundResource(R.drawable.ic_close_mark);
			} else {
				holder.mark.setBackgroundResource(R.drawable.ic_open_mark);
			}
		}

		holder.title.setText(group.getServiceTitle());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_second_sections_item_child, null);
		}

		ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ChildViewHolder();
			holder.childTitle = (TextView) convertView.findViewById(R.id.service_second_sections_item_child_title);
			convertView.setTag(holder);
		}

		// The title is set only when the group, its sub-list and the member are all non-null.
		ServiceSecondSectionsListItem group = groups.get(groupPosition);
		if (null != group && null != group.subServiceArray && group.subServiceArray.size() > 0) {
			ServiceSecondSectionsListSubItem member = group.subServiceArray.get(childPosition);
			if (null != member) {
				holder.childTitle.setText(member.getSubServiceTitle());
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves as selectable, so child clicks reach the list's listeners.
		return true;
	}

	class GroupViewHolder {
		ImageView mark;
		TextView title;
	}

	class ChildViewHolder {
		TextView childTitle;
	}
}
