// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.callback.OSSCompletedCallback: the
// end of an asynchronous request, on a background thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
