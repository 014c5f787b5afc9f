/*
 * Carries an HTTP status code and reason phrase alongside an optional message. Both fields can
 * still be changed through setters after construction.
 */
package scan.camera;

public class HttpStatusException extends Exception {
    private int code;
    private String reasonPhrase;

    /**
     * The message is left null here. Only the three-argument constructor passes one to Exception.
     */
    public HttpStatusException(int code,String reasonPhrase){
        this.reasonPhrase = reasonPhrase;
        this.code = code;
    }

    public HttpStatusException(int code,String reasonPhrase,String message){
        super(message);
        this.reasonPhrase = reasonPhrase;
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

}
