/*
 * Checked exception in the ReaderException hierarchy that can carry an integer code alongside the
 * usual message and cause.
 */
package reader.exception;

public class CodedException extends ReaderException {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 when a constructor without a code is used, so a code of 0 cannot be told apart from
	 * an unset one.
	 */
	private int exceptionCode;

	public int getExceptionCode() {
		return exceptionCode;
	}

	public CodedException() {
	}

	public CodedException(String message) {
		super(message);
	}

	public CodedException(String message, Throwable cause) {
		super(message, cause);
	}

	public CodedException(Throwable cause) {
		super(cause);
	}
	
	public CodedException(int code){
		exceptionCode = code;
	}
	
	public CodedException(int code, String message){
		super(message);
		exceptionCode = code;
	}

	public CodedException(int code, String message, Throwable cause){
		super(message, cause);
		exceptionCode = code;
	}

	public CodedException(int code, Throwable cause){
		super(cause);
		exceptionCode = code;
	}
	
	
}
