// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: sends a request or downloads a file with
// java.net.HttpURLConnection on a worker thread and calls the RequestCallBack back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

public class HttpUtils {

    private static final int TIMEOUT_MILLIS = 15 * 1000;
    private static final long PROGRESS_INTERVAL_MILLIS = 100;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Sends the request; the reply body (gzip decoded, text in the reply's charset) arrives in onSuccess. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Nothing is returned here, so a started request cannot be stopped and always runs to its
        // end, unlike xUtils, whose send returns an HttpHandler that can cancel it.
        postStart(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url, params);
                    conn.setRequestMethod(method.name());
                    writeBody(conn, params, callBack);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        postFailure(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(replyStream(conn), body, 0, conn.getContentLength(), callBack);
                    String text = new String(body.toByteArray(), charsetOf(conn.getContentType()));
                    postSuccess(callBack, new ResponseInfo<String>(text));
                } catch (Exception e) {
                    // The stub reports a failure after a single attempt, whereas xUtils by default
                    // retries a failed request a few times before calling onFailure.
                    postFailure(callBack, new HttpException(e), e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Downloads url into the file target. autoResume continues a partly written file with a Range request
     * (autoRename, renaming the file as the reply names it, is not asked for by the app).
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // autoRename is ignored in this stub, and the file keeps the target name, while xUtils can
        // rename the finished file after the name given in the reply's Content-Disposition header.
        postStart(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    final File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    conn = open(url, null);
                    if (existing > 0) {
                        conn.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code == 416 && existing > 0) {
                        // The file already holds the whole reply.
                        postSuccess(callBack, new ResponseInfo<File>(file));
                        return;
                    }
                    if (code >= 300) {
                        postFailure(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
                        return;
                    }
                    boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                    long done = append ? existing : 0;
                    long length = conn.getContentLength();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        copy(replyStream(conn), out, done, length < 0 ? -1 : done + length, callBack);
                    } finally {
                        out.close();
                    }
                    postSuccess(callBack, new ResponseInfo<File>(file));
                } catch (Exception e) {
                    postFailure(callBack, new HttpException(e), e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static HttpURLConnection open(String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        conn.setUseCaches(false);
        if (params != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    /** Writes the body entity; a request without one sends an empty body. */
    private void writeBody(HttpURLConnection conn, RequestParams params, RequestCallBack<?> callBack) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String contentType = null;
        HttpEntity entity = params == null ? null : params.getEntity();
        if (entity != null) {
            entity.writeTo(body);
            if (entity.getContentType() != null) {
                contentType = entity.getContentType().getValue();
            }
        }
        if (contentType != null && conn.getRequestProperty("Content-Type") == null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        byte[] bytes = body.toByteArray();
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        // Upload progress arrives only once, after the whole body has been buffered and written,
        // whereas xUtils reports onLoading with isUploading true while a multipart entity streams
        // out.
        postLoading(callBack, bytes.length, bytes.length, true);
    }

    private static InputStream replyStream(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    /** Copies the reply, reporting progress at most every PROGRESS_INTERVAL_MILLIS and once at the end. */
    private void copy(InputStream in, OutputStream out, long done, long total, RequestCallBack<?> callBack)
            throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long lastReport = System.currentTimeMillis();
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MILLIS) {
                    lastReport = now;
                    postLoading(callBack, total < 0 ? done : total, done, false);
                }
            }
            postLoading(callBack, total < 0 ? done : total, done, false);
        } finally {
            in.close();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private void postStart(final RequestCallBack<?> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current,
                             final boolean isUploading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
