/*
 * Popup that lists options for a single choice and confirms it with an OK button. Each option
 * becomes a menu item, and the adapter may filter these, so checked items are mapped back to the
 * unfiltered items list. OK with a checked item marks the choice confirmed, calls onOptionSelected
 * with the index into the original options and closes. Any other close ends in
 * onDismissedWithoutSelection.
 */
package com.syrovia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.MenuAdapter;
import com.syrovia.view.menu.MenuHelper;
import com.syrovia.view.menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class ListPopupView extends PopupViewStack.PopupView {
    public List<MenuItem2> items;
    /**
     * Set only by OK before closing, so onDismissStart can tell a confirmed close from cancel,
     * back or a background tap.
     */
    public boolean confirmed;
    public DzListView listView;

    public ListPopupView(BaseTitleActivity activity, Object title, Iterable<?> options, int defaultOption) {
        // Null left and right keep the layout's own button texts.
        this(activity, title, null, null, options, defaultOption);
    }

    @Override
    public void onDismissStart() {
        // Runs for every close path, so subclasses get exactly one of the two hooks per close.
        if (!confirmed) onDismissedWithoutSelection();
    }

    public void onDismissedWithoutSelection() {

    }

    public void onOptionSelected(int where) {

    }

    public ListPopupView(BaseTitleActivity activity, Object title, Object left, Object right, Iterable<?> options, int defaultOption) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_view_list_confirm, null), true, true);

        ViewUtils.setTextIfPresent((TextView) rootView.findViewById(R.id.tv_confirm_title), title);
        if (left != null) ViewUtils.setTextIfPresent((TextView) rootView.findViewById(R.id.tv_confirm_ok), left);
        if (right != null) ViewUtils.setTextIfPresent((TextView) rootView.findViewById(R.id.tv_confirm_cancel), right);

        items = new ArrayList<>();
        if (options != null) for (Object o : options) {
            MenuItem2 item = MenuHelper.toMenuItem(o);
            items.add(item);
        }
        this.listView = rootView.findViewById(R.id.lv_opt_container);

        MenuAdapter adapter = MenuHelper.createAdapter(items, false, true);
        listView.setAdapter(adapter);

        // 设置菜单选项，如果没有指定缺省的菜单项编号，或者编号不在List的范围，取最后一个
        if ((defaultOption < 0) || (defaultOption >= items.size())) defaultOption = items.size() - 1;

        // 设置选中的项目，注意有可能会被过滤掉
        List<MenuItem2> filterItems = adapter.getItems();
        // Gives -1 when the default item was filtered out of the adapter, which leaves nothing
        // checked.
        int ix = defaultOption >= 0 ? filterItems.indexOf(items.get(defaultOption)) : -1;
        if (ix >= 0) {
            listView.setItemChecked(ix, true);
            ix = Menu2.findScrollPosition(filterItems, ix);
            // Position 0 needs no scroll.
            if (ix > 0) listView.setSelection(ix);
        }

        ((TextView) rootView.findViewById(R.id.tv_confirm_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object selected = listView.getCheckedItem();
                // Nothing checked gives -1, so OK does nothing and the popup stays open.
                int which = items.indexOf(selected);
                if (which >= 0) {
                    // Must be set before dismissWithAnimation, whose close path calls
                    // onDismissStart.
                    confirmed = true;
                    onOptionSelected(which);
                    dismissWithAnimation();
                }
            }
        });
        rootView.findViewById(R.id.tv_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
            }
        });
    }
}
