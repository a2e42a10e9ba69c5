/*
 * Getter-only holder for an upload credential reply: access id, policy, signature and expiry, all
 * as text.
 */
package com.jf.qszy.apimodel.mineinfo;

/**
 * 上传（OSS）凭证的应答。
 */
public class STS {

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
        private String accessid;
        private String policy;
        private String signature;
        /**
         * Expiry stays a String; nothing here parses it or checks whether it has passed.
         */
        private String expire;

        public String getAccessid() {
            return accessid;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getExpire() {
            return expire;
        }
    }
}
