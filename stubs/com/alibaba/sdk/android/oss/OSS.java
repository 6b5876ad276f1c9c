// Stand-in for the Aliyun OSS Android SDK interface com.alibaba.sdk.android.oss.OSS (only the calls this app makes).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * An object store client: stores an object under a key and names the URL it can be read from.
 */
public interface OSS {

    /** Stores the request's bytes under its object key (HTTP PUT); blocks until the store answers. */
    PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;

    /** The public URL of an object: {endpoint}/{objectKey}. */
    String presignPublicObjectURL(String objectKey);
}
