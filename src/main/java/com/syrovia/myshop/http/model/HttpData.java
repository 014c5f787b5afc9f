/*
 * Holds one API response: a numeric status code, a message, a typed result body and the response
 * Headers. Callers read the outcome through isRequestSuccess, which treats code 0 as success, and
 * isTokenFailure, which tests for code 19.
 */
package com.syrovia.myshop.http.model;

import okhttp3.Headers;

/**
 * 接口数据返回实体类
 *
 */
public class HttpData<T> {

    /** 状态码 */
    private int statusCode;

    /** 返回信息 */
    private String errorMsg;

    /** 返回主体内容 */
    private T resultInfo;

    /** Headers */
    private Headers headers;

    /**
     * getCode, getData and getMessage return statusCode, resultInfo and errorMsg under different
     * names; statusCode has no setter in this class.
     */
    public int getCode() {
        return statusCode;
    }

    public T getData() {
        return resultInfo;
    }


    public Headers getHeaders() { return headers; }

    public String getMessage() {
        return errorMsg;
    }

    public boolean isRequestSuccess() {
        return statusCode == 0;
    }

    public boolean isTokenFailure() {
        return statusCode == 19;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setHeaders(Headers headers) { this.headers = headers; }

    public void setResultInfo(T resultInfo) {
        this.resultInfo = resultInfo;
    }
}
