/*
 * Callback notified of a dismissal, with an untyped argument.
 */
package app.listener;

public interface DismissListener {
    public void onDismiss(Object e);
}
