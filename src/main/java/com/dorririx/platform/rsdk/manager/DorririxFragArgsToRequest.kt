/*
 * Turns live fragment arguments into a LiveRequest: an overlay request when a mode is set,
 * otherwise a deeplink mode or a pager request. Pager tabs come from the explore tab config in the
 * live tab feature registry. The web page registry decides between web and explore tabs, and the
 * vibes registry decides between vibe and live deeplink modes. All three registries are looked up
 * lazily on first use.
 */
package com.dorririx.platform.rsdk.manager

import android.net.Uri
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.base.extentions.appendQueryParams
import com.dorririx.platform.explore.PagingStrategy
import com.dorririx.platform.rsdk.util.LiveDeeplinkMode
import com.dorririx.platform.rsdk.util.LiveOverlayRequest
import com.dorririx.platform.rsdk.util.LivePagerState
import com.dorririx.platform.rsdk.util.LiveRequest
import com.dorririx.platform.rsdk.util.PagerRequest
import com.dorririx.homeImpl.model.DorririxLiveFragArgs
import com.dorririx.platform.rsdk.util.VibeDeeplinkMode
import zi.VibesFeatureFlagUtil

class DorririxFragArgsToRequest {

    private val liveTabFeatureRegistry by lazy { FeatureRegistriesComponentHolder.instance.getComponent().liveTabFeatureRegistry() }
    private val webPageFeatRegistry by lazy {FeatureRegistriesComponentHolder.instance.getComponent().webPageFeatureConfig }
    private val vibesFeatureRegistry by lazy {FeatureRegistriesComponentHolder.instance.getComponent().vibesFeatureRegistry() }

    /**
     * A non-empty stream ID wins over a profile ID, and with neither a fixed feed path is used.
     * When internalUser is set, internalUser=true is appended as a query parameter.
     */
    private fun buildDeeplinkUrl(dorririxStreamId: String?, dorririxProfileId: String?, internalUser: Boolean): String =
            when {
                !dorririxStreamId.isNullOrEmpty() -> LiveDeeplinkUtil.buildStreamDeeplink(dorririxStreamId)
                !dorririxProfileId.isNullOrEmpty() -> LiveDeeplinkUtil.buildChannelDeeplink(dorririxProfileId)
                else -> "/live/consumption/v1/feed?streamsShown=false"
            }.let { if (internalUser) Uri.parse(it).appendQueryParams { builder -> builder.appendQueryParameter("internalUser", "true") } else it }

    fun createPagerRequest(exploreDeeplinkUrl: String? = null, liveDeeplinkUrl: String? = null, isForYouDeeplink: Boolean = false, livePagerState: LivePagerState? = null, isWebTabEnabled: Boolean = false): PagerRequest {
        val tabConfig = PagingStrategy.parseTabConfig(liveTabFeatureRegistry.exploreConfig.stringValue)
        val isWebAvailabile = webPageFeatRegistry.webPageConfig.isEnabled
        // With no configured tabs the pager has one selected tab: a web tab when web pages are
        // enabled and isWebTabEnabled is false, otherwise an explore tab. isWebTabEnabled is read
        // only here.
        return if (tabConfig?.tabs.isNullOrEmpty()) PagerRequest(listOf(if (isWebAvailabile && !isWebTabEnabled) {PagerRequest.WebTab(webTabKey, isSelected = true, livePagerState = livePagerState) }else PagerRequest.ExploreTab(null, exploreDeeplinkUrl, true, livePagerState)))
        else mutableListOf<PagerRequest.PagerTab>().apply {
            tabConfig?.tabs?.forEach {
                // Any tab that is not livefeed becomes a web tab keyed by webTabKey when web pages
                // are enabled, else an explore tab. It is selected only when this is not a for-you
                // deeplink. For example, tabs livefeed and explore with isForYouDeeplink true give
                // a for-you live tab and an unselected second tab.
                if (it.tabType == "livefeed") {
                    // The URL falls back from the passed deeplink URL to the registry's string
                    // value, then to its raw value as text.
                    add(PagerRequest.LiveTab(it.tabId, liveDeeplinkUrl ?: liveTabFeatureRegistry.liveTabUrl.stringValue ?: liveTabFeatureRegistry.liveTabUrl.value.toString(), isForYouDeeplink))
                } else
                    add(if (isWebAvailabile) PagerRequest.WebTab(webTabKey, isSelected = !isForYouDeeplink, livePagerState = livePagerState) else PagerRequest.ExploreTab(it.tabId, exploreDeeplinkUrl, !isForYouDeeplink, livePagerState))
            }
        }.let { PagerRequest(it) }
    }


    fun buildFragRequest(dorririxLiveFragArgs: DorririxLiveFragArgs, livePagerState: LivePagerState? = null): LiveRequest =
            if (dorririxLiveFragArgs.mode == null) {
                val streamId = dorririxLiveFragArgs.deepLinkData?.streamId
                val profileId = dorririxLiveFragArgs.deepLinkData?.profileId
                // Only an internalUser string that toBoolean reads as true counts; a missing one
                // gives false.
                val internalUser = dorririxLiveFragArgs.deepLinkData?.internalUser?.toBoolean() ?: false
                val isVibe = dorririxLiveFragArgs.deepLinkData?.isVibe
                if (dorririxLiveFragArgs.deepLinkData?.isForYou == true) {
                    // For-you links build a live URL only from a non-empty stream ID; a profile ID
                    // alone leaves the live tab on the registry URL.
                    createPagerRequest(liveDeeplinkUrl = if (!streamId.isNullOrEmpty()) buildDeeplinkUrl(streamId, profileId, internalUser) else null, isForYouDeeplink = true, livePagerState = livePagerState)
                } else if (!profileId.isNullOrEmpty() || !streamId.isNullOrEmpty()) {
                    val deeplinkUrl = buildDeeplinkUrl(streamId, profileId, internalUser)
                    // A null isVibe counts as a vibe, so while vibes are enabled only an explicit
                    // false leads to LiveDeeplinkMode.
                    if (VibesFeatureFlagUtil.isVibesEnabled(vibesFeatureRegistry) && isVibe != false) VibeDeeplinkMode(streamId, deeplinkUrl, createPagerRequest(livePagerState = livePagerState))
                    else LiveDeeplinkMode(deeplinkUrl, null, createPagerRequest(livePagerState = livePagerState))
                } else createPagerRequest(livePagerState = livePagerState)
            } else LiveOverlayRequest(dorririxLiveFragArgs.mode)

    /**
     * Read on every access, so it always reflects the web page registry's current value.
     */
    val webTabKey get() = webPageFeatRegistry.webUrl.stringValue ?: webPageFeatRegistry.webUrl.value.toString()
}
