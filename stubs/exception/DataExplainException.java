// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the response could not be read or parsed.
package exception;

public class DataExplainException extends HttpException {
    public DataExplainException(String message) {
        super(message);
    }

    public DataExplainException(String message, Throwable cause) {
        super(message, cause);
    }
}
