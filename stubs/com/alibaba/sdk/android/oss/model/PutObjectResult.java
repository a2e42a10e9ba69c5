// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.model.PutObjectResult: the storage
// server's answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final int statusCode;

    public PutObjectResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
