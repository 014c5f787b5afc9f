/*
 * Click listener that passes a tap to AlertListAdapter.selectItem, using the row position fixed
 * when the listener was built during binding.
 */
package adapter;

import android.view.View;

public final class AlertItemClickListener implements android.view.View.OnClickListener {
    public final AlertListAdapter adapter;
    public final int position;

    public AlertItemClickListener(AlertListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectItem(position);
    }
}
