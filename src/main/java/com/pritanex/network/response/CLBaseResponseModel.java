/*
 * Gson sets status from the reply; when the key is missing it stays 0 and so reads as success.
 */
package com.pritanex.network.response;

/**
 * 回应数据模型的基类，由Gson从回应JSON解析。status为0表示成功，缺省为0。
 */
public class CLBaseResponseModel {

    /** 回应状态 */
    private int status = 0;

    public int getStatus() {
        return status;
    }
}
