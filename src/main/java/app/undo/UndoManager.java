/*
 * Records property and collection changes into undoable groups and replays them for undo and redo.
 * A change joins the group of the last owner in ownerOrder, committed when that owner is removed,
 * or, with no owner registered, a pending group committed by a delayed flush. Committed groups
 * live in undoStack, where cursor counts the applied groups and savedCursor marks the saved
 * position. The undo type and the dirty flag are recomputed from these after every commit and
 * replay, and replays raise groupDepth so the changes they trigger are not recorded again.
 */
package app.undo;

import com.syrovia.common.DelayedTask;
import com.syrovia.common.ObjectUtils;
import com.syrovia.common.CollectionUtils;

import app.model.ObservableTypes.ChangeAction;
import app.model.ObservableTypes.CollectionChange;
import app.model.ObservableTypes.PropertyChange;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类UndoManager实现人员编辑操作的撤销/恢复功能。
 */
public class UndoManager extends UndoManagerBase {

    /**
     * True unless the change came from an undo or redo replay; only such changes are recorded or
     * merged.
     */
    public static boolean isNotUndoRedo(ChangeAction action) {
        return !ChangeAction.Undo.equals(action) && !ChangeAction.Redo.equals(action);
    }

    /**
     * Upper bound on undoStack; trimUndoStack drops the oldest groups beyond it.
     */
    public static final int maxUndoSize = 300;

    /**
     * Delay for flushing pendingGroup; only an addition that creates a new pending entry schedules
     * it.
     */
    public final long delayMillis = 60L;

    // 设置撤销类型。
    @Override
    public boolean setUndoType(UndoType undoType) {
        if (undoType == null || this.undoType == undoType) return false;
        // Switching to None wipes owner groups, the pending group, queued actions, the stack and
        // both cursors before the type is stored; commitGroup and applyAt reach this whenever
        // computeUndoType yields None.
        if (undoType == UndoType.None) {
            clear();
        }
        super.setUndoType(undoType);
        return true;
    }

    private void clear() {
        cancelAllPending();
        pendingGroup = null;
        itemsByOwner.clear();
        ownerOrder.clear();
        resetStacks();
        undoStack.clear();
        groupDepth = 0;
    }

    /**
     * 设置是否需要保存。
     */
    @Override
    public boolean setDirty(boolean value) {
        boolean hasPending = !CollectionUtils.isEmptyCollection(ownerOrder) || pendingGroup != null;
        // Returns false for a redundant request: already dirty and asked to dirty, or already
        // clean with no uncommitted changes.
        if (dirty && value || !dirty && !value && !hasPending) return false;
        if (!value) {
            // With uncommitted changes the save mark is set now and again after the next flush, so
            // a save made during the delay still counts as clean. Example: cursor 2, pending group
            // flushed to cursor 3, the rerun sets savedCursor 3 and dirty false.
            if (hasPending) {
                final Runnable setSavedCursor = new Runnable() {
                    @Override
                    public void run() {
                        setSavedCursor(cursor);
                        UndoManager.super.setDirty(isCursorMoved());
                    }
                };
                runAndQueue(setSavedCursor);
            } else {
                setSavedCursor(cursor);
            }
        }
        super.setDirty(value);
        return true;
    }

    @Override
    public boolean undo() {
        // Undo replays the group just below cursor: cursor 3 reverts undoStack[2] and leaves
        // cursor at 2.
        if (!canUndo()) return false;
        clampCursor();
        applyAt(cursor - 1, true);
        return true;
    }

    @Override
    public boolean redo() {
        // Redo replays the group at cursor forwards and advances cursor by one.
        if (!canRedo()) return false;
        clampCursor();
        applyAt(cursor, false);
        return true;
    }

    public boolean suspended;

    @Override
    public void suspendRecording() {
        suspended = true;
    }

    @Override
    public void resumeRecording() {
        suspended = false;
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Uncommitted owner groups or a pending group count as unsaved even while the dirty
        // property is false.
        return getBooleanValue(dirtyProperty) || !CollectionUtils.isEmptyCollection(ownerOrder) || pendingGroup != null;
    }

    @Override
    public void discardObject(Object owner) {
        // Only owners holding a group are handled; their changes are dropped without reaching
        // undoStack, and the delayed flush is cancelled.
        if (owner == null || !itemsByOwner.containsKey(owner)) return;
        cancelDelayedTask();
        itemsByOwner.remove(owner);
        ownerOrder.remove(owner);
        runPendingActions();
    }

