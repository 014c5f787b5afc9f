/*
 * Holds the dirty flag and the undo type, each kept both in a field and in a host property, and
 * supplies recording hooks that do nothing plus undo and redo that return false. canUndo and
 * canRedo are derived only from the undo type read back from its property, so subclasses drive
 * them through setUndoType.
 */
package app.undo;

import app.model.Property;
import app.model.PropertyHost;
import app.model.PropertyListener;

/**
 * 类UndoManagerBase实现人员编辑操作的撤销/恢复功能。
 */
public abstract class UndoManagerBase extends PropertyHost implements PropertyListener.PropertyAndCollectionListener {

    // 添加属性名称。
    public static final Property dirtyProperty = new Property(UndoManagerBase.class, "dirty", false, 1);
    public boolean dirty = false;

    // 设置是否需要保存。
    public boolean setDirty(boolean value) {
        // An unchanged value returns false without touching the property; otherwise the field is
        // set first and the property result is returned.
        if (dirty == value) return false;
        dirty = value;
        return setBooleanValue(dirtyProperty, value);
    }

    /**
     * 获取是否需要保存。
     */
    public boolean hasUnsavedChanges() {
        // Reads the property rather than the dirty field.
        return getBooleanValue(dirtyProperty);
    }

    // 添加属性名称。
    public final static Property undoTypeProperty = new Property(UndoManagerBase.class, "undoType", UndoType.values(), UndoType.None, 1);
    public UndoType undoType = UndoType.None;

    // 设置撤销类型。
    public boolean setUndoType(UndoType undoType) {
        // Same pattern as setDirty: no property write when the type is unchanged.
        if (this.undoType == undoType) return false;
        this.undoType = undoType;
        return setEnumValue(undoTypeProperty, undoType);
    }

    /**
     * 返回撤销操作时的撤销类型
     */
    public UndoType getUndoType() {
        // Reads the stored property value, not the undoType field.
        return getEnumValue(UndoType.values(), undoTypeProperty);
    }

    /**
     * 停止操作记录。
     */
    public void suspendRecording() {
    }

    /**
     * 记录一次改变。
     */
    public void recordChange(Object owner) {
    }

    /**
     * 恢复操作记录。
     */
    public void resumeRecording() {
    }

    /**
     * 丢弃撤销操作。
     */
    public void discardObject(Object owner) {
    }

    /**
     * 提交对象的改变并将其移除。
     */
    public void removeObject(Object owner) {
    }

    /**
     * 替换撤销操作中的某个对象。
     */
    public void replaceObject(Object oldOwner, Object newOwner) {
    }

    /**
     * 开始一段不记录改变的操作。
     */
    public void beginGroup() {
    }

    /**
     * 结束一段不记录改变的操作。
     */
    public void endGroup() {
    }

    // 能否执行重做操作。
    public boolean canRedo() {
        // Redo needs groups ahead of the cursor, which CanRedo and UndoRedo both report.
        switch (getUndoType()) {
            case CanRedo:
            case UndoRedo:
                return true;
            default:
                return false;
        }
    }

    // 能否执行撤销操作。
    public boolean canUndo() {
        // Undo needs applied groups, which CanUndo and UndoRedo both report.
        switch (getUndoType()) {
            case CanUndo:
            case UndoRedo:
                return true;
            default:
                return false;
        }
    }

    // 执行撤回操作。
    public boolean undo() {
        // Nothing is recorded here, so there is nothing to undo.
        return false;
    }

    // 执行重做操作。
    public boolean redo() {
        return false;
    }

    /**
     * 撤销类型。
     */
    public enum UndoType {
        // 不能撤销也不能恢复。
        None,
        // 只能撤销。
        CanUndo,
        // 只能恢复。
        CanRedo,
        // 可以撤销和恢复。
        UndoRedo;

        /**
         * Builds a new array on each call, in the same order as values().
         */
        public static UndoType[] allValues() {
            return new UndoType[]{
                    None,
                    CanUndo,
                    CanRedo,
                    UndoRedo,
            };
        }
    }

}
