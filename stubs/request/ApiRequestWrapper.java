// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// a DELETE request (used to close an account); fields go into the body (form or JSON).
package request;

import androidx.lifecycle.LifecycleOwner;

public final class ApiRequestWrapper extends BodyRequest<ApiRequestWrapper> {
    public ApiRequestWrapper(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, 0);
    }

    /** delayMillis: how long to wait before the request is sent. */
    public ApiRequestWrapper(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner, delayMillis);
    }

    @Override
    public String getRequestMethod() {
        return "DELETE";
    }
}
