/*
 * Getter-only pairing of a day number with the list of free spans on that day; times may be null.
 */
package com.jf.qszy.apimodel.companionInfo;

import java.util.List;

/**
 * 向导一周中某天（1为周一）的空闲时间。
 */
public class TimePlanBean {

    private int day;
    private List<TimesBean> times;

    public int getDay() {
        return day;
    }

    public List<TimesBean> getTimes() {
        return times;
    }
}
