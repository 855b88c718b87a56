package events;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-process event bus of the creation screens: listeners register for an event id, and a
 * post hands the event's arguments to each of them on the main thread (at once when posted from
 * it, else through the main looper), in the order they registered.
 */
public final class EventCenter {

    public interface EventListener {
        /** Returns whether the listener consumed the event; every listener is told regardless. */
        boolean didReceivedEvent(int id, Object... args);
    }

    /** The same listener under its shorter name. */
    public interface Listener extends EventListener {
    }

    public static final EventCenter instance = new EventCenter();

    private final SparseArray<List<EventListener>> observers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public static EventCenter get() {
        return instance;
    }

    public static EventCenter instance() {
        return instance;
    }

    /** Registers the listener for the id; registering twice delivers once. */
    public synchronized void addObserver(EventListener listener, int id) {
        if (listener == null) {
            return;
        }
        List<EventListener> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeObserver(EventListener listener, int id) {
        List<EventListener> list = observers.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void register(EventListener listener, int id) {
        addObserver(listener, id);
    }

    public void unregister(EventListener listener, int id) {
        removeObserver(listener, id);
    }

    public void post(final int id, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            mainHandler.post(() -> dispatch(id, args));
        }
    }

    public void postEvent(int id, Object... args) {
        post(id, args);
    }

    private void dispatch(int id, Object... args) {
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so a listener may unregister while the event is delivered.
            targets = new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.didReceivedEvent(id, args);
        }
    }
}
