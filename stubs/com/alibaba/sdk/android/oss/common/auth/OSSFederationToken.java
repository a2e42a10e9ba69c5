// Stand-in for Alibaba Cloud OSS's OSSFederationToken: temporary (STS) credentials; OSSClient sends
// the security token with each upload.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {

    private final String securityToken;

    public OSSFederationToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        // Only the security token is kept, whereas the real class also returns the key id, secret
        // and expiration.
        this.securityToken = securityToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
