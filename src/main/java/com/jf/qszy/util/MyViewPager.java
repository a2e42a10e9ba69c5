package com.jf.qszy.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的ViewPager：页面只由选项卡按钮通过setCurrentItem切换
 * Swiping is off so the tab buttons, which only change on click, always match the page shown, and
 * a map page keeps its drag gestures.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every touch to the page itself. setCurrentItem still switches
		// pages.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consuming any event turns off swiping on the pager's own area as well.
		return false;
	}
}
