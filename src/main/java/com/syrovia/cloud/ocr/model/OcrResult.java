/*
 * Mutable holder for an OCR recognition answer. The setters fill the service's error code,
 * message, log id and raw JSON, and the two tests classify the code.
 */
package com.syrovia.cloud.ocr.model;

/**
 * Answer of the OCR recognize request: either an error (error_code, error_msg) or the raw JSON result.
 */
public class OcrResult {
    /** error_code values of the OCR service that mean the access token is invalid or expired. */
    private static final int ERROR_INVALID_TOKEN = 110;
    private static final int ERROR_EXPIRED_TOKEN = 111;

    private int errorCode;
    private String errorMsg;
    private String logId;
    private String jsonRes;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    /**
     * True for codes 110 and 111 only. Any other non-zero code is a different failure.
     */
    public boolean isInvalidTokenError() {
        return errorCode == ERROR_INVALID_TOKEN || errorCode == ERROR_EXPIRED_TOKEN;
    }

    /** The service answered with an error code, so there is no result to read. */
    public boolean isParseError() {
        // Every non-zero code counts, token errors included, so this is also true whenever
        // isInvalidTokenError is.
        return errorCode != 0;
    }
}
