/*
 * A LinkedList of ModelTasks that runs them one at a time and passes start and finish events on to
 * a weakly held parent and child callbacks. runNext signals onStart, then runs the head task
 * without removing it. When the list is empty it calls onFinish, which gives the parent and each
 * child a TaskCallback before calling their onFinish. Because runNext leaves the running task at
 * the head, that task must be removed before the next runNext call, or it runs again.
 */
package com.syrovia.lib.dzentity;

import app.common.entity.tasks.ModelCallback;
import app.common.entity.tasks.ModelTask;

import com.syrovia.common.DzArrays;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class DzQueueStack<E extends ModelTask<T>, T> extends LinkedList<E> implements ModelCallback {
    /**
     * Always 0, since the only constructor sets it; it is used only when a default TaskCallback is
     * built.
     */
    public final int limit;

    public DzQueueStack() {
        limit = 0;
    }

    public WeakReference<ModelCallback> parent = null;

    public final List<WeakReference<ModelCallback>> children = new LinkedList<>();

    /**
     * Null until setCallback is called or onFinish builds a default.
     */
    public ModelTask.TaskCallback<Object> callback = null;

    @Override
    public void setCallback(ModelTask.TaskCallback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public boolean isCancelled(ModelTask.TaskCallback<Object> callback) {
        // Reports false for any callback argument.
        return false;
    }

    @Override
    public String getName(ModelTask.TaskCallback<Object> callback) {
        return null;
    }

    public void runNext() {
        if (this.parent != null) {
            ModelCallback parentListener = this.parent.get();
            if (parentListener != null) {
                parentListener.onStart();
            }
        }
        if (!DzArrays.isCollectionEmpty(children)) {
            for (WeakReference<ModelCallback> child : children) {
                if (child != null) {
                    ModelCallback childCallback = child.get();
                    if (childCallback != null) {
                        childCallback.onStart();
                    }
                }
            }
        }
        // Null entries at the head are dropped; the first non-null task is run and stays in the
        // list.
        while (!isEmpty()) {
            ModelTask<T> task = peek();
            if (task != null) {
                task.run();
                return;
            }
            poll();
        }
        // Reached only when the list holds no non-null task, including when it started empty.
        onFinish();
    }

    @Override
    public void onStart() {
        if (this.parent != null) {
            ModelCallback parentListener = this.parent.get();
            if (parentListener != null) {
                parentListener.onStart();
            }
        }
        if (!DzArrays.isCollectionEmpty(children)) {
            for (WeakReference<ModelCallback> child : children) {
                if (child != null) {
                    ModelCallback childCallback = child.get();
                    if (childCallback != null) {
                        childCallback.onStart();
                    }
                }
            }
        }
    }

    @Override
    public void onFinish() {
        // The default is built once and kept in the field, so repeated onFinish calls pass the
        // same object along.
        if (null == callback) {
            callback = new ModelTask.TaskCallback<>(limit, true);
        }
        if (this.parent != null) {
            ModelCallback parentListener = this.parent.get();
            if (parentListener != null) {
                // The callback is set before onFinish so that the receiver can read it while
                // finishing.
                parentListener.setCallback(callback);
                parentListener.onFinish();
            }
        }
        if (!DzArrays.isCollectionEmpty(children)) {
            for (WeakReference<ModelCallback> child : children) {
                if (child != null) {
                    ModelCallback childCallback = child.get();
                    if (childCallback != null) {
                        childCallback.setCallback(callback);
                        childCallback.onFinish();
                    }
                }
            }
        }
    }
}
