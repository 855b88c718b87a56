package app.tips;

import java.lang.ref.WeakReference;

public class WeakHolder {

    private static WeakReference<WeakHolder> instanceRef = new WeakReference<>(null);

    /**
     * The instance is held only weakly, so a new one is made after it is collected or after
     * clear() nulls the reference.
     */
    public static WeakHolder getInstance() {
        WeakReference<WeakHolder> local = instanceRef;
        if (local == null || local.get() == null) {
            synchronized (WeakHolder.class) {
                local = instanceRef;
                if (local == null || local.get() == null) {
                    local = new WeakReference<>(new WeakHolder());
                    instanceRef = local;
                }
            }
        }

        return local.get();
    }

    public void clear() {
        instanceRef = null;
    }
}
