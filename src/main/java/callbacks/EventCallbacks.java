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
}
