// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the base of the request errors; the message can be replaced by the request handler.
package exception;

public class HttpException extends Exception {
    private String mMessage;

    public HttpException(String message) {
        super(message);
        this.mMessage = message;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.mMessage = message;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
