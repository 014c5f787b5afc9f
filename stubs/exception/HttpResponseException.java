// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the server answered with a non-2xx status; the response is kept for its code and message.
package exception;

import okhttp3.Response;

public class HttpResponseException extends HttpException {
    private final Response mResponse;

    public HttpResponseException(String message, Response response) {
        super(message);
        this.mResponse = response;
    }

    public Response getResponse() {
        return mResponse;
    }
}
