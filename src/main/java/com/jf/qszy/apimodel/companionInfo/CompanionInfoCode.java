/*
 * Getter-only holder for a guide profile reply whose payload is a DataBean from the same package.
 */
package com.jf.qszy.apimodel.companionInfo;

/**
 * 向导资料的应答。
 */
public class CompanionInfoCode {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }
}
