/*
 * Lists strings alongside icons in a vertical RecyclerView and reports the chosen row. It reuses
 * the alert list dialog layout and passes both lists to the color list adapter as given. An
 * anonymous adapter subclass forwards the selected position to the constructor's listener.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.myshop.R;
import com.syrovia.view.LanguageFragment;

import java.util.List;

import adapter.AlertColorListAdapter;

public class IconListDialog extends LanguageFragment {

    public final List<String> items;
    public final List<Integer> icons;
    /**
     * May be null, in which case selections are dropped.
     */
    public final IconClickListener listener;

    public IconListDialog(List<String> items, List<Integer> icons, IconClickListener listener) {
        this.items = items;
        this.icons = icons;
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
        // Uses the same layout and RecyclerView id as the plain alert list dialog.
        View view = inflater.inflate(R.layout.layout_alert_list_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView rv = view.findViewById(R.id.recycler_alert);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // selectItem is overridden so the position reaches this dialog's listener, which is
        // null-checked on each call.
        AlertColorListAdapter adapter = new AlertColorListAdapter(items,icons) {
            @Override
            public void selectItem(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        };
        rv.setAdapter(adapter);
    }


    public interface IconClickListener {
        void onItemClick(int index);
    }
}
