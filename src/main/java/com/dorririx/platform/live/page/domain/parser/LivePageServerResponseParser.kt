/*
 * Checks a live page response's status code, turns each story block into a widget through
 * LiveWidgetFactory and packs the widgets with next and previous cursors into a FeedPageResult. A
 * gsc of "626" throws RestrictedContentException, and any other value except "700", including a
 * null response, throws EmptyResponseException, so widgets are built only for "700". The next
 * cursor comes from the last LiveWidgetViewConfig in the list when there is one, else from the raw
 * next value.
 */
package com.dorririx.platform.live.page.domain.parser

import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import com.dorririx.platform.navigation.data.datasource.EmptyResponseException
import com.dorririx.platform.navigation.data.datasource.RestrictedContentException
import com.dorririx.platform.rsdk.data.LivePageUIConfig
import feed.FeedPageResult
import parsing.ResponseParser
import com.dorririx.homeImpl.shop.HlsPlayer
import resource.ResourceProvider
import liveconfig.LiveWidgetViewConfig

class LivePageServerResponseParser(
    private val uiConfig: LivePageUIConfig?,
    private val hlsPlayerController: HlsPlayer
) :
    ResponseParser<LivePageResponse>() {


    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    @Throws(EmptyResponseException::class, RestrictedContentException::class)
    override fun parseResponse(request: Request?, responseData: LivePageResponse?): FeedPageResult {
        val data = responseData?.livePageServerData
        // This check must stay ahead of the "700" check, or a "626" response would be reported as
        // an empty response instead of restricted content.
        if (responseData?.gsc == "626") throw RestrictedContentException(RestrictedContentException.LIVE_EXCEPTION)
        if (responseData?.gsc != "700")
            throw EmptyResponseException(
                EmptyResponseException.LIVE_GSC_EXCEPTION,
                resourceProvider.getString(R.string.live_online_error), request?.uri
            )

        val list = data?.storyBlocks?.run {
            // Blocks for which the factory returns null are dropped, so the list can be shorter
            // than storyBlocks.
            mapNotNull {
                LiveWidgetFactory.createWidget(
                    it,
                    data,
                    request,
                    PlatformComponentHolder.componentFlow!!.invoke().videoCacheManager(),
                    uiConfig, hlsPlayerController
                )
            }
        } ?: emptyList()
        // the last live widget, if any, builds the cursor for the next page
        val lastViewConfig =
            list.findLast { streamConfig -> streamConfig is LiveWidgetViewConfig } as LiveWidgetViewConfig?
        val cursor = lastViewConfig?.buildCursor(data?.next) ?: data?.next
        // An empty widget list is an error only when there is also no next cursor; with a
        // non-empty next value the empty page is still returned, so paging can go on.
        if (list.isEmpty() && data?.next.isNullOrEmpty()) {
            throw EmptyResponseException(
                uiErrorMessage = resourceProvider.getString(R.string.live_online_error),
                url = request?.uri
            )
        }
        return FeedPageResult(list, cursor, data?.prev)
    }

}
