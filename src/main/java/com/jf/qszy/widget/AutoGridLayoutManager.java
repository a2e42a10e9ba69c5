/*
 * Sizes a grid RecyclerView from its first item. The first item's height is measured once and
 * cached, and each measure pass sets the list height to that height times the number of rows, so
 * every row is shown at full height. All items are assumed to be as tall as the first one.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 适用于item等高的情况.
 * <p>
 * 这个LayoutManager用第一个item的高度来测量整个列表，
 * 要求所有的item高度保持一致
 */

public class AutoGridLayoutManager extends GridLayoutManager {

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AutoGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Measures only until a positive height is cached. With zero items nothing is measured and
        // the list gets height 0.
        if (measuredHeight <= 0 && state.getItemCount() > 0) {
            //只测量一次第一个item，结果缓存下来
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, 0, 0);
                // Width is taken from the spec only on this first measurement and is kept for
                // later passes.
                measuredWidth = View.MeasureSpec.getSize(widthSpec);
                // The cached value is the first item's measured height; the list height is derived
                // from it and the current row count on every measure pass.
                measuredHeight = view.getMeasuredHeight();
            }
        }

        // Ceiling division of items by spans, e.g. 7 items in 3 spans gives (7 + 2) / 3 = 3 rows.
        int rows = (state.getItemCount() + getSpanCount() - 1) / getSpanCount();
        setMeasuredDimension(measuredWidth, measuredHeight * rows);
    }

}
