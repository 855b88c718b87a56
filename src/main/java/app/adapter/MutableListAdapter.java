/*
 * RecyclerView adapter over TypedPayload items. Each item's getType picks the view type,
 * ViewHolderFactory builds the holder, and the holder, cast to RecyclerVH, is filled with the
 * item's getData together with this adapter. The add and insert methods change the list, the
 * leading and trailing counts and the inherited position index, then send the matching
 * fine-grained notify call; clearAll resets all of these at once. Drag moves are applied as a
 * chain of adjacent swaps, and a selected position is tracked.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.story2.TypedPayload;
import callbacks.EventCallbacks;

import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.ui.ViewHolderFactory;

import java.util.Collections;
import java.util.List;

public class MutableListAdapter<T extends TypedPayload> extends BaseListAdapter<T> implements ItemActionListener {

    private void swapItems(EventCallbacks notifySwap, int fromPos, int toPos) {
        // The list slots are swapped before the notify so the RecyclerView finds the item already
        // in place; the swap callback is optional.
        Collections.swap(items, toPos, fromPos);
        notifyItemMoved(fromPos, toPos);
        if (notifySwap != null) {
            notifySwap.notifySwapped(fromPos, toPos);
        }
    }


    public void addTrailingItem(int position, T item) {
        if (item == null || position < 0) {
            return;
        }
        // The position is clamped to the current trailing count, not to the list size. With
        // trailingCount 2, position 5 inserts at index 2.
        if (position > getTrailingCount()) {
            position = getTrailingCount();
        }
        items.add(position, item);
        trailingCount = getTrailingCount() + 1;
        shiftIndexesForInsert(position, 1);
        notifyItemInserted(position);
    }

    public void insertItem(int position, T item) {
        if (item == null) {
            return;
        }
        // A position past the end appends: with size 4, position 9 inserts at 4.
        if (position > items.size()) {
            position = items.size();
        }
        // Measured before the add: true when the list holds only leading and trailing rows.
        boolean wasEmpty = items.size() == (getTrailingCount() + getLeadingCount());
        items.add(position, item);
        if (wasEmpty) {
            notifyLoadingState(false);
        }
        shiftIndexesForInsert(position, 1);
        notifyItemInserted(position);
    }

    public void insertItems(int position, List<T> itemList) {
        // A null or empty list does nothing.
        if (itemList != null && itemList.size() > 0) {
            if (position > items.size()) {
                position = items.size();
            }
            boolean wasEmpty = items.size() == (getTrailingCount() + getLeadingCount());
            items.addAll(position, itemList);
            if (wasEmpty) {
                notifyLoadingState(false);
            }
            shiftIndexesForInsert(position, itemList.size());
            // A single item gets the single-row notify; longer lists get the range notify with the
            // same start.
            if (itemList.size() == 1) {
                notifyItemInserted(position);
            } else {
                notifyItemRangeInserted(position, itemList.size());
            }
        }
    }

    public void removeAll() {
        // Unlike clearAll, this leaves the leading and trailing counts and the position index
        // unchanged.
        if (getItems() != null) {
            getItems().clear();
            notifyDataSetChanged();
        }
    }

    public T getItemAt(int position) {
        if (position < 0 || position >= getItems().size()) {
            return null;
        }
        return getList().get(position);
    }

    public List<T> getList() {
        return getItems();
    }

    public void clearAll() {
        items.clear();
        // The counts and the index are reset before the full refresh, so getDataCount and
        // decrementCounter see an empty adapter.
        trailingCount = 0;
        leadingCount = 0;
        clearCounters();
        notifyDataSetChanged();
    }

    public void removeItemAt(int position) {
        int pos = position + getLeadingCount();
        if (pos < items.size() || position >= items.size()) {
            return;
        }
        items.remove(position);
        leadingCount = getLeadingCount() - 1;
        shiftIndexesForRemove(position, 1);
        notifyItemRemoved(position);
    }

    public Object removeItemAndGetData(int position) {
        // Returns the removed item's payload data, or null for an out-of-range position. The
        // emptiness check runs after the removal.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        T item = items.remove(position);
        shiftIndexesForRemove(position, 1);
        notifyItemRemoved(position);
        boolean isEmpty = items.size() == (getTrailingCount() + getLeadingCount());
        if (isEmpty) {
            notifyLoadingState(true);
        }
        return item.getData();
    }

    @Override
    public void onItemRemoved(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        EventCallbacks callback = getEventCallback("");
        if (callback != null) {
            callback.notifyRemoved(position);
        }
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Moves the item one slot at a time. From 1 to 4 it swaps (1,2), (2,3) and (3,4), so the
        // item lands at 4 and the items that were at 2..4 each shift up by one. Each step sends
        // its own notifyItemMoved and notifySwapped, and equal positions change nothing.
        EventCallbacks eventCallback = getEventCallback("swap");
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                swapItems(eventCallback, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                swapItems(eventCallback, i, i - 1);
            }
        }

        // The move is always reported as handled.
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item, and onCreateViewHolder passes it on to
        // ViewHolderFactory.
        return getItems().get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecyclerVH) holder).fill(getItem(position).getData(), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With null or empty payloads, the default runs, which RecyclerView routes to the full
        // two-argument bind. Otherwise the holder gets the payload list for a partial update.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        ((RecyclerVH) holder).fillWithPayload(getItem(position).getData(), this, payloads);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.getInstance().getViewHolder(parent, viewType, this);
    }

    public void addLeadingItem(int position, T item) {
        if (item == null || position < 0) {
            return;
        }

        // Clamped to the list size as in insertItem; leadingCount grows by one wherever the item
        // lands.
        if (position > items.size()) {
            position = items.size();
        }

        items.add(position, item);
        leadingCount = getLeadingCount() + 1;

        shiftIndexesForInsert(position, 1);
        notifyItemInserted(position);
    }

    /** The row shown as chosen (-1: none); the old and new rows are rebound. */
    protected int selectedPosition = -1;

    public void selectPosition(int position) {
        // Example: moving from 2 to 5 rebinds rows 2 and 5, and moving from -1 to 5 rebinds only
        // row 5.
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }
}
