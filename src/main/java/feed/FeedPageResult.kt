package feed

import stream.StreamConfig

/**
 * One page of widgets as a response parser hands it to the paging source: the items, and the
 * cursors of the next and the previous page (null or empty where there is none).
 */
class FeedPageResult(
    val items: List<StreamConfig>,
    val nextUri: String?,
    val prevUri: String? = null
)
