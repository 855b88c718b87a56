/*
 * Pairs a widget index with mutable, nullable started, resumed and focused flags.
 */
package app.feed.model

data class FeedWidgetLifecycleData(
    val index: Int,
    var isStarted: Boolean?,
    var isResumed: Boolean?,
    var isFocused: Boolean?
)
