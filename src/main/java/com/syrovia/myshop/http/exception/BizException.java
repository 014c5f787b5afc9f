/*
 * An HttpException that can carry a numeric status code, which stays -1 unless the
 * message-and-code constructor or setStatusCode supplies one.
 */
package com.syrovia.myshop.http.exception;

import exception.HttpException;

public final class BizException extends HttpException {
    /**
     * The -1 default remains for the two constructors that take no code.
     */
    private int statusCode = -1;

    public BizException(String message) {
        super(message);
    }

    public BizException(String message, Exception tr) {
        super(message, tr);
    }

    public BizException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
