/*
 * Only code and msg are carried; the feedback reply has no data part.
 */
package com.jf.qszy.apimodel.companionInfo;

/**
 * 意见反馈的应答。
 */
public class TourSuggest {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
