/*
 * Getter-only holder with the same code and msg pair as the other replies, and a payload of the
 * mineinfo TouristInfo.
 */
package com.jf.qszy.apimodel.mineinfo;

/**
 * 取用户资料的应答，data 为用户资料。
 */
public class Code {

    private String code;
    private String msg;
    private TouristInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TouristInfo getData() {
        return data;
    }
}
