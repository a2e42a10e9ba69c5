/*
 * Getter-only holder for a guide's profile reply, nesting one DataBean with name, birth date, sex,
 * address, a verification flag and the call flag that decides whether phone is shown.
 */
package com.jf.qszy.apimodel;

/**
 * 向导资料的应答（会话列表中的弹窗）。
 */
public class CompainisCode {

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
        private String name;
        private String bith_date;
        private String sex;
        private String address;
        /**
         * An int flag that reads 0 when never assigned, like the other isChecked fields in these
         * models.
         */
        private int isChecked;
        /** 1 时显示电话 */
        private int call;
        /**
         * Phone is carried whatever call holds; the class itself does not hide it.
         */
        private String phone;

        public String getName() {
            return name;
        }

        public String getBith_date() {
            return bith_date;
        }

        public String getSex() {
            return sex;
        }

        public String getAddress() {
            return address;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public int getCall() {
            return call;
        }

        public String getPhone() {
            return phone;
        }
    }
}
