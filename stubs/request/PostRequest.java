// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// a POST request; the API object's fields go into the body (form or JSON).
package request;

import androidx.lifecycle.LifecycleOwner;

public final class PostRequest extends BodyRequest<PostRequest> {
    public PostRequest(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, 0);
    }

    /** delayMillis: how long to wait before the request is sent. */
    public PostRequest(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner, delayMillis);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
