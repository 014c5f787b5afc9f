// Stand-in for NoHttp (com.yanzhenjie.nohttp): the HTTP methods a request can use.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * NoHttp also has HEAD, PATCH and others.
     */
    GET, POST, PUT, DELETE;

    /** Whether the method carries the parameters in a request body rather than the URL. */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE;
    }
}
