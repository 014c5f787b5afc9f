/*
 * Checked base exception for the reader package; its constructors pass message and cause straight
 * to Exception.
 */
package reader.exception;

public class ReaderException extends Exception{

	private static final long serialVersionUID = 1L;

	public ReaderException() {
	}

	public ReaderException(String message) {
		super(message);
	}

	public ReaderException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReaderException(Throwable cause) {
		super(cause);
	}

}
