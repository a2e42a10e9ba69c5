package com.jf.qszy.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：可滑动翻页
 * Two-finger gestures on a picture can hand ViewPager a pointer index it no longer tracks, which
 * makes it throw IllegalArgumentException; such an event is dropped instead of crashing.
 */
public class MyViewPager2 extends ViewPager {

	public MyViewPager2(Context context) {
		super(context);
	}

	public MyViewPager2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only IllegalArgumentException is caught. That one event is then neither intercepted nor
		// consumed, and the next event is handled normally.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
