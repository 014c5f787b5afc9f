package com.syrovia.myshop.http.exception;

import g9.d_2;

/**
 * Unlike BizException it carries no status code. Only the message and an optional cause are kept.
 */
public final class TokenException extends d_2 {
    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable tr) {
        super(message, tr);
    }
}
