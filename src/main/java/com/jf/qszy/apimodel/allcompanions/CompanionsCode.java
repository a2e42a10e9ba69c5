/*
 * Getter-only holder for a city's guide list reply; the payload is the CompanionsInfo type.
 */
package com.jf.qszy.apimodel.allcompanions;

/**
 * 城市向导列表的应答。
 */
public class CompanionsCode {

    private String code;
    private String msg;
    private CompanionsInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CompanionsInfo getData() {
        return data;
    }
}
