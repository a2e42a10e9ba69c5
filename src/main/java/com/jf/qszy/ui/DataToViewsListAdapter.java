/*
 * Binds each map in a list to a row layout, putting the value stored under mFrom[i] into the view
 * whose id is mTo[i]. getView inflates or reuses a row, loadHolder finds the mTo views once and
 * caches them in a ViewHolder stored as the row's tag, and loadDataToView fills each view by its
 * type and can wire a click listener that receives the value and the whole row map. mFrom and mTo
 * are matched by index, so mFrom needs at least as many entries as mTo.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 数据项与显示控件一一对应的底层Adapter("from"与"to"中的标识从0开始且小于"to"数组的长度)
 * */
public class DataToViewsListAdapter extends BaseAdapter
{
	protected List<? extends Map<String, ?>> mData = null;
	protected int mResource = -1;
	protected String[] mFrom = null;
	protected int[] mTo = null; 
	protected LayoutInflater mInflater = null;
	private  OnInnerItemClickListener mOnInnerItemClickListener = null;
	
	public static interface OnInnerItemClickListener
	{ 
        public void onInnerItemClick(View view, Object tag, Map<String,?> dataMap); 
    }
	
	/**
	 * data must be non-null and resource non-negative; context, from and to are stored without
	 * checks.
	 */
	public DataToViewsListAdapter(Context context, List<? extends Map<String, ?>> data, 
							int resource, String[] from, int[] to)
	{
		if(data != null)
			mData = data;
		else
			throw new IllegalArgumentException("data无效");
		
		if(resource >= 0)
			mResource = resource;
		else
			throw new IllegalArgumentException("resource无效");
		
		mFrom = from;
		
		mTo = to;
		
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(convertView == null)
			view = mInflater.inflate(mResource, null);
		else
			view = convertView;
		
		ViewHolder holder = loadHolder(view);
		
		Map<String,?> dataItems = mData.get(position);
		
		// A row whose map is null or empty keeps whatever a reused view showed before.
		if(holder != null && dataItems != null && dataItems.size()>0)
		{
			int count = holder.getCount();
			for(int i=0;i<count;i++)
			{
				// Each view is bound inside its own try block, so a failure such as mFrom being
				// shorter than mTo skips only that view and the rest of the row still binds.
				try
				{
					View v = holder.get(i);
					if(v != null)
					{
						String from = mFrom[i];
						Object dataItem = dataItems.get(from);
						loadDataToView(v, dataItem, dataItems);
					}
				}
				catch(Exception ex)
				{
				}
			}
		}
		return view;
	}
	
	protected void loadDataToView(View v, Object dataItem, Map<String,?> dataMap)
	{
		if(v instanceof Checkable)
		{   
			Checkable vCheckable = (Checkable)v;
			// A checkable TextView takes a Boolean as its checked state; any other value becomes
			// its text, and a null value throws here, which the catch in getView absorbs.
			if(vCheckable instanceof TextView)
			{
				if(dataItem != null && dataItem instanceof Boolean)
					vCheckable.setChecked((Boolean)dataItem);
				else
				{
					TextView txtItem = (TextView)vCheckable;
					txtItem.setText(dataItem.toString());
				}
			}
			else
			{
				if(dataItem != null)
					vCheckable.setChecked((Boolean)dataItem);
				else
					vCheckable.setChecked(false);
			}
		}
		else if(v instanceof TextView)
		{
			TextView vText = (TextView)v;
			if(dataItem != null)
			{
				vText.setText(dataItem.toString());
				// Two label values also set the text color; any other text keeps the color the
				// reused view already had.
				if (dataItem.toString().equals("手动导览")){
					vText.setTextColor(Color.parseColor("#51a7ff"));
				}else if (dataItem.toString().equals("自动导览")){
					vText.setTextColor(Color.parseColor("#ff3b5b"));
				}
			}
			else
				vText.setText("");
		}
		else if(v instanceof ImageView)
		{
			ImageView vImage = (ImageView)v;
			if(dataItem != null)
			{
				// An Integer is treated as a drawable resource id; other non-null types leave the
				// previous image in place.
				if(dataItem instanceof Integer)
					vImage.setImageResource((Integer)dataItem);
				else if(dataItem instanceof Drawable)
					vImage.setImageDrawable((Drawable)dataItem);
			}
			else
				vImage.setImageDrawable(null);
		}
		
		/** 添加单击监听 */
		 v.setTag(dataItem);
	     // The value and the row map are stored as tags on the view so the click listener can read
	     // them back when it fires.
	     v.setTag(R.id.data_map, dataMap);
	     // The listener is attached only if the view is clickable and a listener is set at bind
	     // time; setting one later affects only rows bound afterwards.
	     if(v.isClickable() && mOnInnerItemClickListener != null)
	     {
		      v.setOnClickListener(new View.OnClickListener()
		      {  
		      public void onClick(View v) {
		    	  mOnInnerItemClickListener.onInnerItemClick(v, v.getTag(), (Map<String,?>)v.getTag(R.id.data_map));
			      }
		      }); 
	     }
	}
	
	protected ViewHolder loadHolder(View view)
	{
		ViewHolder holder = null;
		Object holderTag = view.getTag();

		// A row tag that is not a ViewHolder is replaced; an id missing from the layout adds null,
		// which getView skips.
		if(holderTag == null || !(holderTag instanceof ViewHolder))
		{
			holder = new ViewHolder();
			for(int v:mTo)
			{
				View iv = view.findViewById(v);
				holder.add(iv);
			}
			view.setTag(holder);
		}
		else
			holder = (ViewHolder)holderTag;
		return holder;
	}
	
	protected class ViewHolder
	{
		private List<View> mViews = null;
		
		public ViewHolder()
		{
			mViews = new ArrayList<View>();
		}
		
		public List<View> getViews()
		{
			return mViews;
		}
		
		public void setViews(List<View> views)
		{
			mViews = views;
		}
		
		public void add(View view)
		{
			mViews.add(view);
		}
		
		public int getCount()
		{
			return mViews.size();
		}
		
		public View get(int pos)
		{
			return mViews.get(pos);
		}
	}
	
	public void setOnInnerItemClickListener(OnInnerItemClickListener l)
	{
		mOnInnerItemClickListener = l;
	}
	
	public void holding() {
		
	}
	
	public void unHolding() {
		
	}
}
