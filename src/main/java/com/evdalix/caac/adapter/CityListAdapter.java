/*
 * Supplies a list view with city names, one row per CityBean, using the same row layout and header
 * rule as the airport list. A name of one character, or "历史记录", is drawn as a header with the
 * title height and drawable background. Other names get the content height on a white background.
 * The cities list is held by reference.
 */
package com.evdalix.caac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.evdalix.caac.bean.CityBean;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<CityBean> cities;
	Context context;
	
	/**
	 * The context is kept for resource lookups of dimensions and colours on each bind.
	 */
	public CityListAdapter(List<CityBean> cities,Context context){
		this.context=context;
		this.cities=cities;
		inflater=LayoutInflater.from(context);//内容布局填充器，能直接将xml布局文件转化为视图并初始化展示
	}
	
	@Override
	public int getCount() {  //获取列表中数据的数量
		return cities.size();
	}

	@Override
	public Object getItem(int position) { //获取列表中指定位置的数据
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// All rows share id 0, so position is the only row identity.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { //获取列表的内容从这里初始化。
		final CityBean item=cities.get(position);
		
		// Because the inflater gets no parent here, the row's height must come from the layout
		// params set further down.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_choose_city_item_title, null);
		}
		// The holder is cached in the view tag, so recycled rows avoid repeated findViewById
		// calls.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder==null){
			holder=new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.item_choose_city_title);
			convertView.setTag(holder);
		}
		
		// For example, "C" yields a header row and "北京" a content row. Both branches reset height
		// and background because recycled views carry the previous row's styling.
		if(item.getName().length()==1||item.getName().equals("历史记录")){
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)context.getResources().getDimension(R.dimen.choose_city_list_item_title_height)));
			convertView.setBackgroundResource(R.drawable.choose_city_list_item_title_bg);
		}else{
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)context.getResources().getDimension(R.dimen.choose_city_list_item_content_height)));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		holder.title.setText(item.getName());
		holder.title.setTag(position);
		
		return convertView;
	}
	
	private class ViewHolder {  
		TextView title;  
	} 

}
