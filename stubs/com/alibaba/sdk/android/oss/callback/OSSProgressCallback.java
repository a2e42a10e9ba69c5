// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.callback.OSSProgressCallback: bytes
// sent so far of an upload, on a background thread.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<Request> {

    void onProgress(Request request, long currentSize, long totalSize);
}
