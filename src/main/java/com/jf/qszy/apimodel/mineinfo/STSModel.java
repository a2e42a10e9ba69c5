/*
 * Immutable credential set built in one constructor call; every field is final and there are no
 * setters, so a new credential means a new instance.
 */
package com.jf.qszy.apimodel.mineinfo;

/**
 * 交给 OSSHelper 的上传凭证：编号、密钥、令牌、到期时间。
 */
public class STSModel {

    private final String id;
    private final String secret;
    private final String token;
    private final String expire;

    public STSModel(String id, String secret, String token, String expire) {
        this.id = id;
        this.secret = secret;
        this.token = token;
        this.expire = expire;
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getExpire() {
        return expire;
    }
}
