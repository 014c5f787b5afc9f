/*
 * Click listener that passes a tap to AlertColorListAdapter.selectItem, using the row position
 * stored when the adapter bound that row.
 */
package adapter;

import android.view.View;

public final class ListItemClickListener implements android.view.View.OnClickListener {
    public final AlertColorListAdapter adapter;
    public final int position;

    public ListItemClickListener(AlertColorListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectItem(position);
    }
}
