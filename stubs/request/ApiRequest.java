// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the POST request the screens send their changes with; fields go into the body (form or JSON).
package request;

import androidx.lifecycle.LifecycleOwner;

public final class ApiRequest extends BodyRequest<ApiRequest> {
    public ApiRequest(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, 0);
    }

    /** delayMillis: how long to wait before the request is sent. */
    public ApiRequest(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner, delayMillis);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
