/*
 * Callback types for model observers: one for single-property changes, one for collection changes,
 * and a combined interface for listeners that handle both.
 */
package app.model;

public interface PropertyListener {
    interface CollectionChangeListener extends PropertyListener {
        void onCollectionChanged(ObservableTypes.CollectionChange propertyAndCollectionChange);
    }

    interface PropertyChangeListener extends PropertyListener {
        void onPropertyChanged(ObservableTypes.PropertyChange propertyChange);
    }

    interface PropertyAndCollectionListener extends PropertyChangeListener, CollectionChangeListener {
    }
}
