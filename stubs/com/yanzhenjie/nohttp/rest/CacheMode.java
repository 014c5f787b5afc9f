// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): cache modes; this stand-in keeps no cache, so
// every request goes to the network.
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /**
     * NoHttp has more modes, such as ONLY_READ_CACHE.
     */
    DEFAULT, ONLY_REQUEST_NETWORK
}
