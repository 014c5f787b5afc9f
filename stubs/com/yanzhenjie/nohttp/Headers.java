// Stand-in for NoHttp (com.yanzhenjie.nohttp): response headers, read from an OkHttp response.
package com.yanzhenjie.nohttp;

import java.util.List;

public class Headers {
    private final okhttp3.Headers mHeaders;

    public Headers(okhttp3.Headers headers) {
        this.mHeaders = headers == null ? new okhttp3.Headers.Builder().build() : headers;
    }

    /** The last value of the header, or null. */
    public String getValue(String name) {
        return mHeaders.get(name);
    }

    public List<String> getValues(String name) {
        return mHeaders.values(name);
    }

    public String getContentType() {
        return mHeaders.get("Content-Type");
    }

    public long getContentLength() {
        String value = mHeaders.get("Content-Length");
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public okhttp3.Headers toOkHttp() {
        return mHeaders;
    }
}
