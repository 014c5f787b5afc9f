package app.model;

public interface PropertyListener {
    interface CollectionChangeListener extends PropertyListener {
        void onCollectionChanged(ChangeEvents.CollectionChange propertyAndCollectionChange);
    }

    interface PropertyChangeListener extends PropertyListener {
        void onPropertyChanged(ChangeEvents.PropertyChange propertyChange);
    }

    /**
     * Combines both callbacks so one object can register for property and collection changes.
     */
    interface PropertyAndCollectionListener extends PropertyChangeListener, CollectionChangeListener {
    }
}
