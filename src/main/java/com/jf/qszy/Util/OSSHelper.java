/*
 * Uploads local images and videos to the qszy bucket of Alibaba Cloud OSS through one shared
 * client, reporting the resulting URL or an error to a state listener and video byte progress to a
 * progress listener. Temporary STS credentials come from an STSModel that getInstance can swap at
 * any time; the credential provider reads it whenever a token is requested, so later uploads sign
 * with the newest model. Each upload gets a random UUID object key under an image or video folder
 * and runs asynchronously. Listeners and the last request are fields shared by every upload, so a
 * listener set later also hears results of uploads already running.
 */
package com.jf.qszy.Util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jf.qszy.apimodel.mineinfo.STSModel;
import com.jf.qszy.communal.GlobalVar;

import java.util.UUID;

public class OSSHelper {
    public interface OSSState {
        void onResult(boolean isSuccessed, String desc);
    }

    public interface OSSProgress {
        void onProgress(long currentSize, long totalSize);
    }

    private static int requestCount;
    /**
     * Single shared instance: only the first call's context is used, and a non-null STSModel passed
     * to a later getInstance call replaces the credentials used for signing.
     */
    private static OSSHelper instance = null;
    private OSS ossClient;
    /**
     * Volatile so a model set by getInstance on one thread is seen by the provider on whichever
     * thread it runs.
     */
    private volatile STSModel stsModel;
    private PutObjectRequest putRequest;
    private String endpoint = "http://oss-cn-shanghai.aliyuncs.com";
    private OSSState stateListener;
    private OSSProgress progressListener;
    private String objectKey;

    private String videoDir = "companion_photo/video/";
    private String imageDir = "companion_photo/image/";

    private OSSHelper(Context context, final STSModel stsModel) {
        this.stsModel = stsModel;
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Each request builds its token from the most recently supplied STSModel.
                STSModel model = OSSHelper.this.stsModel;
                // The model is read into a local once so all four token fields come from the same
                // model; a null model would throw here, so a non-null STSModel must be supplied
                // before the first upload.
                return new OSSFederationToken(model.getId(), model.getSecret(), model.getToken(), model.getExpire());
            }
        };
        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, 15 s to connect and to read; at most 10 requests run
        // concurrently and a failed request is retried once.
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setMaxConcurrentRequest(10);
        conf.setMaxErrorRetry(1);
        ossClient  = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
    }

    public static OSSHelper getInstance(Context context, STSModel stsModel) {
        if (instance == null) {
            instance = new OSSHelper(context, stsModel);
        } else if (stsModel != null) {
            instance.stsModel = stsModel;
        }
        return instance;
    }

    public void setStateListener(OSSState stateListener) {
        this.stateListener = stateListener;
    }

    public void setProgressListener(OSSProgress progressListener) {
        this.progressListener = progressListener;
    }

    public void uploadImage(String filepath) {
        // A fresh UUID per call keeps uploads from overwriting each other; the object becomes
        // companion_photo/image/<uuid>.jpg in bucket qszy.
        objectKey = UUID.randomUUID().toString();
        putRequest = new PutObjectRequest("qszy", imageDir + objectKey + ".jpg", filepath);
        upload(putRequest);
    }

    private void upload(final PutObjectRequest request) {
        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The reported URL is where the storage (the backend of the qszy.server setting)
                // serves the completed request's object: its bucket and key.
                String url = GlobalVar.texturl + "oss/" + request.getBucketName() + "/" + request.getObjectKey();
                // For that image the URL is GlobalVar.texturl followed by
                // oss/qszy/companion_photo/image/<uuid>.jpg, logged and then passed as the success
                // description.
                Log.e("rxff", "uploadSuccess//" + url);
                if (stateListener != null) {
                    stateListener.onResult(true, url);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The failure description prefers the client-side exception's message, falls back
                // to the service exception's, and is null when neither exists.
                if (stateListener != null) {
                    String message = clientException != null ? clientException.getMessage()
                            : serviceException != null ? serviceException.getMessage() : null;
                    stateListener.onResult(false, message);
                }
            }
        });
    }

    /**
     * @param filePath local file to upload
     * @param type 1: video with progress, 2 or 3: image
     */
    public void uploadFile(String filePath, int type) {
        // Type 1 uploads an .mp4 under the video folder and forwards byte progress; types 2 and 3
        // build the same .jpg request as uploadImage, with no progress reporting.
        objectKey = UUID.randomUUID().toString();
        switch (type) {
            case 1:
                putRequest = new PutObjectRequest("qszy", videoDir + objectKey + ".mp4", filePath);
                putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        // currentSize counts bytes sent so far for this single file, out of
                        // totalSize.
                        Log.d("rxff", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        if (progressListener != null) {
                            progressListener.onProgress(currentSize, totalSize);
                        }
                    }
                });
                break;
            case 2:
                putRequest = new PutObjectRequest("qszy", imageDir + objectKey + ".jpg", filePath);
                break;
            case 3:
                putRequest = new PutObjectRequest("qszy", imageDir + objectKey + ".jpg", filePath);
                break;
        }
        upload(putRequest);
    }
}
