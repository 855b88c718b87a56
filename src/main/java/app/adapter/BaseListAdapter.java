/*
 * Base RecyclerView adapter that keeps a list of items plus counts of leading and trailing rows,
 * so getDataCount can report the rows that are neither. Beside the list it holds three side
 * stores: event callbacks under non-empty names, loose data values under names, and a
 * name-to-position index. Subclasses keep that index in step with the list through the two shift
 * helpers. Detach callbacks run when the adapter leaves its RecyclerView.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Logger;
import callbacks.EventCallbacks;

import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    protected int trailingCount;
    protected int leadingCount;
    protected List<T> items = new ArrayList<>();

    private ArrayMap<String, EventCallbacks> eventCallbacks;
    private ArrayMap<String, Object> eventData;
    private Object tag;

    /**
     * Fetched once per adapter at construction from the dependency provider; only buildStateJson
     * uses it.
     */
    private Logger logger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();

    /**
     * The map is created on the first put. A repeated key replaces the earlier value, and getData2
     * and removeData return null until something is stored.
     */
    public void putData(String key, Object value) {
        if (eventData == null) {
            eventData = new ArrayMap<>();
        }
        eventData.put(key, value);
    }

    /**
     * Maps a key to a list index; the shift helpers move these indexes so each keeps pointing at
     * the same item after inserts and removals.
     */
    private ArrayMap<String, Integer> indexMap = new ArrayMap<>();
    /**
     * Remaining counts per key, read by decrementCounter; while null, every key is treated as
     * having none.
     */
    private ArrayMap<String, Integer> pendingCounts;

    /**
     * Setting pendingCounts to null sends later decrementCounter calls straight to the remove
     * path.
     */
    protected void clearCounters() {
        indexMap.clear();
        if(pendingCounts != null) {
            pendingCounts.clear();
            pendingCounts = null;
        }
    }

    /**
     * A null or empty key gives null without a lookup, which matches registerEventCallback
     * refusing such keys.
     */
    public EventCallbacks getEventCallback(String key) {
        if (eventCallbacks != null && key != null && !key.equals("")) {
            return eventCallbacks.get(key);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public T getItem(int i) {
        // An out-of-range index, negative included, gives null instead of throwing.
        return !(i < 0 || i >= getItemCount()) ? getItems().get(i) : null;
    }

    public List<T> getItemsList() {
        return getItems();
    }

    public List<T> getItems() {
        return items;
    }

    public int getDataCount() {
        // Example: 10 items with 1 leading and 2 trailing rows gives 7.
        return getItems().size() - getLeadingCount() - getTrailingCount();
    }

    protected JSONObject buildStateJson(int state) {
        JSONObject json = new JSONObject();
        // On a JSONException the failure is logged and the object is returned with whatever was
        // put before it.
        try {
            json.put("", "");
            json.put("state", state);
        } catch (JSONException e) {
            logger.logException(e);
        }
        return json;
    }

    public int getLeadingCount() {
        return leadingCount;
    }

    public int getTrailingCount() {
        return trailingCount;
    }

    public Object getData2(String key) {
        // A null key, or no data stored yet, gives null.
        return eventData != null && key != null ? eventData.get(key) : null;
    }

    private ArrayList<DetachCallback> detachCallbacks = new ArrayList<>();

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Callbacks run in the order they were added, and the list is not cleared, so they run
        // again on every later detach.
        for (DetachCallback callback : detachCallbacks) {
            callback.onDetached();
        }
    }

    public interface DetachCallback {
        void onDetached();
    }

    public Object getTag() {
        return tag;
    }

    // Returns the stored index for the key; the entry is dropped once no pending count holds it.
    public Integer decrementCounter(String className) {

        // Without pending counts, the index entry is removed and its old value returned, or null
        // if there was none.
        if (pendingCounts == null) {
            return indexMap.remove(className);
        }

        Integer count = pendingCounts.get(className);
        if (count == null) {
            return indexMap.remove(className);
        }

        // Trace: a count of 3 becomes 2 and the index is returned but kept. The next call finds 2,
        // drops the pending entry and still keeps the index. A third call takes the remove path
        // and removes the index.
        if (count <= 2) {
            pendingCounts.remove(className);
        } else {
            pendingCounts.put(className, count - 1);
        }
        return indexMap.get(className);
    }

    protected void notifyLoadingState(boolean frozen) {
        EventCallbacks callback = getEventCallback("");
        if (callback != null) {
            callback.notifyEmptyState(frozen);
        }
    }

    public void registerEventCallback(String key, EventCallbacks eventCallback) {
        // Rejected input is only traced, not thrown; a callback already under the same key is
        // replaced.
        if (key == null || eventCallback == null || key.equals("")) {
            AppLogger.logTrace(AppLogger.tagFor(BaseListAdapter.class), "Missing eventName/ OnEventCallback in registerEventCallback");
            return;
        }
        if (eventCallbacks == null) {
            eventCallbacks = new ArrayMap<>();
        }
        eventCallbacks.put(key, eventCallback);
    }

    public Object removeData(String key) {
        return eventData != null && key != null ? eventData.remove(key) : null;
    }

    public void setTag2(Object tag) {
        this.tag = tag;
    }

    public void addDetachCallback(@NonNull DetachCallback callback) {
        detachCallbacks.add(callback);
    }

    public void unregisterEventCallback(String key) {
        if (key == null || key.equals("")) {
            AppLogger.logTrace(AppLogger.tagFor(BaseListAdapter.class), "Missing eventName in unregisterEventCallback");
            return;
        }
        if (eventCallbacks != null) {
            eventCallbacks.remove(key);
        }
    }

    protected void shiftIndexesForInsert(int startIndex, int insertCount) {
        // ArrayMap.put on an existing key overwrites the value in its slot, so walking by slot
        // number stays valid. Example: {a:2, b:5} with 2 inserted at 3 becomes {a:2, b:7}. An
        // entry equal to startIndex moves too, because the new items go in before it.
        for (int i = 0; i < indexMap.size(); i++) {
            String key = indexMap.keyAt(i);
            int index = indexMap.valueAt(i);
            if (index >= startIndex) {
                indexMap.put(key, index + insertCount);
            }
        }
    }

    protected void shiftIndexesForRemove(int startIndex, int count) {
        // Entries inside the removed range are dropped and later ones move down by count. Example:
        // {a:1, b:3, c:6} with 2 removed from 2: b lies in 2..3 and is dropped, c becomes 4 and a
        // stays.
        for (int i = 0; i < indexMap.size(); i++) {
            String key = indexMap.keyAt(i);
            int index = indexMap.valueAt(i);
            if (index >= startIndex && index < (startIndex + count)) {
                indexMap.remove(key);
                // the next entry moved into slot i
                i--;
            } else if (index >= (startIndex + count)) {
                indexMap.put(key, index - count);
            }
        }
    }
}
