/*
 * Shows a label next to a row of image options that can be single- or multi-select, with some
 * options marked unsupported. initView configures the IOSSeparateImageView and sends its change
 * events to onSeparateSelected. That method works out the selection that would result from the tap
 * and passes it to onSelectionChanged, but does not store it. A subclass that accepts the change
 * must call setSelectedIndexes to store it and redraw the images. After layout, the label width is
 * capped at 40% of the row width.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.ios.IOSSelectable;
import com.syrovia.view.ios.IOSSeparateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图分隔效果项；
 */
public class SeparateImageValueItem extends MenuItem2
{
    /**
     * Only 0 means single select; any other value takes the multi-select branch in
     * onSeparateSelected.
     */
    public final int selectedType;//选择类型 0：单选，1：多选
    public final List<Integer> imageIds;  //选项图片集合
    /**
     * Holds the caller's list itself; setSelectedIndexes replaces the reference.
     */
    public List<Integer> selectedIndexes;    // 当前选中的选项索引
    /**
     * Null when either of the shorter constructors is used.
     */
    public final List<Integer> notSupportedIndexes;  // 不支持的选项索引列表
    public final boolean tintSupported;

    // 获取控件；
    public IOSSeparateImageView getSeparateView() {
        // May be null when no view is bound, so callers check the result before using it.
        return (IOSSeparateImageView) getChild(R.id.listitem_separate);
    }


    public SeparateImageValueItem(Object text, @NonNull List<Integer> values, @NonNull List<Integer> selected) {
        // The shortest form uses type 0, which is single select.
        this(text, values, selected, 0);
    }

    /**
     * 构造函数
     *
     * @param text                该AppListItem的显示文本
     */
    public SeparateImageValueItem(Object text, @NonNull List<Integer> imageIds, @NonNull List<Integer> selected, int type) {
        // No id, no unsupported indexes, and tinting turned on.
        this(null, text, imageIds, selected, null,type, true);
    }

    /**
     * 构造函数
     *
     * @param id         该AppListItem的标识
     * @param text       该AppListItem的显示文本
     * @param notSupport 不支持的选项索引列表
     * @param selected   选中的选项索引列表
     */
    public SeparateImageValueItem(Object id, Object text, @NonNull List<Integer> imageIds, @NonNull List<Integer> selected, List<Integer> notSupport, int type, boolean tintSupported) {
        super(id, text);
        this.imageIds = imageIds;
        this.selectedIndexes = selected;
        this.notSupportedIndexes = notSupport;
        this.selectedType = type;
        this.tintSupported = tintSupported;
    }

    /**
     * 一个分隔被选择的回调。
     *
     * @param separateView 当前项的分隔视图
     * @param selectedView 已选择的分隔视图中对应的子图
     * @param section      已选择的分隔的大索引
     * @param index        已选择的分隔的小索引
     * @param action       选择的动作
     */
    public final void onSeparateSelected(IOSSeparateImageView separateView, View selectedView,
                                    int section, int index, IOSSelectable.UIAction action) {
        // Works on a copy so that editing the proposal does not change the view's own list. Single
        // select with [2] selected and a tap on 4 gives [4]. Multi select with [1,3] and a tap on
        // 3 gives [1]; a tap on 5 gives [1,3,5].
        List<Integer> indexs = new ArrayList<>(separateView.getSelectedIndexList());
        if(selectedType == 0){
            indexs.clear();
            indexs.add(index);
        }else {
            if(indexs.contains(index)){
                // 已选中则取消选中
                indexs.remove(indexs.indexOf(index));
            }else {
                indexs.add(index);
            }
        }

        // Only a proposal; neither the field nor the view changes unless the subclass calls
        // setSelectedIndexes.
        onSelectionChanged(indexs);
    }

    public void onSelectionChanged(List<Integer> indexs){};//供子类重写

    /**
     * Without a bound view only the field changes, and the next bind applies it. refreshImages
     * redraws the images after the list is set.
     */
    public void setSelectedIndexes(List<Integer> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
        IOSSeparateImageView separateView = getSeparateView();
        if(separateView != null) {
            separateView.setSelectedIndexList(selectedIndexes);
            separateView.refreshImages();
        }
    }

    /**
     * 获取分隔imageIds列表
     */
    public static List getImageIds(SeparateImageValueItem item) {
        return item.imageIds;
    }

    @Override
    public View initView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_separate_image_value, null);
        }

        AutoScaleTextView nameView = view.findViewById(R.id.listitem_name);
        IOSSeparateImageView separateView = view.findViewById(R.id.listitem_separate);
        if (nameView == null) {
            return null;
        }

        ViewUtils.bindText(nameView, getShownName());
        separateView.setSeparateImageId(imageIds);
        separateView.setNotSupportIndexList(notSupportedIndexes);
        separateView.setSelectedType(selectedType);
        separateView.setSelectedIndexList(selectedIndexes);
        separateView.setSupportedTintColor(tintSupported);
        separateView.setSeparateImagePadding(20);
        separateView.setSeparateMargin(8,4,8,4);

        // The listener is set on every bind rather than on attach, and it captures the view bound
        // in this call.
        separateView.setOnChangedListener((v, section, index, action) -> {
            onSeparateSelected(separateView, v, section, index, action);
        });

        // Runs after every setting above, so the images reflect all of them.
        separateView.refreshImages();
        View finalView = view;
        separateView.post(new Runnable() {
            @Override
            public void run() {
                View listItem = finalView.findViewById(R.id.list_item);
                if (listItem == null) {
                    return;
                }
                // Without images the label is not capped.
                if(SeparateImageValueItem.this.getImageIds(SeparateImageValueItem.this) == null ||  SeparateImageValueItem.this.imageIds.size() == 0){
                    return;
                }
                int maxWidth = listItem.getWidth();
                float textWidth = nameView.getWidth();
                // 名称最多占整行宽度的40%
                float limitWidth = maxWidth * 0.4F;

                // A 1000 px row gives a 400 px limit; a 520 px label is set to 400 px, and a
                // narrower one is left alone.
                if (textWidth > limitWidth) {
                    ViewGroup.LayoutParams layoutParams = nameView.getLayoutParams();
                    layoutParams.width = (int) limitWidth;
                    nameView.setLayoutParams(layoutParams);
                }
            }
        });
        return view;
    }

}
