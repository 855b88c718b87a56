/*
 * Dispatches events keyed by int ids to registered observers, either at once through
 * notifyObservers or later on the main thread through postEvent. A nesting counter tracks how many
 * broadcasts are running. While it is non-zero, add and remove calls are parked in two side maps,
 * and the outermost broadcast applies them when it finishes, so the lists being iterated are not
 * changed by those calls. getInstance lazily creates one shared instance, and reset empties all
 * three maps and drops that instance so the next getInstance builds a fresh one.
 */
package app.events2;

import android.util.SparseArray;

import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.core.util.DebugLogger;

import java.util.ArrayList;

import app.util3.LogKt;

public class EventManager {

    /**
     * Event id to its observers in registration order, which is also delivery order.
     */
    private SparseArray<ArrayList<EventObserver>> observers;
    /**
     * Removals requested during a broadcast, applied when the outermost broadcast ends.
     */
    private SparseArray<ArrayList<EventObserver>> removeAfterBroadcastObservers;
    /**
     * Additions requested during a broadcast, applied after the pending removals.
     */
    private SparseArray<ArrayList<EventObserver>> addAfterBroadcastObservers;
    /**
     * Depth of notifyObservers calls currently on the stack; nested calls come from observers that
     * notify again.
     */
    private int broadcastNestingLevel;
    /**
     * volatile so a thread that sees a non-null instance in the unlocked check also sees its fully
     * built fields.
     */
    private static volatile EventManager instance = null;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second read
     * inside it stops two threads each creating one.
     */
    public static EventManager getInstance() {
        EventManager localInstance = instance;
        if (localInstance == null) {
            synchronized (EventManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EventManager();
                }
            }
        }
        return localInstance;
    }

    public EventManager() {
        this.observers = new SparseArray<>();
        this.removeAfterBroadcastObservers = new SparseArray<>();
        this.addAfterBroadcastObservers = new SparseArray<>();
        this.broadcastNestingLevel = 0;
    }

    public void addObserver(EventObserver observer, int id) {
        if (observer == null) {
            DebugLogger.sendDebugEvent("EventManager", "object_null", EventManager.class.getName(), null, 4);
            return;
        }
        // Inside a broadcast the observer is only queued; the queue does not filter duplicates,
        // but the later addObserver call with the counter at zero does.
        if (broadcastNestingLevel != 0) {
            ArrayList<EventObserver> objects = addAfterBroadcastObservers.get(id);
            if (objects == null) {
                objects = new ArrayList<>();
                addAfterBroadcastObservers.put(id, objects);
            }
            objects.add(observer);
            return;
        }
        ArrayList<EventObserver> objects = observers.get(id);
        if (objects == null) {
            observers.put(id, objects = new ArrayList<>());
        }
        // Registering the same observer twice for one id leaves a single entry.
        if (objects.contains(observer)) {
            return;
        }
        objects.add(observer);
    }

    public void reset() {
        LogKt.logDebugArgs(
                "Optimizer",
                LogKt.keyValueString("observers", observers.size()),
                LogKt.keyValueString("removeAfterBroadcast", removeAfterBroadcastObservers.size()),
                LogKt.keyValueString("addAfterBroadcast", addAfterBroadcastObservers.size()));
        observers.clear();
        removeAfterBroadcastObservers.clear();
        addAfterBroadcastObservers.clear();
        // Callers still holding the old reference keep an emptied manager, separate from the one
        // the next getInstance creates.
        instance = null;
    }

    public void postEvent(final int eventID, final Object... args) {
        // The event is delivered later on the main thread, so postEvent returns before any
        // observer runs.
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                notifyObservers(eventID, true, args);
            }
        });
    }

    /**
     * Observers receive the event in list order; one returning true stops delivery to the rest,
     * e.g. with A, B and C registered and B returning true, C is skipped.
     */
    public void notifyObservers(int eventId, boolean async, Object... args) {
        broadcastNestingLevel++;

        ArrayList<EventObserver> eventObservers = observers.get(eventId);
        if (eventObservers != null && !eventObservers.isEmpty()) {
            for (int i = 0; i < eventObservers.size(); i++) {
                EventObserver observer = eventObservers.get(i);
                if (observer != null) {
                    boolean canRemove = observer.didReceivedEvent(eventId, args);
                    if (canRemove) break;
                }

            }
        }
        broadcastNestingLevel--;
        // Only the outermost broadcast flushes the queues. Removals run before additions, so an
        // observer both removed and added during one broadcast ends up registered.
        if (broadcastNestingLevel == 0) {
            if (removeAfterBroadcastObservers.size() != 0) {
                for (int a = 0; a < removeAfterBroadcastObservers.size(); a++) {
                    int key = removeAfterBroadcastObservers.keyAt(a);
                    ArrayList<EventObserver> arrayList = removeAfterBroadcastObservers.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        // The counter is zero here, so removeObserver acts on the live list
                        // instead of queueing again.
                        removeObserver(arrayList.get(b), key);
                    }
                }
                removeAfterBroadcastObservers.clear();
            }
            if (addAfterBroadcastObservers.size() != 0) {
                for (int a = 0; a < addAfterBroadcastObservers.size(); a++) {
                    int key = addAfterBroadcastObservers.keyAt(a);
                    ArrayList<EventObserver> arrayList = addAfterBroadcastObservers.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        // Likewise applied directly, with the duplicate check of addObserver.
                        addObserver(arrayList.get(b), key);
                    }
                }
                addAfterBroadcastObservers.clear();
            }
        }
    }

    public void removeObserver(EventObserver observer, int id) {
        if (broadcastNestingLevel != 0) {
            ArrayList<EventObserver> objects = removeAfterBroadcastObservers.get(id);
            if (objects == null) {
                objects = new ArrayList<>();
                removeAfterBroadcastObservers.put(id, objects);
            }
            objects.add(observer);
            return;
        }
        ArrayList<EventObserver> objects = observers.get(id);
        if (objects != null) {
            // Removes the first matching entry; an observer not in the list, or an id with no
            // list, is left as is.
            objects.remove(observer);
        }
    }

    /**
     * Returning true from didReceivedEvent ends delivery of that event to later observers.
     */
    public interface EventObserver {
        boolean didReceivedEvent(int id, Object... args);
    }

}
