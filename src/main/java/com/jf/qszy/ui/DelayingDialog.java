/*
 * Dialog that lists delay times of 10, 20, 30 and 40 minutes under a header row; picking one
 * reports the minutes to the registered listener and closes the dialog.
 */
package com.jf.qszy.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

/** 延迟换入时间选择对话框
 * */
public class DelayingDialog extends Dialog 
{
	private ListView mLVTimeSpan = null;
	private List<Integer> mTimeSpans = null;
	private ArrayAdapter<Integer> mTimeSpansAdapter = null;
	private OnDelaySelectedListener mOnDelaySelectedListener = null;
	
	private final int MINUTE_10 = 10;
	private final int MINUTE_20 = 20;
	private final int MINUTE_30 = 30;
	private final int MINUTE_40 = 40;
	
	
	public static interface OnDelaySelectedListener
	{
	    public void onSelected(int delayMinutes);
	}
	
	public DelayingDialog(Context context)
	{
		super(context, R.style.SelectingDialog);
		LayoutInflater inflater  = LayoutInflater.from(context);
		View vTime = inflater.inflate(R.layout.selector_delaying, null);
		
		mLVTimeSpan = (ListView)vTime.findViewById(R.id.lv_timespan);
		mLVTimeSpan.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Because of the header, ListView passes the wrapped adapter's own row id, which
				// is -1 for the header, so header taps are ignored and id maps straight to an
				// index in mTimeSpans; for example, the first time row arrives at position 1 with
				// id 0, giving 10 minutes.
				if(id < 0)
					return;
				int timeSpan = mTimeSpans.get((int)id);
				if(mOnDelaySelectedListener != null)
					mOnDelaySelectedListener.onSelected(timeSpan);
				// The dialog closes after any time row is chosen, even when no listener is set.
				dismiss();
			}
		});
		
		mLVTimeSpan.setHeaderDividersEnabled(true);
		View vHeader = inflater.inflate(R.layout.header_delaying, null);
		mLVTimeSpan.addHeaderView(vHeader);
		mTimeSpans = new ArrayList<Integer>();
		mTimeSpans.add(10);
		mTimeSpans.add(20);
		mTimeSpans.add(30);
		mTimeSpans.add(40);
		mTimeSpansAdapter =  new ArrayAdapter<Integer>(context,R.layout.item_timespan,R.id.txt_timespan,mTimeSpans);
		mLVTimeSpan.setAdapter(mTimeSpansAdapter);
		setContentView(vTime);
		
	}
	
	public void setDelaySelectedListener(OnDelaySelectedListener onDelaySelectedListener)
	{
		mOnDelaySelectedListener = onDelaySelectedListener;
	}
}
