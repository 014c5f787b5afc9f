// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// what every request has (EasyHttp's request base): the lifecycle owner it is bound to, the API
// object it calls and its HTTP method.
package httprequest;

import androidx.lifecycle.LifecycleOwner;

import request.CoAsiaScanner;

public abstract class BaseRequest<T extends BaseRequest<?>> {
    private final LifecycleOwner mLifecycleOwner;
    private CoAsiaScanner mRequestApi;

    protected BaseRequest(LifecycleOwner lifecycleOwner) {
        this.mLifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public CoAsiaScanner getRequestApi() {
        return mRequestApi;
    }

    protected void setRequestApi(CoAsiaScanner api) {
        this.mRequestApi = api;
    }

    /** "GET", "POST", "DELETE" ... */
    public abstract String getRequestMethod();
}
