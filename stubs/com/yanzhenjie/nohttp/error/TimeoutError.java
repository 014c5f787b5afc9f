// Stand-in for NoHttp (com.yanzhenjie.nohttp.error): the error a request fails with when the
// connection or the read times out.
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {
    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
