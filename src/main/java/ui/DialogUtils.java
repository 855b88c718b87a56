package ui;

import callbacks.EventCallbacks;

/**
 * Dialog helpers; UiState is the app's dialog look handed to the common module.
 */
public class DialogUtils {
    public interface UiState {
    }

    /**
     * Hands the message to the screen that owns the callbacks (notifyFirst), which shows it; a
     * null callbacks drops it.
     */
    public static void showDialog(EventCallbacks callbacks, String msg) {
        if (callbacks != null) {
            callbacks.notifyFirst(msg);
        }
    }
}
