// Stand-in for Alibaba Cloud OSS's OSSFederationCredentialProvider: hands the client the temporary
// (STS) credentials of each request.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider {

    public abstract OSSFederationToken getFederationToken();
}
