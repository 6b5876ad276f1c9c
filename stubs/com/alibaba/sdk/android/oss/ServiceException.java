// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.ServiceException.
package com.alibaba.sdk.android.oss;

/**
 * The object store answered with an error status.
 */
public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
