// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.OSS, the object storage client; see
// OSSClient.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OSS {

    PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;

    /**
     * Returns nothing in this stub, whereas the real method returns an OSSAsyncTask that can be
     * waited on or cancelled.
     */
    void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback);
}
