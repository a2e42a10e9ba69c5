/*
 * Getter-only holder for a WeChat unified order reply: app id, merchant id, prepay id, nonce
 * string and signature, all as text.
 */
package com.jf.qszy.apimodel;

/**
 * 微信统一下单的应答。
 */
public class WechatPayInfo {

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

    public static class DataBean {
        private String appid;
        private String mch_id;
        private String prepay_id;
        private String nonce_str;
        /**
         * Comes from the server with the other fields; this class neither builds nor verifies it.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getSign() {
            return sign;
        }
    }
}
