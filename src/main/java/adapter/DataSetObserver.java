package adapter;

/**
 * Callback invoked when the data set changes.
 */
public abstract class DataSetObserver {
    /**
     * No-op by default; subclasses override it to react to data set changes.
     */
    public void onChanged() {}
}
