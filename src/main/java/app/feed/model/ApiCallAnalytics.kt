/*
 * Holds an API call's status string and load-time difference.
 */
package app.feed.model

data class ApiCallAnalytics(
    val apiStatus: String,
    val loadTimeDiff: Long,
)
