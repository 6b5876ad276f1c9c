// Stand-in for the Aliyun OSS Android SDK class com.alibaba.sdk.android.oss.ClientException.
package com.alibaba.sdk.android.oss;

/**
 * The request did not reach the object store or its answer could not be read (network, I/O).
 */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
