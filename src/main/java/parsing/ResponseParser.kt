package parsing

import com.dorririx.platform.base.data.models.Request
import feed.FeedPageResult

/**
 * Turns one server page response of type T into the navigation pager's page of widgets for the
 * request it answered.
 */
abstract class ResponseParser<T> {
    abstract fun parseResponse(request: Request?, responseData: T?): FeedPageResult
}
