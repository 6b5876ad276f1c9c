// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.OSSClient: puts objects by plain HTTP PUT to {endpoint}/{objectKey} with the STS security token header.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Semaphore;

/**
 * Client of one object store endpoint. At most maxConcurrentRequest puts run at once; a put that
 * fails on the network or with a 5xx answer is tried again up to maxErrorRetry times.
 */
public class OSSClient implements OSS {
    private static final int CHUNK = 8 * 1024;

    private final Context context;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final Semaphore permits;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        this.context = context;
        String base = endpoint == null ? "" : endpoint.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        this.endpoint = base;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
        this.permits = new Semaphore(Math.max(1, this.conf.getMaxConcurrentRequest()));
    }

    @Override
    public String presignPublicObjectURL(String objectKey) {
        return endpoint + "/" + objectKey;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        try {
            permits.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ClientException("interrupted", e);
        }
        try {
            int attempt = 0;
            while (true) {
                try {
                    return putOnce(request);
                } catch (IOException e) {
                    OSSLog.logError("put " + request.getObjectKey() + " failed: " + e);
                    if (attempt >= conf.getMaxErrorRetry()) {
                        throw new ClientException(e.getMessage(), e);
                    }
                } catch (ServiceException e) {
                    OSSLog.logError("put " + request.getObjectKey() + " answered " + e.getStatusCode());
                    if (e.getStatusCode() < 500 || attempt >= conf.getMaxErrorRetry()) {
                        throw e;
                    }
                }
                attempt++;
            }
        } finally {
            permits.release();
        }
    }

    private PutObjectResult putOnce(PutObjectRequest request) throws IOException, ServiceException {
        String url = presignPublicObjectURL(request.getObjectKey());
        byte[] data = request.getUploadData() != null ? request.getUploadData() : new byte[0];
        OSSLog.logDebug("PUT " + url + " (" + data.length + " bytes)");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(conf.getConnectionTimeout());
            connection.setReadTimeout(conf.getSocketTimeout());
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(data.length);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (credentialProvider instanceof OSSFederationCredentialProvider) {
                OSSFederationToken token = ((OSSFederationCredentialProvider) credentialProvider).getFederationToken();
                if (token != null && token.getSecurityToken() != null) {
                    connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
                }
            }
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            OutputStream out = connection.getOutputStream();
            int sent = 0;
            while (sent < data.length) {
                int n = Math.min(CHUNK, data.length - sent);
                out.write(data, sent, n);
                sent += n;
                if (progress != null) {
                    progress.onProgress(request, sent, data.length);
                }
            }
            out.close();
            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body != null) {
                byte[] buffer = new byte[1024];
                while (body.read(buffer) != -1) {
                    // the answer body is not needed, it is read so the connection can be reused
                }
                body.close();
            }
            OSSLog.logDebug("PUT " + url + " -> " + status);
            if (status < 200 || status >= 300) {
                throw new ServiceException(status, "object store answered " + status + " for " + request.getObjectKey());
            }
            return new PutObjectResult();
        } finally {
            connection.disconnect();
        }
    }
}
