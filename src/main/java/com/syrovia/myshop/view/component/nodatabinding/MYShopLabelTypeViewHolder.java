/*
 * Holds the title text view and the select bar of one label-type row, both found by id once in the
 * constructor. A title may be a resource id, any text or another object, and null clears it. The
 * select bar starts hidden and switches between visible and invisible.
 */
package com.syrovia.myshop.view.component.nodatabinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.R;
import com.syrovia.view.DzTextView;

public class MYShopLabelTypeViewHolder extends RecyclerView.ViewHolder
{
    public final DzTextView titleView;
    public final View selectBar;

    public MYShopLabelTypeViewHolder(@NonNull View itemView)
    {
        super(itemView);
        View titleView = itemView == null ? null : itemView.findViewById(R.id.label_type_text);
        // A view with that id that is not a DzTextView leaves titleView null, and every title
        // update then does nothing.
        this.titleView = titleView instanceof DzTextView ? (DzTextView) titleView : null;
        selectBar = itemView == null ? null : itemView.findViewById(R.id.label_type_select_bar);
        // 隐藏选中提示
        hideSelectBar();
    }

    /**
     * 绑定标题
     *
     * @param res 标题（可以是字符串资源Id、字符串、字符串对象）
     */
    public void bindTitle(Object res)
    {
        // Integer is tested first so that a resource id goes to setText(int) instead of being
        // shown as a number through toString.
        if (res instanceof Integer)
        {
            if (titleView != null) titleView.setText((Integer) res);
        }
        else if (res instanceof CharSequence)
        {
            if (titleView != null) titleView.setText((CharSequence) res);
        }
        else if (res != null)
        {
            if (titleView != null) titleView.setText(res.toString());
        }
        else
        {
            if (titleView != null) titleView.setText("");
        }
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setClickListener(View.OnClickListener listener)
    {
        if (itemView != null) itemView.setOnClickListener(listener);
    }

    public void setSelectBarVisible(boolean visible)
    {
        if (visible)
        {
            if (selectBar != null) selectBar.setVisibility(View.VISIBLE);
        }
        else
        {
            hideSelectBar();
        }
    }

    public final void hideSelectBar()
    {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the row's layout does not
        // shift when the selection moves.
        if (selectBar != null) selectBar.setVisibility(View.INVISIBLE);
    }
}
