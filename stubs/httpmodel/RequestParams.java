// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the parameters of one request, collected from the API object's fields (the interceptor may
// change them).
package httpmodel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RequestParams {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key == null || value == null) return;
        mParams.put(key, value);
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public void remove(String key) {
        mParams.remove(key);
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    public Set<String> getKeys() {
        return mParams.keySet();
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
