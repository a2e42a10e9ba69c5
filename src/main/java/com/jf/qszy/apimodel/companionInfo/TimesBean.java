/*
 * Start s and end e stay text, so callers parse them before comparing spans.
 */
package com.jf.qszy.apimodel.companionInfo;

/**
 * 一段空闲时间：起止钟点（数字文本）。
 */
public class TimesBean {

    private String s;
    private String e;

    public String getS() {
        return s;
    }

    public String getE() {
        return e;
    }
}
