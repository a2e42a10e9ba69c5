/*
 * Getter-only holder for a city database version reply: a code, a message and a list of entries,
 * each giving a creation time and a download address as text.
 */
package com.jf.qszy.apimodel;

import java.util.List;

/**
 * 城市数据库版本的应答：生成时间和下载地址。
 */
public class CityDBVer {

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

    public static class DataBean {
        private String createTime;
        private String dbUrl;

        public String getCreateTime() {
            return createTime;
        }

        public String getDbUrl() {
            return dbUrl;
        }
    }
}