    @Override
    public void removeObject(Object owner) {
        if (owner == null || !itemsByOwner.containsKey(owner)) return;
        cancelDelayedTask();
        // Unlike discardObject, the owner's group is committed to undoStack before the owner is
        // forgotten.
        flushGroup(owner);
        itemsByOwner.remove(owner);
        ownerOrder.remove(owner);
        runPendingActions();
    }

    @Override
    public void recordChange(Object owner) {
        // An owner already holding a group is left as is, so registering it again does not move it
        // in ownerOrder.
        if (owner == null || itemsByOwner.containsKey(owner)) return;
        cancelDelayedTask();
        ensureGroup(owner);
        // Putting the owner last makes it the target of later changes, since recordPendingChange
        // uses the last entry.
        if (ownerOrder.contains(owner)) {
            ownerOrder.remove(owner);
        }
        if (!ownerOrder.contains(owner)) {
            ownerOrder.add(owner);
        }
    }

    @Override
    public void replaceObject(Object oldOwner, Object newOwner) {
        if (oldOwner == null || !itemsByOwner.containsKey(oldOwner) || newOwner == null) return;
        // The group list moves to the new key, overwriting any group newOwner held; newOwner takes
        // oldOwner's place in ownerOrder, or is appended when oldOwner was not listed.
        List<Object> data = itemsByOwner.get(oldOwner);
        itemsByOwner.remove(oldOwner);
        itemsByOwner.put(newOwner, data);
        int idx = ownerOrder.indexOf(oldOwner);
        if (idx >= 0) {
            ownerOrder.set(idx, newOwner);
        } else {
            ownerOrder.add(newOwner);
        }
    }

