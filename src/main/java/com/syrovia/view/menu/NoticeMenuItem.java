/*
 * Notice row built on HinterMenuItem's view: the hint text is recoloured and centred, and the
 * item's icon is placed above it. The row reports itself as not clickable.
 */
package com.syrovia.view.menu;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;

/** A centred notice row: an icon above a text in the given colour (for empty lists and missing permissions). */
public class NoticeMenuItem extends HinterMenuItem {
    public final int textColor;

    public NoticeMenuItem(Object icon, Object text, int textColor) {
        super(icon, text);
        this.textColor = textColor;
    }

    @Override
    public View initView(View v, ViewGroup parent) {
        View view = super.initView(v, parent);
        TextView hint = view.findViewById(R.id.ioslv_header_hint);
        // When the layout has no hint view, the row shows as the parent item made it.
        if (hint != null) {
            hint.setTextColor(textColor);
            hint.setGravity(Gravity.CENTER);
            Drawable icon = ViewUtils.getDrawable(hint, beginIcon);
            // getDrawable sets the bounds that setCompoundDrawables needs, and a null icon clears
            // any top drawable left on a reused view.
            hint.setCompoundDrawables(null, icon, null, null);
        }
        return view;
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
