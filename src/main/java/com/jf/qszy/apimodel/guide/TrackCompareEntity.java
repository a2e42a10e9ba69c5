/*
 * Getter-only holder for an order track comparison reply: a list of entries, each tagging one
 * party by userType and giving that party's avatar address and user name.
 */
package com.jf.qszy.apimodel.guide;

import java.util.List;

/**
 * 订单轨迹对照的应答：游客和陪游各自的资料。
 */
public class TrackCompareEntity {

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
        /** "陪游" 为向导 */
        private String userType;
        /**
         * userInfo has the same shape for both parties; within this class only userType tells them
         * apart.
         */
        private UserInfoBean userInfo;

        public String getUserType() {
            return userType;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
            private String icon_url;
            private String userName;

            public String getIcon_url() {
                return icon_url;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
