/*
 * Callback for a clicked item, given the item and its position.
 */
package app.listener;

public interface ItemClickListener {
    void onItemClick(Object item, int pos);
}
