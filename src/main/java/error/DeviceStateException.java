/*
 * Checked exception with an optional message, catchable apart from DataFormatException by callers.
 */
package error;

public class DeviceStateException extends Exception {

  public DeviceStateException() {
  }

  public DeviceStateException(String message) {
    super(message);
  }

}
