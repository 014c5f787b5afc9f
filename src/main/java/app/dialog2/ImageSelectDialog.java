/*
 * Builds a row of image-and-label buttons sized to fit the screen width and reports the tapped
 * index. initView first checks that both lists are present, non-empty and equal in length. It then
 * derives an item size and gap from the screen width and density, and adds one ImageTextView per
 * image/label pair. Each click goes through onItemClick to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.common.AppContext;
import com.syrovia.common.ViewUtils;
import com.syrovia.myshop.R;
import com.syrovia.view.ImageTextView;
import com.syrovia.view.LanguageFragment;

import java.util.List;

public class ImageSelectDialog extends LanguageFragment {

    public final List<String> labels;
    public final List<Drawable> images;
    public final ImageClickListener listener;

    public ImageSelectDialog(List<Drawable> images, List<String> labels, ImageClickListener listener) {
        this.images = images;
        this.labels = labels;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refreshContentWidthLanguage() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_image_button_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // A null, empty or mismatched list leaves the container empty, which also keeps itemCount
        // above zero for the division below.
        if (images == null || labels == null || images.size() == 0 || labels.size() == 0
                || images.size() != labels.size()) {
            return;
        }
        Context context = AppContext.getContext();
        float dp = ViewUtils.getDensity(context);
        LinearLayout linearItemBorder = view.findViewById(R.id.linear_item_border);

        int itemCount = images.size();
        // One gap before each item plus one after the last, so four items give five gaps.
        int spaceCount = itemCount + 1;
        int screenWidth = ViewUtils.getScreenWidth(context);
        int defaultItemSize = (int) (80 * dp);
        int defaultSpaceWidth = (int) (16 * dp) * spaceCount;
        int realItemSize = defaultItemSize;

        // Items keep their default size while the screen is wider than all default items plus all
        // gaps. Otherwise the width left after gaps is split evenly.
        if (screenWidth > defaultItemSize * itemCount + defaultSpaceWidth) {
        } else {
            realItemSize = (screenWidth - defaultSpaceWidth) / itemCount;
        }
        // This is half of each gap, because every gap is made of two halves: container padding
        // plus item margin at the edges, and two neighbouring margins between items. For example,
        // with width 1080, density 3 and four items, the default need is 240*4+240=1200. Items
        // therefore shrink to (1080-240)/4=210, and spaceWidth is (1080-840)/5/2=24, using integer
        // division before the float conversion.
        float spaceWidth = (screenWidth - (realItemSize * itemCount)) / spaceCount / 2;
        linearItemBorder.setPadding((int) spaceWidth, 0, (int) spaceWidth, 0);
        LinearLayout.LayoutParams llItem = new LinearLayout.LayoutParams(realItemSize, realItemSize);
        llItem.weight = 1;
        llItem.gravity = Gravity.CENTER_VERTICAL;
        llItem.setMargins((int) spaceWidth, 0, (int) spaceWidth, 0);
        for (int index = 0; index < itemCount; index++) {
            // A per-iteration copy, so each click lambda keeps its own position.
            final int finalIndex = index;
            ImageTextView iv = new ImageTextView(getContext());
            iv.setImageDrawable(images.get(index));
            iv.setText(labels.get(index));
            iv.setLayoutParams(llItem);
            iv.setOnClickListener(v -> {
                onItemClick(finalIndex, v);
            });
            linearItemBorder.addView(iv);
        }
    }

    public final void onItemClick(int index, View view) {
        if (listener != null) {
            listener.onImageClick(index);
        }
    }

    public interface ImageClickListener {
        void onImageClick(int index);
    }
}
