// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// there is no network.
package exception;

public class NetworkException extends HttpException {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
