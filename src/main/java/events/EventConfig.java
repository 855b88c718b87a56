/*
 * Process-wide mutable settings: delay defaults to 250, listener to a no-op.
 */
package events;

import androidx.annotation.NonNull;

public class EventConfig {
    public static int delayMillis = 250;
    public static @NonNull EventListener listener = new NoOpEventListener();
}
