/*
 * Shows a non-cyclic wheel picker for a list of strings inside a fragment. The constructor fixes
 * the items, the starting index and the listener. onCreateView inflates the layout, and initView
 * connects these to the WheelView, which reports each selection through notifySelected to the
 * listener.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.myshop.R;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.wheelView.view.WheelView;

import java.util.List;

import wheeladapter.ListWheelAdapter;

public class WheelViewDialog extends LanguageFragment {

    /**
     * Index the wheel shows first; 0 for a rebuilt fragment.
     */
    public final int initialItem;

    public final List<String> items;

    /**
     * May be null, in which case selections are dropped.
     */
    public final ItemSelectListener listener;

    private void initView(View view) {
        WheelView wheelView = view.findViewById(R.id.view_wheelview);
        wheelView.setAdapter(new ListWheelAdapter<>(this.items));
        wheelView.setOnItemSelectedListener(this::notifySelected);
        wheelView.setCurrentItem(this.initialItem);
        // Scrolling stops at the first and last item instead of wrapping around.
        wheelView.setCyclic(false);
    }

    /**
     * Used when the system rebuilds the fragment; it then shows no items.
     */
    public WheelViewDialog() {
        this(0, null, null);
    }

    public WheelViewDialog(int initialItem, List<String> items, ItemSelectListener listener) {
        this.initialItem = initialItem;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Reads the listener once into a local and does nothing when none was given, as after the
     * no-argument constructor.
     */
    public final void notifySelected(int index) {
        ItemSelectListener listener = this.listener;
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wheelview, container, false);

        initView(view);

        return view;
    }

    @Override
    public void refreshContentWidthLanguage() {

    }

    public interface ItemSelectListener {
        void onItemSelected(int selectedItem);
    }
}
