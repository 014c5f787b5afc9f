/*
 * Keeps the ordered list of selected controls, with index 0 as the primary one marked First and
 * the rest marked Others. The mode decides what select does: None refuses, Single replaces the
 * selection, and Multiple adds the control at the front. Multiple also first drops controls whose
 * parent differs from the new one. Listeners are passed to the list, and iterating the manager
 * iterates that list.
 */
package com.syrovia.editor.label.manager;

import android.graphics.PointF;
import android.graphics.RectF;

import com.syrovia.editor.DzProvider;
import com.syrovia.editor.label.control.BaseControl;

import app.lib.editor.ControlList;
import app.lib.editor.ControlManager;
import app.lib.editor.Property;
import app.lib.editor.event.ChangeEvent;
import app.lib.editor.event.ControlChangeEvent;
import app.lib.editor.label.context.SelectionListener;

import java.util.ArrayList;
import java.util.Iterator;

// 控件选择管理器，控制所有的控件选择，以及安全添加删除操作
public class SelectionManager extends ControlManager implements DzProvider.ListenerProvider, DzProvider.PropertyListenerProvider, Iterable<Object>, SelectionListener {
    // 可选中状态枚举
    public enum SelectedType {
        None,
        /**
         * The primary selection, always kept at index 0.
         */
        First,
        Others,
    }

    // 控件可选模式枚举
    public enum SelectionMode {
        None,
        Single,
        Multiple,
    }

    // 控件管理器属性
    public static final Property modeProperty = new Property(SelectionManager.class, "SelectionMode", SelectionMode.values(), SelectionMode.None, 0);

    // 选择列表
    public final ControlList controls = new ControlList(33);
    // 控件模式
    public SelectionMode mode = modeProperty.getDefaultValue(SelectionMode.class, SelectionMode.None);

    /**
     * Keeps the mode default taken from modeProperty.
     */
    public SelectionManager() {
    }

    /**
     * 构造一个控件选择管理器
     *
     * @param mode 选择控件的模式
     */
    public SelectionManager(SelectionMode mode) {
        // A null mode keeps the default and records nothing.
        if (mode == null) {
            return;
        }
        this.mode = mode;
        // The selection is cleared only when setValue reports a change. None falls through to
        // Single, so both modes clear it, while Multiple keeps it.
        if (setValue(modeProperty, mode)) {
            switch (mode) {
                case None:
                case Single:
                    clearSelection();
                default:
                    break;
            }
        }
    }

    // 中心区域计算
    public PointF getCenter() {
        // Unions the bounds of every BaseControl in the list; an empty selection leaves an empty
        // rectangle, giving a centre of (0,0).
        RectF result = new RectF();
        for (Object control : controls) {
            if (control instanceof BaseControl) {
                result.union(((BaseControl) control).getBounds());
            }
        }
        return new PointF(result.centerX(), result.centerY());
    }

    /**
     * 已选择得控件
     *
     * @return 已选择得控件
     */
    public ControlList getControls() {
        return controls;
    }

    /**
     * 添加一个控件选择改变监听事件
     *
     * @param listener 事件
     */
    @Override
    public void addListener(ChangeEvent listener) {
        // ControlChangeEvent listeners go to the list itself; any other ChangeEvent goes to its
        // observers.
        if (listener instanceof ControlChangeEvent) {
            controls.addListener((ControlChangeEvent) listener);
        } else {
            controls.observers.addListener(listener);
        }
    }

    /**
     * 移除添加的监听事件
     *
     * @param listener 事件
     */
    @Override
    public void removeListener(ChangeEvent listener) {
        if (listener instanceof ControlChangeEvent) {
            controls.removeListener((ControlChangeEvent) listener);
        } else {
            controls.observers.removeListener(listener);
        }
    }

    /**
     * 选中控件
     */
    public boolean select(BaseControl control) {
        // Returns false for null or in None mode; otherwise true, including when the control is
        // already first.
        if (control == null) {
            return false;
        }

        switch (mode) {
            case None:
                return false;

            case Multiple:
                // Other-parent controls are collected before deselecting, because deselect changes
                // the list being iterated.
                ArrayList<BaseControl> removes = new ArrayList<>();
                for (BaseControl control1 : (Iterable<BaseControl>) (Iterable) controls) {
                    if (control1.parent != control.parent) {
                        removes.add(control1);
                    }
                }
                for (BaseControl old : removes) {
                    deselect(old);
                }

                if (controls.isEmpty() || control != controls.get(0)) {
                    if (!controls.isEmpty()) {
                        BaseControl oldFirst = (BaseControl) controls.get(0);
                        // The previous primary is demoted to Others when it has no parent or its
                        // parent allows multiple selection.
                        if (oldFirst == null || oldFirst.parent == null || oldFirst.parent.isMultiSelect()) {
                            oldFirst.setSelectedType(SelectedType.Others);
                        }
                    }

                    // Removes any existing entry before inserting at the front, so the control
                    // appears only once.
                    controls.remove(controls.items.indexOf(control));
                    controls.insert(0, control);
                    control.setSelectedType(SelectedType.First);
                }
                return true;

            case Single:
            default:
                // Any control other than the current first replaces the whole selection;
                // clearSelection resets the old marks.
                if (controls.isEmpty() || control != controls.get(0)) {
                    clearSelection();
                    controls.insert(0, control);
                    control.setSelectedType(SelectedType.First);
                }
                return true;
        }
    }

    /**
     * 清选所有控件
     */
    public void clearSelection() {
        if (!controls.isEmpty()) {
            // Each control's mark is reset before the list is emptied.
            for (BaseControl control : (Iterable<BaseControl>) (Iterable) controls) {
                control.setSelectedType(null);
            }
            controls.clear();
        }
    }

    /**
     * 取消一个已选控件
     *
     * @param control 需要取消的控件
     */
    public boolean deselect(BaseControl control) {
        if (control == null) {
            return false;
        }

        // A control that is not in the list returns false and changes nothing.
        if (!controls.remove(controls.items.indexOf(control))) {
            return false;
        }

        // This removed control is first.
        if (control.getSelectedType() == SelectedType.First && controls.size() > 0) {
            ((BaseControl) controls.get(0)).setSelectedType(SelectedType.First);
        }

        // The result is whatever resetting the control's mark returns.
        return control.setSelectedType(null);
    }

    @Override
    public Iterator<Object> iterator() {
        // Iterates the live selection list.
        return controls.iterator();
    }
}
