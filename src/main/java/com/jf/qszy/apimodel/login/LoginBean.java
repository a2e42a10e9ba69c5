/*
 * Getter-only holder for a phone and password login reply; its DataBean, which holds only
 * auth_token, is reused by ThirdLoginPhone.
 */
package com.jf.qszy.apimodel.login;

/**
 * 登录（手机号和密码）的应答：登录令牌。
 */
public class LoginBean {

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
        private String auth_token;

        public String getAuth_token() {
            return auth_token;
        }
    }
}
