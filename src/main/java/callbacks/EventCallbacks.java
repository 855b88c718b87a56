package callbacks;

/**
 * Both methods accept any number of untyped arguments, including none.
 */
public interface EventCallbacks {

    void notifyFirst(Object... args);

    void notifySecond(Object... args);

    /**
     * Reports a list's empty/loading state (BaseListAdapter.notifyLoadingState); callbacks that
     * show no empty state need not handle it.
     */
    default void notifyEmptyState(Object... args) {
    }

    /**
     * An item of a list moved from one position to another (MutableListAdapter); callbacks that
     * keep no order need not handle it.
     */
    default void notifySwapped(int fromPosition, int toPosition) {
    }

    /**
     * An item of a list was removed at the position (MutableListAdapter).
     */
    default void notifyRemoved(int position) {
    }
}
