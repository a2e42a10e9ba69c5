// Stand-in for QQ Connect's com.tencent.connect.auth.QQToken: the signed-in user's token (its
// openid; none before sign-in).
package com.tencent.connect.auth;

public class QQToken {

    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
