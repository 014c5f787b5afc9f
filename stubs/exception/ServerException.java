// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the server could not be reached or failed.
package exception;

public class ServerException extends HttpException {
    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
