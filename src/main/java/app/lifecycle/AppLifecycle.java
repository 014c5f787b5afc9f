/*
 * Gives one process-wide LifecycleOwner. Its registry moves only when callers push events into the
 * public lifecycleRegistry.
 */
package app.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class AppLifecycle implements LifecycleOwner {

    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Because the registry is an instance field, it is created during this constructor.
     */
    public static final AppLifecycle INSTANCE = new AppLifecycle();

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
