/*
 * Carries one widget impression's ids; everything beyond widgetId and iid defaults to null.
 */
package app.analytics6

data class WidgetImpressionData(
    val widgetId: String,
    val iid: String,
    val topicId: String? = null,
    val topicName: String? = null,
    val streamId: String? = null,
    val streamType: String? = null,
    val channelId: String? = null
)
