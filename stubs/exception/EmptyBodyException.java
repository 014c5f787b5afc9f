// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the response has no body.
package exception;

public class EmptyBodyException extends HttpException {
    public EmptyBodyException(String message) {
        super(message);
    }

    public EmptyBodyException(String message, Throwable cause) {
        super(message, cause);
    }
}
