/*
 * Provides a shared instance held only through a weak reference, so once no caller keeps it the
 * garbage collector may reclaim it and the next getInstance creates a new one. clear drops the
 * reference, and getInstance treats a null reference like a cleared one.
 */
package app.tips;

import java.lang.ref.WeakReference;

public class WeakHolder {

    private static WeakReference<WeakHolder> instanceRef = new WeakReference<>(null);

    public static WeakHolder getInstance() {
        WeakReference<WeakHolder> local = instanceRef;
        WeakHolder instance = local == null ? null : local.get();
        if (instance == null) {
            synchronized (WeakHolder.class) {
                local = instanceRef;
                instance = local == null ? null : local.get();
                if (instance == null) {
                    instance = new WeakHolder();
                    instanceRef = new WeakReference<>(instance);
                }
            }
        }

        return instance;
    }

    public void clear() {
        instanceRef = null;
    }
}
