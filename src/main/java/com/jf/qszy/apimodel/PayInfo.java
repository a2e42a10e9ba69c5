/*
 * Getter-only holder for an Alipay order reply: the order fields and the server's signature arrive
 * as separate strings, and all of them are kept as text, including the amount in total_fee.
 */
package com.jf.qszy.apimodel;

/**
 * 支付宝下单的应答：组成订单串的各项和服务器的签名。
 */
public class PayInfo {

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
        /**
         * Produced by the server; nothing here recomputes it or checks it against the other
         * fields.
         */
        private String sign;
        private String partner;
        private String seller_id;
        private String out_trade_no;
        private String subject;
        private String body;
        /**
         * A String, so its decimal form is kept exactly as received, with no double rounding.
         */
        private String total_fee;
        private String notify_url;

        public String getSign() {
            return sign;
        }

        public String getPartner() {
            return partner;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getNotify_url() {
            return notify_url;
        }
    }
}
