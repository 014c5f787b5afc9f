/*
 * Checked exception carrying an optional numeric status code, which stays -1 unless given to the
 * two-argument constructor or set later.
 */
package app.network;

public class HttpRequestException extends Exception {
	
	private static final long serialVersionUID = -4414340320441755690L;

	public static final int CODE_HTTPREQUEST_FAILED = 1;

	/**
	 * -1 means no code was supplied, which includes the wrapping constructor.
	 */
	private int statusCode = -1;

	public HttpRequestException(String message) {
		super(message);
	}

	public HttpRequestException(String message, int code) {
		super(message);
		statusCode = code;
	}

	public HttpRequestException(Exception e){
		super(e);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
