/*
 * Shows a vertical list of strings in a RecyclerView and reports which row was picked. The caller
 * supplies the strings, the row layout id and a listener in the constructor. onCreateView inflates
 * the dialog layout, and initView wires a list adapter whose selectItem override passes the
 * position to that listener.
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

import adapter.AlertListAdapter;

public class AlertListDialog extends LanguageFragment {

    public final List<String> items;
    public final int itemLayout;
    /**
     * May be null, in which case selectItem does nothing.
     */
    public final ItemClickListener listener;

    public AlertListDialog(List<String> items, int itemLayout, ItemClickListener listener) {
        this.items = items;
        this.itemLayout = itemLayout;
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
        View view = inflater.inflate(R.layout.layout_alert_list_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView rv = view.findViewById(R.id.recycler_alert);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The anonymous subclass reads the fragment's listener field each time selectItem runs, so
        // the null check happens on every selection rather than once at setup.
        AlertListAdapter adapter = new AlertListAdapter(items,itemLayout) {
            @Override
            public void selectItem(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        };
        rv.setAdapter(adapter);
    }


    public interface ItemClickListener {
        void onItemClick(int index);
    }
}
