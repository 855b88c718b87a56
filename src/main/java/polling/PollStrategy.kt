package polling

/**
 * Decides whether polling should continue.
 */
public interface PollStrategy {

    /**
     * A function which indicates whether polling should continue.
     *
     * @param pollInterval The configured interval at which the polling is performed
     * @param elapsedPollTime The duration since starting to poll
     * @return true if polling should continue, otherwise false
     */
    public fun shouldContinuePolling(pollInterval: Long, elapsedPollTime: Long): Boolean
}
