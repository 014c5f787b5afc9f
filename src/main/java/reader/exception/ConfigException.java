/*
 * ReaderException subtype that adds no state; each constructor forwards its message and cause to
 * the superclass.
 */
package reader.exception;

public class ConfigException extends ReaderException{

	private static final long serialVersionUID = 1L;

	public ConfigException() {
	}

	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigException(Throwable cause) {
		super(cause);
	}
}
