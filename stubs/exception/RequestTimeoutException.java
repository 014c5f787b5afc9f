// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the server did not answer in time.
package exception;

public class RequestTimeoutException extends HttpException {
    public RequestTimeoutException(String message) {
        super(message);
    }

    public RequestTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
