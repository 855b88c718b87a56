/*
 * Builds the live page's widget result. It runs onboarding first, then lets the optional dynamic
 * live source replace the request. Next it loads the page response from the local source, or from
 * the remote source if the local one has none. It hands that raw response to the callback and then
 * parses it into the feed result.
 */
package com.dorririx.platform.live.page.data.datasource

import dynamiclive.DynamicLiveDataSource
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import com.dorririx.platform.live.page.domain.parser.LivePageServerResponseParser
import com.dorririx.platform.navigation.data.datasource.EmptyResponseException
import com.dorririx.platform.navigation.data.datasource.RestrictedContentException
import com.dorririx.platform.navigation.data.datasource.WidgetDataSource
import com.dorririx.platform.onboarding.OnBoardingRepository
import com.dorririx.platform.onboarding.OnboardingHelper
import feed.FeedPageResult

class LiveWidgetDataSource(
    private var dynamicLiveDataSource: DynamicLiveDataSource?,
    private val livePageRemoteDataSource: LivePageRemoteDataSource,
    private val livePageLocalDataSource: LivePageLocalDataSource,
    private val onBoardingRepository: OnBoardingRepository,
    private val livePageServerResponseParser: LivePageServerResponseParser,
    private val onResponse: (LivePageResponse) -> Unit
) : WidgetDataSource() {

    private val loginUserConfig by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }
    private val onboardingHelper = OnboardingHelper()

    private suspend fun runOnboarding() {
        onboardingHelper.checkAndOnboardUser("live_page")
    }

    @Throws(EmptyResponseException::class, RestrictedContentException::class)
    override suspend fun getWidgetResponse(request: Request?): FeedPageResult {
        runOnboarding()
        // the dynamic live source may replace the incoming request
        val updatedRequest = dynamicLiveDataSource?.resolve(request) ?: request
        // The elvis operator means a null result from the local source triggers the remote fetch,
        // and both sources receive the same possibly replaced request.
        val response = livePageLocalDataSource.getResponse(updatedRequest)
            ?: livePageRemoteDataSource.getResponse(updatedRequest)
        // The callback runs before parsing, so it receives the response even if the parser later
        // throws.
        onResponse(response)
        // The parser gets the resolved request, not the original one, so it matches the request
        // that produced this response.
        return livePageServerResponseParser.parseResponse(updatedRequest, response)
    }
}
