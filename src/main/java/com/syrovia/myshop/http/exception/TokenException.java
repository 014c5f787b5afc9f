/*
 * A separate HttpException subtype, built from a message or from a message and a cause, that
 * callers can catch apart from other HTTP errors.
 */
package com.syrovia.myshop.http.exception;

import exception.HttpException;

public final class TokenException extends HttpException {
    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable tr) {
        super(message, tr);
    }
}
