/*
 * Extension functions turn each widget data type into a WidgetImpressionData, always taking
 * widgetId from sessionId and passing iid through; each fills only the topic or stream fields its
 * source exposes.
 */
package app.analytics6

import app.buzz.widget.ArticleWidgetData
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.MediaWidgetData
import app.buzz.widget.StreamWidgetData
import app.buzz.widget.TrendWidgetData

/**
 * Article widgets, like the media widgets below, yield only the two required ids.
 */
fun ArticleWidgetData.fromWidgetSourceItem(): WidgetImpressionData {

    val widgetIimpressionData = WidgetImpressionData(
        widgetId = sessionId,
        iid = iid
    )

    return widgetIimpressionData
}

fun FeedHeaderWidgetData.fromTopicFeedItem() : WidgetImpressionData {
    // topicId comes from trendId, and topicName stays null when feedHeaderTitleViewData is null.
    val widgetIimpressionData = WidgetImpressionData(
        widgetId = sessionId,
        iid = iid,
        topicId = trendId,
        topicName = feedHeaderTitleViewData?.title
    )

    return widgetIimpressionData
}

fun MediaWidgetData.fromStreamItem() : WidgetImpressionData {
    val widgetIimpressionData = WidgetImpressionData(
        widgetId = sessionId,
        iid = iid
    )

    return widgetIimpressionData
}

fun StreamWidgetData.fromVibeStreamItem() : WidgetImpressionData {
    // A null stream leaves all three stream fields null; otherwise isLive true gives "live" and
    // false gives "recorded".
    val widgetIimpressionData = WidgetImpressionData(
        widgetId = sessionId,
        iid = iid,
        streamId = stream?.streamId,
        streamType = stream?.isLive?.let { if (it) "live" else "recorded" },
        channelId = stream?.channelId
    )
    return widgetIimpressionData
}

fun TrendWidgetData.fromTopicQueryItem() : WidgetImpressionData {
    // A null trendCard leaves both topic fields null.
    val widgetIimpressionData = WidgetImpressionData(
        widgetId = sessionId,
        iid = iid,
        topicId = trendCard?.id,
        topicName = trendCard?.title

    )

    return widgetIimpressionData
}
