/*
 * Marks the owner dirty on any property or collection change that reports a value change,
 * recording nothing for undo; other changes leave the flag untouched.
 */
package app.undo;

import app.model.ObservableTypes.CollectionChange;
import app.model.ObservableTypes.PropertyChange;

/**
 * 一种只修改原始状态标记属性是否被修改的辅助类。
 */
public class UndoChangeListener extends UndoManagerBase {

    @Override
    public void onPropertyChanged(PropertyChange change) {
        if (change.isValueChange()) {
            setDirty(true);
        }
    }

    @Override
    public void onCollectionChanged(CollectionChange change) {
        if (change.isValueChange()) {
            setDirty(true);
        }
    }
}
