// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request interceptor (EasyHttp's IRequestInterceptor): sees every request's parameters and
// headers before it is sent.
package httpinterceptor;

import androidx.annotation.NonNull;

import httpmodel.RequestHeaders;
import httpmodel.RequestParams;

import httprequest.BaseRequest;

public interface RequestInterceptor {
    void interceptArguments(@NonNull BaseRequest<?> httpRequest, @NonNull RequestParams params, @NonNull RequestHeaders headers);
}
