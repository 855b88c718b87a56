package app.tips;

import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import app.events2.AnalyticsEvent;
import app.events2.EventManager;

public class TipScheduler {

    /**
     * Once dismissCount reaches 3, markDismissed calls disable(), which also stops any pending
     * reminder.
     */
    private final int maxDismissals = 3; // Dismissals after which tips are disabled
    private final int timeoutSeconds = 300; // 5 minutes
    private final int retryDelaySeconds = 300; // Delay before repeating a tip
    private final int maxRepeats = 11; // Maximum number of repeats

    private final String[] tabNames = {"plus_button", "people_tab", "shop_tab", "drawer", "share_network",
            "search_bar", "save_to_list", "similar_products", "change_album", "new_people"};

    // Per-tab flags: 1 means the tip may be shown, 0 once it was dismissed
    private int[] tabStatus = new int[tabNames.length];

    private long lastDismissTime = System.currentTimeMillis();

    private boolean enabled = false;
    private boolean shown = false;
    private boolean disabled = false;

    private int dismissCount = 0;
    private int repeatCount = 0;

    private volatile static TipScheduler instance;
    private boolean scheduled = false;
    private Runnable pendingRunnable;

    /**
     * Double-checked creation; instance is volatile, so other threads see the finished object.
     */
    public static TipScheduler getInstance() {
        TipScheduler local = instance;
        if (local == null) {
            synchronized (TipScheduler.class) {
                local = instance;
                if (local == null) {
                    local = new TipScheduler();
                    instance = local;
                }
            }
        }

        return local;
    }

    private boolean isValidIndex(int tabIndex) {
        return tabIndex >= 0 && tabIndex < tabNames.length;
    }

    public boolean isDisabled() {
        return disabled;
    }

    // Check if we should show the tip on a specific tab
    public boolean shouldShow(int tabIndex) {
        // An out-of-range index gives false rather than an array exception.
        return enabled && isValidIndex(tabIndex) && tabStatus[tabIndex] == 1;
    }

    // Disable the tip
    public void disable() {
        disabled = true;
        stopRepeat();
    }

    // Mark a tab as dismissed
    public void markDismissed(int tabIndex) {
        // Out-of-range indexes are ignored and do not count toward maxDismissals. Dismissing the
        // same tab again still increments dismissCount.
        if (isValidIndex(tabIndex)) {
            tabStatus[tabIndex] = 0;
            lastDismissTime = System.currentTimeMillis(); // Update the last dismissal time
            // The flag is saved under the tab's name as its preference key.
            DorririxPrefs.instance.saveInt(tabNames[tabIndex], tabStatus[tabIndex]);
            dismissCount++;
            if (dismissCount >= maxDismissals) { // Check if the maximum number of dismissals has been reached
                disable(); // Disable the tip
            }
        }
    }

    // Stop the repeat functionality
    public void stopRepeat() {
        // Resetting repeatCount lets a later scheduleRepeat run the full reminder sequence again.
        scheduled = false;
        repeatCount = 0;
        BackgroundExecutor.removeFromMain(pendingRunnable);
    }

    public void clearInstance() {
        instance = null;
    }

    // Schedule the tip to repeat
    public void scheduleRepeat() {
        // The scheduled flag keeps a second call from starting a parallel reminder chain.
        if (scheduled || !enabled) {
            return;
        }
        scheduled = true;
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                EventManager.getInstance().postEvent(AnalyticsEvent.TIP_REMINDER);
                repeatCount++;
                // The first run is at 300 s and later runs follow every 300 s. Run 12 sets
                // repeatCount to 12 and does not repost, so 12 reminders end at about 3600 s.
                if (repeatCount <= maxRepeats) {
                    BackgroundExecutor.postToMainDelayed(pendingRunnable, retryDelaySeconds * 1000L);
                }
            }
        };

        // The L suffix keeps the milliseconds in long arithmetic: 300 * 1000L = 300000.
        BackgroundExecutor.postToMainDelayed(pendingRunnable, timeoutSeconds * 1000L);
    }
}
