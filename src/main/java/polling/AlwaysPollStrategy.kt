package polling

/**
 * Polling under this strategy never ends by time, since both the interval and the elapsed time are
 * ignored.
 */
class AlwaysPollStrategy : PollStrategy {

    /**
     * This function does not perform any operations and always returns `true`
     *
     * @param pollInterval The configured interval at which the polling is performed
     * @param elapsedPollTime The duration since starting to poll
     * @return A boolean value which indicates whether polling should continue
     */
    override fun shouldContinuePolling(pollInterval: Long, elapsedPollTime: Long): Boolean = true
}
