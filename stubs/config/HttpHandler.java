// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request handler (EasyHttp's IRequestHandler): turns a response into the type the listener
// asks for, and failures into the exceptions the listener gets. Called on a worker thread.
package config;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

import okhttp3.Response;

import request.HttpRequest;

public interface HttpHandler {
    @NonNull
    Object requestSuccess(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Type type) throws Exception;

    @NonNull
    Exception requestFail(@NonNull HttpRequest<?> httpRequest, @NonNull Exception exception);

    @NonNull
    Exception downloadFail(@NonNull HttpRequest<?> httpRequest, @NonNull Exception exception);
}
