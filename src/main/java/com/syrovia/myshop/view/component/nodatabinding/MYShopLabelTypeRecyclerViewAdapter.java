/*
 * Shows a fixed list of six label-type codes as selectable rows in a RecyclerView without data
 * binding, making the select bar visible only on the row at selectedPosition. updateSelection and
 * applySelection both clamp an out-of-range index to 0, rebind every row, scroll the weakly held
 * RecyclerView to the choice and, when asked, report the change through the listener. Each bound
 * row gets a LabelTypeClickListener that carries the adapter and that row's position.
 */
package com.syrovia.myshop.view.component.nodatabinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.shop.ui.adapter.listener.LabelTypeClickListener;
import app.core.shop.ui.handler.LabelTypeSelectHandler;

import com.syrovia.common.DzArrays;
import com.syrovia.lib.view.component.DzLinearClickScrollLayoutManager;
import com.syrovia.myshop.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MYShopLabelTypeRecyclerViewAdapter extends RecyclerView.Adapter<MYShopLabelTypeViewHolder>
{
    /**
     * Held weakly so the adapter does not keep the list view alive. It is null when the
     * constructor received null, and the scroll methods then return early.
     */
    public final WeakReference<RecyclerView> recyclerViewRef;
    /**
     * Label-type codes in display order, where list index i is row i; getLabelTypeTitleRes maps
     * each code to its title string.
     */
    public final List<Integer> labelTypes = new LinkedList<>();
    /**
     * Set through setListener. notifySelectionChanged casts it to LabelTypeSelectHandler, so an
     * instance of any other type throws ClassCastException there.
     */
    public OnLabelTypeSelectedListener listener = null;

    /**
     * 选中项的位置
     */
    public int selectedPosition = 0;

    public MYShopLabelTypeRecyclerViewAdapter(RecyclerView recyclerView)
    {
        // The order fixes the rows: -1, -2, 4, 401, 402, 4001. Row 0, the initial selection,
        // therefore holds -1, which gets the label_type_all title.
        labelTypes.add(-1);
        labelTypes.add(-2);
        labelTypes.add(4);
        labelTypes.add(401);
        labelTypes.add(402);
        labelTypes.add(4001);

        if (recyclerView == null)
        {
            recyclerViewRef = null;
        }
        else
        {
            recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MYShopLabelTypeViewHolder holder, int position)
    {
        // Out-of-range positions are ignored, so the recycled row keeps whatever it showed before.
        if (labelTypes == null || holder == null || position < 0 || position >= labelTypes.size()) return;
        //标签类型
        holder.bindTitle(getLabelTypeTitleRes(position));
        //分割线是否可见
        holder.setSelectBarVisible(getSelectedPosition() == position);
        // A new listener per bind captures this position, so a click reports the row the view was
        // last bound to.
        holder.setClickListener(new LabelTypeClickListener(this, position));
    }

    @Override
    public int getItemCount()
    {
        return DzArrays.sizeOfCollection(labelTypes);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row shares one view type, and that type is the layout id itself;
        // onCreateViewHolder passes it through getLayoutRes to inflate.
        return R.layout.item_label_type;
    }

    @NonNull
    @Override
    public MYShopLabelTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Context context;
        if (parent == null || (context = parent.getContext()) == null) return null;
        View itemView = LayoutInflater.from(context).inflate(getLayoutRes(viewType), parent, false);
        if (itemView == null) return null;
        return new MYShopLabelTypeViewHolder(itemView);
    }

    public void setListener(OnLabelTypeSelectedListener listener)
    {
        this.listener = listener;
    }

    /**
     * 框外选择事件
     *
     * @param selectedPosition
     * @param isManually       true表示需要回调通知选择改变
     */
    public void updateSelection(int selectedPosition, boolean isManually)
    {
        // Out-of-range indices fall back to row 0 instead of being rejected; for example 9 or -1
        // with six codes both become 0.
        if (selectedPosition < 0 || selectedPosition >= DzArrays.sizeOfCollection(labelTypes))
        {
            selectedPosition = 0;
        }
        this.selectedPosition = selectedPosition;

        // A full refresh redraws both the old and the new row's select bar.
        notifyDataSetChanged();

        // Uses the manager's default scroll speed, whereas applySelection scrolls through
        // smoothScrollToSelected at speed 300.
        scrollToSelected();
        // Only a true isManually reaches the listener, so syncing the selection from code stays
        // unreported.
        if (isManually) notifySelectionChanged(this.selectedPosition);
    }

    /**
     * 卷动到选中位置
     */
    public void scrollToSelected()
    {
        if (DzArrays.isCollectionEmpty(labelTypes)) return;

        int selected = getSelectedPosition();
        // Clamps again because selectedPosition is a public field that may have been set directly.
        if (selected < 0 || selected >= labelTypes.size()) selected = 0;
        if (selected < 0 || selected >= labelTypes.size()) return;
        RecyclerView recyclerView;
        if (recyclerViewRef == null || (recyclerView = recyclerViewRef.get()) == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager nothing is scrolled.
        if (layoutManager instanceof DzLinearClickScrollLayoutManager) //自定义卷动布局管理器，用于处理平滑卷动速度
        {
            //平滑卷动
            ((DzLinearClickScrollLayoutManager) layoutManager).smoothScrollToPositionWithDefaultSpeed(recyclerView, new RecyclerView.State(), selected);
        }
    }

    /**
     * 平滑卷动
     */
    public void smoothScrollToSelected()
    {
        // Same steps as scrollToSelected, except it passes an explicit speed of 300.0F instead of
        // using the default speed.
        if (DzArrays.isCollectionEmpty(labelTypes)) return;
        int selected = getSelectedPosition();
        if (selected < 0 || selected >= labelTypes.size()) selected = 0;
        if (selected < 0 || selected >= labelTypes.size()) return;
        RecyclerView recyclerView;
        if (recyclerViewRef == null || (recyclerView = recyclerViewRef.get()) == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof DzLinearClickScrollLayoutManager) //自定义卷动布局管理器，用于处理平滑卷动速度
        {
            //平滑卷动
            ((DzLinearClickScrollLayoutManager) layoutManager).smoothScrollToPositionWithSpeed(recyclerView, new RecyclerView.State(), selected, 300.0F);
        }
    }

    /**
     * 选择操作
     *
     * @param position
     */
    public void selectItem(int position)
    {
        // Selects the row and always notifies the listener.
        applySelection(position, true);
    }

    /**
     * Clamps like updateSelection (position 6 of six rows becomes 0), then refreshes,
     * smooth-scrolls and notifies only when notify is true.
     */
    public void applySelection(int position, boolean notify)
    {
        if (position < 0 || position >= DzArrays.sizeOfCollection(labelTypes))
        {
            position = 0;
        }
        selectedPosition = position;

        notifyDataSetChanged();

        smoothScrollToSelected();
        if (notify)
        {
            notifySelectionChanged(selectedPosition); //回调通知
        }
    }

    /**
     * 回调通知数据改变
     *
     * @param position
     */
    public void notifySelectionChanged(int position)
    {
        // Without a listener the change goes unreported. The host is told only that the type
        // changed, not which position.
        if (listener == null) return;
        ((LabelTypeSelectHandler) listener).host.onLabelTypeChanged();
    }

    /**
     * LabelType 界面布局
     *
     * @return
     */
    public int getLayoutRes(int viewtype)
    {
        return viewtype;
    }


    /**
     * 获取选中位置
     *
     * @return
     */
    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * 查找收款码标签类型的索引
     *
     * @return
     */
    public int findQrcodeTypeIndex(int labelType)
    {
        // Returns the index of code 4001, which is 5 with the constructor's list, or -1 when the
        // list is empty or lacks it.
        if(!DzArrays.isCollectionEmpty(labelTypes)){
            return labelTypes.indexOf(4001);
        }
        return -1;
    }

    /**
     * 获取选中的标签类型
     *
     * @return 标签类型值
     */
    public int getSelectedLabelType()
    {
        int position = getSelectedPosition();
        // An out-of-range position yields -1 instead of throwing.
        if (labelTypes == null || position < 0 || position >= labelTypes.size()) return -1;
        Integer labelType = labelTypes.get(position);
        if (labelType == null) return -1;
        return labelType;
    }

    /**
     * Declares no methods; notifySelectionChanged needs the instance to also be a
     * LabelTypeSelectHandler.
     */
    public interface OnLabelTypeSelectedListener
    {
    }

    /**
     * Returns a string resource id boxed as Integer, or null for a bad position or an unknown
     * code; bindTitle shows null as empty text. For example, position 3 holds 401 and yields
     * R.string.label_type_tobacco.
     */
    public Object getLabelTypeTitleRes(int position)
    {
        if (labelTypes == null || position < 0 || position >= labelTypes.size()) return null;
        // This local shadows the field, so from here on labelTypes means the single boxed code.
        Integer labelTypes = this.labelTypes.get(position);
        if (labelTypes == null) return null;
        int labelType = labelTypes;
        if (labelType == -2) return R.string.label_type_local;
        if (labelType == -1) return R.string.label_type_all;
        if (labelType == 4) return R.string.label_type_goods;
        if (labelType == 4001) return R.string.label_type_money_qrcode;
        if (labelType == 401) return R.string.label_type_tobacco;
        if (labelType == 402) return R.string.label_type_medicine;
        return null;
    }
}
