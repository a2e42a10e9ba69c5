/*
 * Getter-only holder for a guide's service list reply; data is a list of DataBean from the same
 * package.
 */
package com.jf.qszy.apimodel.companionservice;

import java.util.List;

/**
 * 向导提供的服务列表的应答。
 */
public class AllCompanionServicesCode {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }
}
