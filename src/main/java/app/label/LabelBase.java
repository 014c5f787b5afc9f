/*
 * Marker interface for label types, adding nothing to LifecycleHost.
 */
package app.label;

import lifecycle.LifecycleHost;

public interface LabelBase extends LifecycleHost {
}
