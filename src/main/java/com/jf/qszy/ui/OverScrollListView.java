/*
 * ListView whose vertical over-scroll limit is a fixed distance scaled to screen density,
 * replacing the limit the framework passes in, so the list can be pulled past its ends by that
 * amount. Every constructor computes the limit once through initial, and overScrollBy substitutes
 * it on each call.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

/**
 * Model : 可调整纵向Over Scroll距离的ListView<br/>
 */
public class OverScrollListView extends ListView {

    /**
     * Base distance before scaling; initial multiplies it by DisplayMetrics.density.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 200;

    private int mMaxYOverscrollDistance = 0;//纵向上拉操作距离
    //上下文信息
    private Context mContext = null;//上下文信息对象

    public OverScrollListView(Context context) {
        super(context);
        initial(context);//本类的初始化
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);//本类的初始化
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial(context);//本类的初始化
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        // Only maxOverScrollY is replaced; the horizontal limit and every other argument pass
        // through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);

    }

    /**
     * 本类的初始化
     * @param context Context 上下文信息对象
     * @see #initial(Context)
     */
    private void initial(Context context) {
        if (context == null) throw new NullPointerException("context无效");
        mContext = context;//上下文信息对象
        Resources res = mContext.getResources();//系统资源
        if (res == null) throw new NullPointerException("res无效");
        DisplayMetrics dm = res.getDisplayMetrics();
        if (dm == null) throw new NullPointerException("dm无效");

        //动态修改Over Scroll的距离
        float density = dm.density;//屏幕密度
        // Truncated to int: density 1.5 gives 300 pixels, density 2.75 gives 550.
        mMaxYOverscrollDistance = (int)(density * MAX_Y_OVERSCROLL_DISTANCE);//按屏幕密度换算Y上的Overscroll滚动幅度
    } // end initial(Context)
}
