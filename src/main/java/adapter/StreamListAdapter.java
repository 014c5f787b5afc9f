/*
 * Shows a list of strings in an AdapterView built on ObservableAdapter, with one TextView per row.
 * setItems replaces the list and notifies registered DataSetObserver instances. getView reuses
 * recycled rows through a holder kept under a view tag and connects each row's text to the
 * optional OnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.common.ArrayUtils;
import com.syrovia.myshop.R;

import java.util.List;

/**
 * 流试列表视图适配器
 */
public class StreamListAdapter extends ObservableAdapter {

    public LayoutInflater inflater;
    public OnItemClickListener listener;
    public List<String> items;

    /**
     * Only the inflater is taken from the context. Items stay null and the listener stays unset
     * until setItems and setListener are called.
     */
    public StreamListAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ArrayUtils.sizeOf(items);
    }

    @Override
    public String getItem(int id) {
        return items.get(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final StreamViewHolder holder;
        if (convertView == null) {
            holder = new StreamViewHolder();
            view = inflater.inflate(R.layout.stream_layout, parent, false);
            holder.textView = view.findViewById(R.id.text);
            view.setTag(R.id.DzCommon_setTagKey_content, holder);
        } else {
            view = convertView;
            holder = (StreamViewHolder) convertView.getTag(R.id.DzCommon_setTagKey_content);
        }
        holder.textView.setText(items.get(position));
        // A new click listener is attached on every getView. It reads the adapter's listener at
        // click time, so a listener set after binding still receives taps. It reports the text
        // currently shown in the TextView, not an index.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickListener listener = StreamListAdapter.this.listener;
                if (null != listener) {
                    listener.onItemSelected(holder.textView.getText().toString());
                }
            }
        });
        return view;
    }

    /**
     * Observers are told on every change, also when the new list is null or empty.
     */
    public void setItems(List<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        // Passing null removes the listener, and the click handler then ignores taps because it
        // checks for null.
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        void onItemSelected(String value);
    }

    public class StreamViewHolder {
        public TextView textView;
    }
}