    // 提交未完成的改变。
    public final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            // Queued actions run after the commit, so a save requested during the delay sees the
            // advanced cursor.
            commitPending();
            runPendingActions();
        }
    };

    // 延迟任务管理器。
    public final DelayedTask delayedTask = new DelayedTask(flushRunnable);

    // 按对象记录撤销信息的集合。
    public final Map<Object, List<Object>> itemsByOwner = new HashMap<>();

    // 记录所有改变过的对象。
    public final List<Object> ownerOrder = new LinkedList<>();

    // 当前未完成的撤销/重做操作的记录。
    public List<Object> pendingGroup = null;

    // 所有撤销/重做操作的记录。
    public final List<List<Object>> undoStack = new LinkedList<>();

    // 当前操作的标记。
    public int cursor = 0;

    // 暂停记录的嵌套层数。
    public int groupDepth = 0;

    // 保存操作时的标记。
    public int savedCursor = 0;

    public final void cancelDelayedTask() {
        delayedTask.cancel();
    }

    public final void resetStacks() {
        // Clears the base dirty flag directly, skipping the pending checks of the overriding
        // setDirty.
        setCursor(0);
        setSavedCursor(0);
        super.setDirty(false);
    }

    /**
     * Run in order and then emptied by runPendingActions after each flush or owner removal.
     */
    public final List<Runnable> pendingActions = new LinkedList<>();

    public final void runPendingActions() {
        if (!CollectionUtils.isEmptyCollection(pendingActions)) {
            for (final Runnable action : pendingActions) {
                if (action != null) {
                    action.run();
                }
            }
        }
        pendingActions.clear();
    }

    public final void queueAction(Runnable action) {
        if (action != null) {
            pendingActions.add(action);
        }
    }

    public final void runAndQueue(final Runnable action) {
        if (action != null) {
            // Runs now and again at the next runPendingActions.
            action.run();
            queueAction(action);
        }
    }

    public final void cancelAllPending() {
        // Drops queued actions without running them.
        delayedTask.cancel();
        pendingActions.clear();
    }

    public final void resetGroupDepth() {
        groupDepth = 0;
    }

    public final void recordPendingChange(Object dataChange) {
        // Changes arriving during a group, such as those fired by applyAt replays, are ignored.
        if (groupDepth > 0) return;
        if (dataChange == null) return;
        boolean hasChanged = false;
        // With no registered owner the change goes to pendingGroup and may schedule the flush;
        // otherwise it joins the last owner's group and stays uncommitted until removeObject.
        if (CollectionUtils.isEmptyCollection(ownerOrder)) {
            hasChanged = addPending(dataChange);
        } else {
            final int lastOwnerIndex = ownerOrder.size() - 1;
            final Object owner = ownerOrder.get(lastOwnerIndex);
            addToGroup(owner, dataChange);
        }
        // A merge into an existing entry returns false and schedules nothing.
        if (hasChanged) {
            delayedTask.schedule(delayMillis);
        }
    }

    public final boolean addToGroup(Object owner, Object dataChange) {
        if (owner == null || dataChange == null) return false;
        boolean changed = false;
        // A property change is merged into an entry for the same source and property that ends at
        // the value this change starts from. Example: x 1→2 recorded, then 2→3 arrives; the entry
        // becomes 1→3, so one undo restores 1.
        if (dataChange instanceof PropertyChange) {
            PropertyChange change = (PropertyChange) dataChange;
            if (change.isValueChange()) {
                if (isNotUndoRedo(change.action)) {
                    if (itemsByOwner.containsKey(owner)) {
                        List<Object> group = itemsByOwner.get(owner);
                        if (group != null) {
                            for (int i = 0; i < group.size(); i++) {
                                Object dataItem = group.get(i);
                                if (dataItem instanceof PropertyChange) {
                                    PropertyChange propChange = (PropertyChange) dataItem;
                                    if (ObjectUtils.equalsNullSafe(propChange.source, change.source) && ObjectUtils.equalsNullSafe(propChange.property, change.property) && ObjectUtils.equalsNullSafe(propChange.newValue, change.oldValue)) {
                                        // 与已有记录合并，不新增记录。
                                        group.set(i, new PropertyChange(propChange.source, propChange.property, propChange.oldValue, change.newValue, change.action));
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                    changed = true;
                }
            }
        } else if (dataChange instanceof CollectionChange) {
            // Collection changes are never merged; each non-replay value change is appended.
            CollectionChange change = (CollectionChange) dataChange;
            if (change.isValueChange()) {
                if (isNotUndoRedo(change.action)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            ensureGroup(owner);
            itemsByOwner.get(owner).add(dataChange);
            return true;
        }
        return false;
    }

    public final void flushGroup(Object owner) {
        if (owner != null && itemsByOwner.containsKey(owner)) {
            commitGroup(itemsByOwner.get(owner));
        }
    }

    /**
     * Same rules as addToGroup, applied to pendingGroup, which is created on the first appended
     * change.
     */
    public final boolean addPending(Object dataChange) {
        if (dataChange == null) return false;
        boolean changed = false;
        if (dataChange instanceof PropertyChange) {
            PropertyChange change = (PropertyChange) dataChange;
            if (change.isValueChange()) {
                if (isNotUndoRedo(change.action)) {
                    if (pendingGroup != null) {
                        for (int i = 0; i < pendingGroup.size(); i++) {
                            Object dataItem = pendingGroup.get(i);
                            if (dataItem instanceof PropertyChange) {
                                PropertyChange propChange = (PropertyChange) dataItem;
                                if (ObjectUtils.equalsNullSafe(propChange.source, change.source) && ObjectUtils.equalsNullSafe(propChange.property, change.property) && ObjectUtils.equalsNullSafe(propChange.newValue, change.oldValue)) {
                                    // 与已有记录合并，不新增记录。
                                    pendingGroup.set(i, new PropertyChange(propChange.source, propChange.property, propChange.oldValue, change.newValue, change.action));
                                    return false;
                                }
                            }
                        }
                    }
                    changed = true;
                }
            }
        } else if (dataChange instanceof CollectionChange) {
            CollectionChange change = (CollectionChange) dataChange;
            if (change.isValueChange()) {
                if (isNotUndoRedo(change.action)) {
                    changed = true;
                }
            }
        }
        if (changed) {
            ensurePending();
            pendingGroup.add(dataChange);
            return true;
        }
        return false;
    }

    public final void ensurePending() {
        if (pendingGroup == null) {
            pendingGroup = new LinkedList<>();
        }
    }

    public final void commitPending() {
        commitGroup(pendingGroup);
        // Cleared so the next pending change starts a fresh group.
        pendingGroup = null;
    }

    public final void commitGroup(List<Object> group) {
        // The new group replaces the redo tail. Example: 5 groups, cursor 3, savedCursor 4:
        // savedCursor becomes -1 since that state is dropped, groups 3 and 4 are removed, the
        // group goes in at 3, cursor becomes 4 and dirty is true.
        if (group != null && group.size() > 0) {
            clampCursor();
            resetSavedIfBeyond(cursor);
            truncateStack(cursor);
            undoStack.add(cursor, group);
            setCursorIfValid(cursor + 1);
            trimUndoStack();
        }
        // Refreshed even for an empty or null group.
        setUndoType(computeUndoType());
        setDirty(isCursorMoved());
    }

    public final void truncateStack(int newSize) {
        int currentSize = undoStack.size();
        // Removes from the end until at most newSize groups remain.
        while (currentSize > newSize) {
            undoStack.remove(currentSize - 1);
            currentSize = undoStack.size();
        }
    }

    public final void resetSavedIfBeyond(int lifetimeMarker) {
        // -1 is a saved mark no cursor can reach, so the stack stays dirty until the next save.
        if (savedCursor > lifetimeMarker) {
            setSavedCursor(-1);
        }
    }

    public final void trimUndoStack() {
        // Example: 301 groups, cursor 301, savedCursor 0: one removal leaves cursor 300 and
        // savedCursor -1 via clampSavedCursor.
        while (undoStack.size() > maxUndoSize) {
            undoStack.remove(0);
            moveCursor(-1);
        }
    }

    public final boolean isCursorMoved() {
        return cursor != savedCursor;
    }

    public final UndoType computeUndoType() {
        // Example with 3 groups: cursor 0 gives CanRedo, 1 or 2 UndoRedo, 3 CanUndo; an empty
        // stack at 0 gives None.
        if (cursor <= 0) {
            return undoStack.size() > 0 ? UndoType.CanRedo : UndoType.None;
        }
        if (cursor < undoStack.size()) {
            return UndoType.UndoRedo;
        } else {
            return UndoType.CanUndo;
        }
    }

    public final void applyItem(Object dataItem, boolean undo) {
        // The undo flag tells the change's source or owner which direction to apply; other types
        // and missing targets are skipped.
        if (dataItem instanceof PropertyChange) {
            PropertyChange change = (PropertyChange) dataItem;
            if (change.source != null) {
                change.source.notifyProperty(change, undo);
            }
        } else if (dataItem instanceof CollectionChange) {
            CollectionChange change = (CollectionChange) dataItem;
            if (change.owner != null) {
                change.owner.notifyCollection(change, undo);
            }
        }
    }

    public final void moveCursor(int delta) {
        // Both marks shift together so savedCursor still points at the same group after
        // re-indexing.
        setCursor(cursor + delta);
        clampCursor();
        setSavedCursor(savedCursor + delta);
        clampSavedCursor();
    }

    public final void applyAt(int index, boolean undo) {
        // Raised depth makes recordPendingChange ignore changes this replay fires.
        beginGroup();
        if (index >= 0 && index < undoStack.size()) {
            List<Object> group = undoStack.get(index);
            if (group != null) {
                // Undo walks backwards so later changes are reverted before earlier ones.
                if (undo) {
                    for (int i = group.size() - 1; i >= 0; i--) {
                        applyItem(group.get(i), true);
                    }
                } else {
                    for (int i = 0; i < group.size(); i++) {
                        applyItem(group.get(i), false);
                    }
                }
            }
            // An out-of-range index applies nothing and leaves cursor, but the type and dirty flag
            // are still refreshed.
            setCursorIfValid(undo ? index : index + 1);
        }
        setUndoType(computeUndoType());
        setDirty(isCursorMoved());
        endGroup();
    }

    public final void clampCursor() {
        final int size;
        // Keeps cursor in 0..undoStack.size().
        if (cursor < 0) {
            setCursor(0);
        }
        size = undoStack.size();
        if (cursor > size) {
            setCursor(size);
        }
    }

    public final void clampSavedCursor() {
        final int size = undoStack.size();
        // Out-of-range saved marks collapse to -1.
        if (savedCursor < 0 || savedCursor > size) {
            setSavedCursor(-1);
        }
    }

    public final void setCursorIfValid(int newCursor) {
        // Out-of-range targets are ignored, not clamped.
        if (newCursor >= 0 && newCursor <= undoStack.size()) {
            setCursor(newCursor);
        }
    }

    public final void setCursor(int newCursor) {
        if (cursor != newCursor) {
            cursor = newCursor;
        }
    }

    public final void setSavedCursor(int newCursor) {
        if (savedCursor != newCursor) {
            savedCursor = newCursor;
        }
    }

    public final void ensureGroup(Object owner) {
        if (owner != null && !itemsByOwner.containsKey(owner)) {
            itemsByOwner.put(owner, new LinkedList<>());
        } else if (owner != null && itemsByOwner.get(owner) == null) {
            itemsByOwner.put(owner, new LinkedList<>());
        }
    }

    @Override
    public void onPropertyChanged(PropertyChange change) {
        // Nothing is recorded while suspended.
        if (suspended) return;
        recordPendingChange(change);
    }

    @Override
    public void onCollectionChanged(CollectionChange change) {
        if (suspended) return;
        recordPendingChange(change);
    }

    @Override
    public void beginGroup() {
        // A negative depth is reset first, so depth becomes at least 1.
        if (groupDepth < 0) {
            groupDepth = 0;
        }
        groupDepth++;
    }

    @Override
    public void endGroup() {
        // An unmatched endGroup leaves depth at zero.
        if (groupDepth > 0) {
            groupDepth--;
        } else {
            groupDepth = 0;
        }
    }
}
