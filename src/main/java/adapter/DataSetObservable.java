/*
 * Keeps the observers of one adapter and tells them all when its data changes.
 */
package adapter;

import android.database.Observable;

/**
 * The observers of one adapter's data set.
 */
public class DataSetObservable extends Observable<DataSetObserver> {

    /**
     * Tells every registered observer that the data set changed, newest registration first.
     */
    public void notifyChanged() {
        // Locks the same list that register and unregister change, so an observer cannot be added
        // or removed while the loop runs.
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }
}
