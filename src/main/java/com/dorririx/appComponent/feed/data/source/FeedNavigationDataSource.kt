/*
 * Fetches the raw response for a request from FeedDataSource and passes both the request and the
 * response to FeedPageViewResponseParser to build a FeedPageResult.
 */
package com.dorririx.appComponent.feed.data.source

import com.dorririx.appComponent.feed.domain.data.parser.FeedPageViewResponseParser
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.navigation.data.datasource.InvalidRequestException
import com.dorririx.platform.navigation.data.datasource.WidgetDataSource
import pageresult.FeedPageResult

class FeedNavigationDataSource(
    private val feedDataSource: FeedDataSource,
    private val feedPageViewResponseParser: FeedPageViewResponseParser
): WidgetDataSource() {

    @Throws(InvalidRequestException::class)
    override suspend fun getWidgetResponse(request: Request?): FeedPageResult {
        val response = feedDataSource.getResponse(request)
        return feedPageViewResponseParser.parseResponse(request, response)
    }
}
