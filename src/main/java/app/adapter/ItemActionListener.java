/*
 * Callbacks for moving an item between two positions and for removing one.
 */
package app.adapter;

public interface ItemActionListener {

    boolean onItemMoved(int position, int toPosition);

    void onItemRemoved(int position);
}
