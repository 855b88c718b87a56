package feed

/**
 * Whether the feed's start is the process's first (cold) one, and which start trace it counts
 * as: AppSessionTraceInitializer starts "feed_start_cold"; the splash switches a later start to
 * "feed_start_hot".
 */
class FeedStartTracker {

    companion object {
        @JvmStatic
        @Volatile
        var isColdStart: Boolean = true

        @Volatile
        var startSource: String = "feed_start_cold"
    }
}
