/*
 * Getter-only holder for the reply to a token login: the instant messaging account and password,
 * the verification and WeChat binding flags as ints, and the nickname.
 */
package com.jf.qszy.apimodel.login;

/**
 * 以令牌登录（取用户信息）的应答：即时消息的账号和密码、实名认证和微信绑定的状态、昵称。
 */
public class LoginInfo {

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
        private String nim_username;
        private String nim_password;
        /**
         * Int flags read 0 when never assigned, so a caller cannot tell an absent value from zero.
         */
        private int isChecked;
        private int bindWechat;
        private String nickName;

        public String getNim_username() {
            return nim_username;
        }

        public String getNim_password() {
            return nim_password;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public int getBindWechat() {
            return bindWechat;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
