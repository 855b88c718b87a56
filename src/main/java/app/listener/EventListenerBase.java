/*
 * Abstract EventCallbacks base with empty notifyFirst and notifySecond, so subclasses override
 * only what they need.
 */
package app.listener;

import callbacks.EventCallbacks;

public abstract class EventListenerBase implements EventCallbacks {

    @Override
    public void notifyFirst(Object... args) {
    }

    @Override
    public void notifySecond(Object... args) {
    }

}
