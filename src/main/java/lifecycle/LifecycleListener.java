package lifecycle;

/** Marker: an app-wide manager or host whose life follows the application. */
public interface LifecycleListener {
}
