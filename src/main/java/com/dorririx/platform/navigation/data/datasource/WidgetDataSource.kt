package com.dorririx.platform.navigation.data.datasource

import com.dorririx.platform.base.data.models.Request
import feed.FeedPageResult

/**
 * Where the navigation pager takes its pages from: one page of widgets for a request (a null
 * request is the first page).
 */
abstract class WidgetDataSource {
    abstract suspend fun getWidgetResponse(request: Request?): FeedPageResult
}
