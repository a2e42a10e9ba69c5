/*
 * Binds a list of Notices to rows built from scenic_message_item, each showing a title, a date and
 * an unread marker. A MessageHolder stored as the row's tag caches the three text views, so
 * lookups run only when a row is first inflated; recycled rows are reset and then refilled. The
 * list is kept by reference, read on every call, and must not be null.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.entity.Notices;

import java.util.List;

/**
 * 消息列表的Adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

	private Context context = null;
	private List<Notices> datalist = null;
	private LayoutInflater layoutInflater = null;

	static class MessageHolder {
		TextView title;
		TextView unread;
		TextView date;
	}
	
	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param datalist 数据列表
	 */
	public MessageAdapter(Context context, List<Notices> datalist) {
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.datalist = datalist;
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		View realConvertView;
		
		if (convertView != null) {
            realConvertView = convertView;
		    // Recycled rows carry the holder that was set below when they were inflated, so
		    // convertView must come from this adapter.
		    holder = (MessageHolder) realConvertView.getTag();
		    // Reset hides the marker with GONE, but the code below always sets it to VISIBLE or
		    // INVISIBLE again.
		    resetMessageHolder(holder);
		} else {
		    holder = new MessageHolder();

			// 创建一个View,用来加载要显示的条目布局文件
		    realConvertView = layoutInflater.inflate(R.layout.scenic_message_item, null);
		    
		    holder.title = (TextView) realConvertView.findViewById(R.id.message_title);
		    holder.unread = (TextView) realConvertView.findViewById(R.id.message_unread_icon);
		    holder.date = (TextView) realConvertView.findViewById(R.id.message_date);
		    
		    // 通过setTag将holder与convertView绑定  
		    realConvertView.setTag(holder);
        }   

		Notices message = datalist.get(position);
		holder.title.setText(message.getTitle());
		holder.date.setText(message.getDate());
	    if (message.isRead()) {	    	
	    	// INVISIBLE keeps the marker's space for read items, so read and unread rows share the
	    	// same layout.
	    	holder.unread.setVisibility(View.INVISIBLE);
	    } else {
	    	holder.unread.setVisibility(View.VISIBLE);
	    }
	    
		return realConvertView;
	}

	/**
	 * 重置一个MessageHolder的参数为空
	 * 
	 * @param holder
	 *            要重置的Holder
	 */
	protected void resetMessageHolder(MessageHolder holder) {
		holder.title.setText(null);
		holder.unread.setVisibility(View.GONE);
		holder.date.setText(null);
	}
}
