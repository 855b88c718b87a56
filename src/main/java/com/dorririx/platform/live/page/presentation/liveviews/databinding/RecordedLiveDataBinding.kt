/*
 * Wraps a recorded live story view and its content view, forwarding both interfaces by delegation,
 * and adds banner and mid-roll ad control on top. The ad APIs are fetched lazily from the platform
 * component, so they are only resolved once an ad method runs. Both show methods build the same
 * attribute map from the current widget config's card, stream and channel ids, and map the tab to
 * a placement before handing off to the ad API. The restart flow re-applies the recorded config on
 * the widget's coroutine scope, then restarts the story.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import android.content.Context
import android.util.ArrayMap
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import com.dorririx.bannerads_api.BannerAdsView
import com.dorririx.bannerads_api.MidRollAdsView
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.rsdk.data.TabType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ads.BannerAdsApi
import adsapi.MidRollAdsApi
import adsapi.MidRollAdsListener
import widgetconfig.createRecordedLiveWidgetViewConfig
import storyview.LiveStoryContentView
import storyview.LiveStoryView
import adsrequest.AdsPlacementType
import adsrequest.BannerAdRequest

class RecordedLiveDataBinding(
    private val context: Context,
    val liveFeatReg: LiveFeatureRegistry,
    private val liveStoryView: LiveStoryView,
    private val liveStoryContentView: LiveStoryContentView
) : LiveStoryView by liveStoryView,LiveStoryContentView by liveStoryContentView {

    /**
     * Both ad APIs are resolved on first access rather than at construction, and that first access
     * throws if the holder's component flow is still null.
     */
    private val bannerAdsApi: BannerAdsApi by lazy { PlatformComponentHolder.componentFlow!!.invoke().bannerAdsApi()  }
    private val midRollAdsApi: MidRollAdsApi by lazy { PlatformComponentHolder.componentFlow!!.invoke().midRollAdsApi() }

    fun refreshBannerIfVisible() {
        // Refreshes only when the visibility flow exists, holds a value, and that value is true; a
        // null flow or null value does nothing.
        bannerAdsApi.isVisibleFlow()?.value?.let { isVisible ->
            if (isVisible) refreshBanner()
        }
    }
    fun refreshBanner(){
        bannerAdsApi.refresh()
    }

    fun stopMidRoll() {
        midRollAdsApi.stop()
    }

    fun releaseMidRoll() {
        midRollAdsApi.release()
    }

    fun showBanner(bannerAdsView: BannerAdsView, slotType: String?,tabType: TabType?) {
        val attributes = ArrayMap<String, String>()
        // All three attributes come from the current widget config; when the config or its story
        // details are missing, these lookups yield null.
        attributes["live_card_id"] = liveWidgetViewConfig?.liveCardId
        val streamId = liveWidgetViewConfig?.getLiveStoryDet()?.streamId
        attributes["stream_id"] = streamId
        val channelId = liveWidgetViewConfig?.getLiveStoryDet()?.channelId
        attributes["channel_id"] = channelId
        // Only the For You and Explore tabs map to a banner placement; any other tab, or a null
        // tab, sends the request with no placement.
        val adsPlacement =
            when (tabType) {
                TabType.ForYouTab -> {
                    AdsPlacementType.ForYouBanner
                }
                TabType.ExploreTab -> {
                    AdsPlacementType.ExploreBanner
                }
                else -> null
            }

        bannerAdsApi.showBanner(
            bannerAdsView = bannerAdsView,
            bannerAdRequest = BannerAdRequest(
                streamId = liveWidgetViewConfig?.getLiveStoryDet()?.streamId,
                adsPlacementType = adsPlacement
            ).build(),
            attributions = attributes,
            slotType = slotType
        )
    }

    fun showMidRoll(midRollAdsView: MidRollAdsView, midRollAdsListener: MidRollAdsListener?, slotType: String?,tabType: TabType?) {
        val attributes = ArrayMap<String, String>()
        attributes["live_card_id"] = liveWidgetViewConfig?.liveCardId
        val streamId = liveWidgetViewConfig?.getLiveStoryDet()?.streamId
        attributes["stream_id"] = streamId
        val channelId = liveWidgetViewConfig?.getLiveStoryDet()?.channelId
        attributes["channel_id"] = channelId
        // Uses the same tab mapping as showBanner but with the mid-roll placements, and the
        // listener is passed through unchanged, possibly null.
        val adsPlacement =
            when (tabType) {
                TabType.ForYouTab -> {
                    AdsPlacementType.ForYouMidRoll
                }
                TabType.ExploreTab -> {
                    AdsPlacementType.ExploreMidRoll
                }
                else -> null
            }
        midRollAdsApi.show(
            midRollAdsView = midRollAdsView,
            bannerAdRequest = BannerAdRequest(
                streamId = liveWidgetViewConfig?.getLiveStoryDet()?.streamId,
                adsPlacementType = adsPlacement
            ).build(),
            midRollAdsListener = midRollAdsListener,
            attributions = attributes,
            slotType = slotType
        )
    }

    // Re-applies the recorded live config, then restarts the story after a short pause.
    suspend fun reStartLiveFlow() {
        // The body runs in a launched child, so this function returns as soon as the child is
        // launched and callers do not wait for the restart; with no scope, nothing happens.
        widgetCoroutineScope?.launch {
            // A null config skips only this step; the one-second delay and the restart still run.
            recordedLiveWidgetViewConfig?.applyConfig(
                createRecordedLiveWidgetViewConfig(
                    recordedLiveWidgetViewConfig,
                    liveFeatReg
                )
            )
            delay(1000)
            restart()
        }
    }
    fun reset() {}
}
