// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.ServiceException: the storage
// server answered with an error.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final int statusCode;

    /**
     * Keeps only the HTTP status, whereas the real class also carries the error code, request id
     * and host id.
     */
    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
