// Stand-in for Alibaba Cloud OSS's com.alibaba.sdk.android.oss.OSSClient: a small working object
// store client. The storage server is the app's backend (the qszy.server setting, not the endpoint
// named in the code): an object is PUT to <server>oss/<bucket>/<key>, where the backend stand-in
// serves it back. Failures are the real ones: a ClientException for no credentials, a file that
// can't be read or a connection that fails (retried up to the configured count), a
// ServiceException for an HTTP error answer.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSClient implements OSS {

    private final OSSFederationCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "oss");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Unlike the real client, which returns an OSSAsyncTask, this gives the caller no task to
     * cancel or wait on; the outcome comes only through the callback.
     */
    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = putObject(request);
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                    return;
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                    return;
                }
                callback.onSuccess(request, result);
            }
        });
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        if (token == null || token.getSecurityToken() == null) {
            throw new ClientException("no federation token");
        }
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("can't read " + file);
        }
        for (int attempt = 0; ; attempt++) {
            try {
                return put(request, file, token);
            } catch (IOException e) {
                if (attempt >= conf.getMaxErrorRetry()) {
                    throw new ClientException(String.valueOf(e.getMessage()), e);
                }
            }
        }
    }

    private PutObjectResult put(PutObjectRequest request, File file, OSSFederationToken token)
            throws IOException, ServiceException {
        String server = System.getProperty("qszy.server", "http://127.0.0.1:8084/");
        // The bucket is a path segment under the server here, whereas the real client puts it in
        // the host name in front of the endpoint.
        URL url = new URL(server + (server.endsWith("/") ? "" : "/") + "oss/"
                + URLEncoder.encode(request.getBucketName(), "UTF-8") + "/"
                + URLEncoder.encode(request.getObjectKey(), "UTF-8").replace("%2F", "/"));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        try {
            http.setConnectTimeout(conf.getConnectionTimeout());
            http.setReadTimeout(conf.getSocketTimeout());
            http.setRequestMethod("PUT");
            // Only the security token goes with the request; the real client also signs each
            // request with the access key pair, which this stub never reads.
            http.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            http.setDoOutput(true);
            http.setFixedLengthStreamingMode(file.length());
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            long total = file.length(), sent = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = http.getOutputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
            int code = http.getResponseCode();
            if (code / 100 != 2) {
                throw new ServiceException(code, "HTTP " + code + " " + http.getResponseMessage());
            }
            return new PutObjectResult(code);
        } finally {
            http.disconnect();
        }
    }
}
