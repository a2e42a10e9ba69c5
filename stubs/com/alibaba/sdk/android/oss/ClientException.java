// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.ClientException: a request that
// failed on this side (no credentials, no file, no connection).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
