/*
 * Getter-only holder for the saved guides reply, with data as a list of DataBean rows.
 */
package com.jf.qszy.apimodel.collections;

import java.util.List;

/**
 * 收藏的向导列表的应答。
 */
public class Collections {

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
