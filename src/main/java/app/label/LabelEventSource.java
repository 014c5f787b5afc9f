/*
 * Combines plugin lifecycle, label-name checking and font lookup, and nests callback types for
 * listeners taking one value or a pair.
 */
package app.label;

import selector.FontProvider;
import selector.LabelNameChecker;
import lifecycle.PluginLifecycle;

public interface LabelEventSource extends PluginLifecycle, LabelNameChecker, FontProvider {

    public interface SingleValueListener {
        void accept(Object obj);
    }

    public interface DualValueListener {
        void acceptPair(Object value1, Object value2);

        void acceptFirst(Object value);
    }
}
