// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the DELETE request for batches of goods; fields go into the body (form or JSON).
package http;

import androidx.lifecycle.LifecycleOwner;

import request.BodyRequest;

public final class GoodsApiRequest extends BodyRequest<GoodsApiRequest> {
    public GoodsApiRequest(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, 0);
    }

    /** delayMillis: how long to wait before the request is sent. */
    public GoodsApiRequest(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner, delayMillis);
    }

    @Override
    public String getRequestMethod() {
        return "DELETE";
    }
}
