// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// a DELETE request (used to delete goods); fields go into the body (form or JSON).
package request;

import androidx.lifecycle.LifecycleOwner;

public final class LoadingApiRequest extends BodyRequest<LoadingApiRequest> {
    public LoadingApiRequest(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, 0);
    }

    /** delayMillis: how long to wait before the request is sent. */
    public LoadingApiRequest(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner, delayMillis);
    }

    @Override
    public String getRequestMethod() {
        return "DELETE";
    }
}
