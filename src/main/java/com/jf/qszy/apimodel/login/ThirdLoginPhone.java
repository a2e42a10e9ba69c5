/*
 * Getter-only holder whose data reuses LoginBean.DataBean, so both replies expose the token
 * through the same getter.
 */
package com.jf.qszy.apimodel.login;

/**
 * 第三方登录绑定手机号、重设密码的应答：登录令牌。
 */
public class ThirdLoginPhone {

    private String code;
    private String msg;
    private LoginBean.DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginBean.DataBean getData() {
        return data;
    }
}
