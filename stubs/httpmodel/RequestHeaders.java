// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the headers of one request (the interceptor adds to them).
package httpmodel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RequestHeaders {
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null || value == null) return;
        mHeaders.put(key, value);
    }

    public String get(String key) {
        return mHeaders.get(key);
    }

    public void remove(String key) {
        mHeaders.remove(key);
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }

    public Set<String> getKeys() {
        return mHeaders.keySet();
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
