/*
 * Pairs an end date, null until set, with a flag saying whether that end may be postponed; both
 * are plain stored values with no logic.
 */
package com.jf.qszy.entity;

import java.util.Date;

/**
 * 结束时间可延时
 *
 */
public class DelayableEndTime {

    //结束时间
    private Date mEndTime = null;
    
    //是否可延时
    private boolean mDelayable = false;

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        this.mEndTime = endTime;
    }

    public boolean isDelayable() {
        return mDelayable;
    }

    public void setDelayable(boolean delayable) {
        this.mDelayable = delayable;
    }
}
