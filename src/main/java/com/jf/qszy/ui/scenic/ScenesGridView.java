/*
 * Measures with a huge AT_MOST height, so the grid grows to show every row and never scrolls
 * itself.
 */
package com.jf.qszy.ui.scenic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 景区视频网格：放在ScrollView里，按全部内容的高度显示，自身不滚动
 */
public class ScenesGridView extends GridView {

	public ScenesGridView(Context context) {
		super(context);
	}

	public ScenesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScenesGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry beside its two mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
