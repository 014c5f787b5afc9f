// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the request was cancelled or its connection broke.
package exception;

public class RequestCancelledException extends HttpException {
    public RequestCancelledException(String message) {
        super(message);
    }

    public RequestCancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
