package com.jf.qszy.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 加载中对话框：转圈的进度条和一行提示文字（setText可换成其它提示，如"正在计算路线"）
 */
public class MyLoading extends Dialog
{
	private TextView mTxtLoading = null;

	public MyLoading(Context context, int theme)
	{
		super(context, theme);
		// The view is set here, not in onCreate, so setText works before the first show().
		View vLoading = LayoutInflater.from(context).inflate(R.layout.progress_loading_big, null);
		// setText needs txt_loading in this layout. Otherwise mTxtLoading is null.
		mTxtLoading = (TextView) vLoading.findViewById(R.id.txt_loading);
		setContentView(vLoading);
	}

	public void setText(int resId)
	{
		mTxtLoading.setText(resId);
	}
}
