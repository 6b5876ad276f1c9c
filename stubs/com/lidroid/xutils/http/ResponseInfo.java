// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the successful reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** The reply: the body text for send(), the written file for download(). */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
