package com.jf.qszy.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager翻页用的Scroller，翻页时长固定为setDuration所设。
 */
public class PageScroller extends Scroller {

    /**
     * Every scroll uses this value, 250 ms unless setDuration is called.
     */
    private int duration = 250;

    public PageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration, ViewPager's included, is ignored.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // This form would otherwise use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
