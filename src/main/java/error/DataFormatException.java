/*
 * Checked exception with an optional message; both constructors only hand the message to
 * Exception.
 */
package error;

public class DataFormatException extends Exception {

  public DataFormatException() {
  }

  public DataFormatException(String message) {
    super(message);
  }

}
