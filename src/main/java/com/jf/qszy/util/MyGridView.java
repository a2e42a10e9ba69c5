/*
 * Measures the grid with an AT_MOST height so large that every row is laid out at its full height,
 * leaving all scrolling to the enclosing view.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在ScrollView或列表项中的GridView：按全部内容的高度显示，自身不滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because MeasureSpec keeps the mode in the top two bits, so the size
		// must fit in the remaining 30.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
