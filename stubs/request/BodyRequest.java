// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// a request that sends its parameters in the body (EasyHttp's BodyRequest): as a form, or as JSON
// when the API asks for it (GpioController) or when a JSON text is given with json()/body().
package request;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;

import httpmodel.RequestParams;

import java.util.Map;

import model.BodyType;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T extends BodyRequest<?>> extends HttpRequest<T> {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private String mJson;

    protected BodyRequest(LifecycleOwner lifecycleOwner, long delayMillis) {
        super(lifecycleOwner, delayMillis);
    }

    /** Sends this JSON text as the body instead of the API object's fields. */
    @SuppressWarnings("unchecked")
    public T json(String json) {
        this.mJson = json;
        return (T) this;
    }

    public T body(String json) {
        return json(json);
    }

    @Override
    protected okhttp3.Request buildRequest(okhttp3.Request.Builder builder, HttpUrl url, RequestParams params) {
        RequestBody body;
        if (mJson != null) {
            body = RequestBody.create(mJson, JSON_TYPE);
        } else if (getRequestApi() instanceof GpioController
                && ((GpioController) getRequestApi()).getBodyType() == BodyType.JSON) {
            body = RequestBody.create(JSON.toJSONString(params.getParams()), JSON_TYPE);
        } else {
            // Every parameter goes into a URL-encoded form, with File or stream values written as
            // valueText renders them. EasyHttp switches to a multipart body when the API holds
            // file or stream fields.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), valueText(entry.getValue()));
            }
            body = form.build();
        }
        return builder.url(url).method(getRequestMethod(), body).build();
    }
}
