/*
 * Collects analytics for a feed screen by merging a shared parameter map into impression and
 * engagement scopes, or by building ImpressionEvent and DebugEvent objects and inserting them
 * through EventDao. A page's lifecycle runs through startPageTracking, which resets counters and
 * creates a per-state session id. Each recordRefresh call adds the current feed depth to a running
 * total. endSession then writes the duration and total depth into endImpressionScope and clears
 * that state's id on liveSession. buildCommonParams feeds nearly every event and also writes its
 * map to the view model's headers.
 */
package com.dorririx.buzz_ui_impl.analytics

import app.analytics5.ExtrasProvider
import buzz.feed.BuzzFeedViewModel
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.buzz_ui_impl.util.UrlHelper
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.composableRepository.parseIntOrDefault
import com.dorririx.composableRepository.parseLongOrDefault
import com.dorririx.lib_analytics.EngagementEventScope
import com.dorririx.lib_analytics.EventScope
import com.dorririx.lib_analytics.ImpressionEventScope
import com.dorririx.lib_analytics.addEventParam
import com.dorririx.lib_analytics.addEventParams
import com.dorririx.lib_analytics.markVisible
import com.dorririx.lib_analytics.putEngagementParam
import com.dorririx.lib_analytics.putEngagementParams
import com.dorririx.lib_analytics.setEngagementSource
import com.dorririx.lib_analytics.putParam
import com.dorririx.lib_analytics.putParams
import com.dorririx.lib_analytics.setEventSource
import com.dorririx.lib_analytics.startTracking
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.data.model.ErrorType
import app.feed.model.ApiCallAnalytics
import app.feed.model.PageState
import hostdetails.HostDetailsViewModel
import app.media2.UiProgressData
import app.analytics3.BaseListener
import app.analytics3.ImageLoadListener
import app.analytics3.PlaybackListener
import app.analytics3.VideoPlayerListener
import app.analytics3.WebListener
import app.analytics3.WidgetListener
import app.playback.PlaybackSession
import analytics.core.EventDao
import app.buzz.widget.ArticleWidgetData
import app.buzz.widget.FeedHeaderWidgetData
import app.buzz.widget.MediaWidgetData
import app.buzz.widget.StreamWidgetData
import app.buzz.widget.TrendWidgetData
import app.analytics6.MediaAnalytics
import app.analytics6.ProductAnalyticsData
import app.analytics6.fromStreamItem
import app.analytics6.fromTopicFeedItem
import app.analytics6.fromTopicQueryItem
import app.analytics6.fromVibeStreamItem
import app.analytics6.fromWidgetSourceItem
import java.util.UUID

/**
 * Manages all analytics tracking for the Buzz feed, including sessions, impressions,
 * engagements, video performance, and error tracking.
 */
class BuzzUiAnalytics(
   private val buzzUiViewModel: BuzzFeedViewModel,
   private val analyticsManager: EventDao
) {

   // Session identifiers
   private var discoverSessionId: String? = null
   /**
    * Each of these ids is set by startPageTracking for one page state and is added to every common
    * parameter map once set.
    */
   private var topicSessionId: String? = null
   /**
    * endSession clears only the copy on liveSession, so this value stays until startPageTracking
    * replaces it.
    */
   private var lxSessionId: String? = null

   // Feed tracking attributes
   var pageLoadStartTime: String? = null
   var sessionScope: SessionEventScope? = null
   var pageImpressionScope: ImpressionEventScope? = null
   var endImpressionScope: ImpressionEventScope? = null
   var pageIndex: Int? = null
   var entrySourceContentId: String? = null

   /**
    * Sum of the feed depths recorded at each refresh. endSession adds the current page's depth to
    * it.
    */
   private var accumulatedFeedDepth: Int = 0
   /**
    * Counts refreshes since the last startPageTracking and is sent as refresh_index.
    */
   private var refreshIndex: Int = 0

   /**
    * Holds the per-state session ids and the live session id. When it is null, ids are created but
    * kept only in the private fields.
    */
   var liveSession: HostDetailsViewModel? = null
   /**
    * Computed once at construction, so a later change of pageState does not change the source
    * reported by any event below.
    */
   val feedType: String = resolveFeedType()
   /**
    * Captured at construction and sent as topic_id on every common parameter map.
    */
   private val topicId: String? = buzzUiViewModel.postId

   fun startSession() {
      // Common params are added before the live session id is set here, so this session scope does
      // not carry live_buzz_session_id.
      addSessionParams(sessionScope)
      if (buzzUiViewModel.pageState is PageState.PageStateLevel0) {
         liveSession?.userId = UrlHelper.randomUuid()
      }
   }

   fun markPageLoadStart() {
      pageLoadStartTime = UrlHelper.currentTimeMillis().toString()
   }

   fun startPageTracking() {
      // Resetting first makes refresh_index and the depth total count from zero for each page.
      resetCounters()
      // A time set earlier by markPageLoadStart is kept, so the duration covers the load as well.
      if (pageLoadStartTime == null) pageLoadStartTime = UrlHelper.currentTimeMillis().toString()

      buzzUiViewModel.apply {
         when (pageState) {
            is PageState.PageStateLevelX -> if (liveSession?.hostId == null) {
               val newId = UrlHelper.randomUuid()
               liveSession?.hostId = newId
               lxSessionId = newId
            }

            is PageState.PageStateLevel0 -> if (liveSession?.hostName == null) {
               val newId = UrlHelper.randomUuid()
               liveSession?.hostName = newId
               discoverSessionId = newId
            }

            is PageState.PageStateLevel1 -> if (liveSession?.hostAvatarUrl == null) {
               val newId = UrlHelper.randomUuid()
               liveSession?.hostAvatarUrl = newId
               topicSessionId = newId
            }
            else -> Unit
         }
      }

      // Written before the common params are added, so the impression scope carries the start time
      // string as set above.
      pageImpressionScope?.putParam("page_load_start_time", pageLoadStartTime)
      addImpressionParams(pageImpressionScope)
   }

   fun addSessionParams(sessionEventScope: SessionEventScope?) {
      sessionEventScope?.addEventParams(buildCommonParams())
   }

   fun addImpressionParams(impressionEventScope: ImpressionEventScope?) {
      impressionEventScope?.putParams(buildCommonParams())
   }

   fun endSession() {
      // Common params are added before the id is cleared below, so this end event still carries
      // the session's ids.
      addImpressionParams(endImpressionScope)
      // Any state other than LevelX and Level0 clears hostAvatarUrl. The next startPageTracking in
      // that state then creates a new id.
      when (buzzUiViewModel.pageState) {
         is PageState.PageStateLevelX -> liveSession?.hostId = null
         is PageState.PageStateLevel0 -> liveSession?.hostName = null
         else -> liveSession?.hostAvatarUrl = null
      }

      endImpressionScope?.putParam("session_end_time", BuzzPlatformFactory.createPlatform().getCurrentTimeMillis().toString())
      // An unparsable or missing start time becomes -1, and elapsedSince passes -1 through. For
      // example, a start of "1000" read at 4000 ms gives "3000".
      endImpressionScope?.putParam(
         "duration",
         elapsedSince(pageLoadStartTime.parseLongOrDefault(-1L)).toString()
      )
      // Adds the depth of the page being left to the depths saved at each refresh. For example, 5
      // recorded at one refresh plus a current depth of 3 gives 8.
      val totalFeedDepth =
         accumulatedFeedDepth + computeFeedDepth(buzzUiViewModel).parseIntOrDefault()
      // The key depends on the page state at the time of the call, while feedType stays fixed from
      // construction.
      endImpressionScope?.putParam(
         if (buzzUiViewModel.pageState is PageState.PageStateLevel0) "feed_depth_on_discoverfeed" else "feed_depth",
         totalFeedDepth.toString()
      )


      buzzUiViewModel.title?.let { endImpressionScope?.putParam("ex_src", it) }
   }

   fun resolveFeedType(): String {
      // The first three states map directly, with Level1 named from its page type. Any other state
      // is reported as discover_feed.
      return when (val state = buzzUiViewModel.pageState) {
         is PageState.PageStateLevel0 -> "discover_feed"
         is PageState.PageStateLevel1 -> feedEventName(state.pageType)
         is PageState.PageStateLevelX -> "lx_feed"
         else -> "discover_feed"
      }
   }

   fun buildCommonParams(): MutableMap<String, String> {
      // Session ids go in first, then the fixed keys. refresh_index is always present, and the
      // other keys appear only when their values are set.
      val params = buildSessionIdMap().toMutableMap()

      params["refresh_index"] = refreshIndex.toString()
      pageIndex?.let { params["page_index"] = it.toString() }
      entrySourceContentId?.let { params["entry_source_content_id"] = it }

      // topic_name is added only if the header's current value is a FeedHeaderWidgetData with a
      // non-null title.
      val feedHeaderData = buzzUiViewModel.observeHeaderWidget().value as? FeedHeaderWidgetData
      feedHeaderData?.feedHeaderTitleViewData?.title?.let { params["topic_name"] = it }

      topicId?.let { params["topic_id"] = it }

      // Every call also stores the map as the view model's headers, so each event sent updates it.
      buzzUiViewModel.headers = params
      return params
   }

   fun computeFeedDepth(buzzUiViewModel: BuzzFeedViewModel): String {
      val retryCount: Int = buzzUiViewModel.maxFeedDepth
      val count: Int = buzzUiViewModel.minFeedDepth
      // A minimum still at Int.MAX_VALUE reports a depth of "1". Otherwise the depth is the
      // inclusive span, so max 7 and min 3 give "5".
      return if (count == Int.MAX_VALUE) "1" else (retryCount - count + 1).toString()
   }

   fun recordRefresh() {
      // Saves the depth reached before the refresh so that endSession can add it to the total.
      val feedDepth = computeFeedDepth(buzzUiViewModel).parseIntOrDefault()
      accumulatedFeedDepth += feedDepth
      refreshIndex++
   }

   fun trackEngagementWithExtras(scope: EngagementEventScope, analyticsData: ExtrasProvider?) {
      addEngagementParams(scope)
      analyticsData?.getExtras()?.let { scope.putEngagementParams(it) }
      scope.setEngagementSource(feedType)
      scope.markVisible()
   }

   fun trackItemAction(action: String, context: String, analyticsData: ProductAnalyticsData?) {
      val source: String = feedType
      val parameters: MutableMap<String, String?> = mutableMapOf()
      parameters.putAll(buildCommonParams())
      // When analyticsData is null, unit_position becomes the string "null" because toString runs
      // on the null widgetIndex. The other three values become null.
      parameters += mapOf(
         "contentId" to analyticsData?.id,
         "impId" to analyticsData?.iid,
         "unit_position" to analyticsData?.widgetIndex.toString(),
         "product_id" to (analyticsData?.productId)
      )

      sendImpressionEvent(context, action, source, parameters.toMap())
   }

   fun trackEngagementWithExtrasDetail(
      scope: EngagementEventScope,
      analyticsData: ExtrasProvider?
   ) {
      // Common params go in first, so any extras key with the same name replaces them.
      addEngagementParams(scope)
      analyticsData?.getExtras()?.let { scope.putEngagementParams(it) }
      scope.setEngagementSource(feedType)
      scope.markVisible()
   }

   fun endEngagementScope(scope: EngagementEventScope) {
      addEngagementParams(scope)
      scope.markVisible()
   }

   fun trackFeedImpression(
      scope: ImpressionEventScope,
      apiCallAnalytics: ApiCallAnalytics?,
      entrySource: String?
   ) {
      addImpressionParams(scope)
      scope.setEventSource(feedType)
      entrySource?.let { scope.putParam("entry_source", it) }
      // A null apiCallAnalytics yields the string "null" here and a null api_status.
      scope.putParam("load_time_diff", apiCallAnalytics?.loadTimeDiff.toString())
      scope.putParam("api_status", apiCallAnalytics?.apiStatus)
      // Tracking starts only after all params are set on the scope.
      scope.startTracking()
   }

   fun trackWidgetEngagement(
      scope: EngagementEventScope,
      index: Int,
      widgetData: TrendWidgetData
   ) {
      addEngagementParams(scope)
      // The widget's sessionId is sent under the contentId key.
      scope.putEngagementParam("contentId", widgetData.sessionId)
      scope.putEngagementParam("impId", widgetData.iid)
      scope.putEngagementParam("unit_position", index.toString())
      scope.setEngagementSource(feedType)
      val trendCard = widgetData.trendCard
      scope.putEngagementParam("redirection_topic", trendCard?.clickUrl)
      trendCard?.title?.let { scope.putEngagementParam("topic_name", it) }
      trendCard?.id?.let { scope.putEngagementParam("topic_id", it) }
      scope.markVisible()
   }

   fun trackWidgetImpression(
      context: String,
      action: String,
      index: Int,
      widgetData: PlaybackSession
   ) {
      // Converts each supported widget type into one common shape. Any other type returns without
      // sending an event.
      val normalized = when (widgetData) {
         is TrendWidgetData -> widgetData.fromTopicQueryItem()
         is MediaWidgetData -> widgetData.fromStreamItem()
         is StreamWidgetData -> widgetData.fromVibeStreamItem()
         is FeedHeaderWidgetData -> widgetData.fromTopicFeedItem()
         is ArticleWidgetData -> widgetData.fromWidgetSourceItem()
         else -> return
      }

      val parameters = mutableMapOf<String, String?>()
      parameters.putAll(buildCommonParams())
      parameters["contentId"] = normalized.widgetId
      parameters["impId"] = normalized.iid
      parameters["unit_position"] = index.toString()
      normalized.topicName?.let { parameters["topic_name"] = it }
      normalized.topicId?.let { parameters["topic_id"] = it }
      normalized.streamId?.let { parameters["stid"] = it }
      normalized.streamType?.let { parameters["stream_type"] = it }
      normalized.channelId?.let { parameters["chid"] = it }
      // A fresh random id on every call gives each impression of the same widget a distinct
      // view_id.
      parameters["view_id"] = UUID.randomUUID().toString()

      sendImpressionEvent(context, action, feedType, parameters)
   }

   fun trackEngagementDetail(scope: EngagementEventScope, analyticsData: ExtrasProvider?) {
      addEngagementParams(scope)
      scope.setEngagementSource(feedType)
      analyticsData?.getExtras()?.let { scope.putEngagementParams(it) }
      scope.markVisible()
   }

   fun trackError(scope: EventScope, errorType: ErrorType) {
      // error_type is added to any scope. Only impression and engagement scopes get the common
      // params and are then started or marked here.
      scope.addEventParam("error_type", errorType.name)
      when (scope) {
         is ImpressionEventScope -> {
            addImpressionParams(scope)
            scope.setEventSource(feedType)
            scope.startTracking()
         }

         is EngagementEventScope -> {
            addEngagementParams(scope)
            scope.setEngagementSource(feedType)
            scope.markVisible()
         }
      }
   }

   fun trackScroll(scope: EngagementEventScope, direction: String) {
      addEngagementParams(scope)
      scope.putEngagementParam("scroll_direction", direction)
      scope.markVisible()
   }

   fun sendImpressionEvent(
      context: String,
      action: String,
      source: String?,
      extras: Map<String, String?>?
   ) {
      // The event type is fixed as "impression". The last constructor argument is always null
      // here.
      val event = ImpressionEvent(
         "impression",
         context,
         extras,
         action,
         source,
         null
      )
      analyticsManager.insertEvent(event)
   }

   fun trackAction(context: String, action: String) {
      sendImpressionEvent(context, action, feedType, buildCommonParams())
   }

   fun trackMuteState(
      scope: EngagementEventScope,
      analyticsData: ExtrasProvider?,
      isMuted: Boolean
   ) {
      addEngagementParams(scope)
      analyticsData?.getExtras()?.let { scope.putEngagementParams(it) }
      scope.setEngagementSource(feedType)
      scope.putEngagementParam("muted_state", isMuted.toString())
      scope.markVisible()
   }

   fun trackVideoFocusChange(
      videoPerfEventHandler: VideoPlayerListener?,
      analyticsData: MediaAnalytics?,
      uiProgressData: UiProgressData?,
      loopCount: Int,
      playTriggered: Boolean,
      widgetFocusStartTime: Long,
      playStartTime: Long
   ) {
      // Performance data is updated and sent before the pause and focus events below.
      trackVideoPerf(videoPerfEventHandler, loopCount, uiProgressData?.position)

      val widgetDuration = elapsedSince(widgetFocusStartTime)
      val playTime = elapsedSince(playStartTime)

      if (playTriggered) {
         val widgetName = analyticsData?.widget.toString()
         val source = feedType
         val videoExtras = buildVideoProgressMap(analyticsData, uiProgressData, loopCount)
         // Map addition lets later keys win, so common params override same-named extras and
         // playTime overrides both. A null video map sends the event with null extras.
         val pauseExtras = videoExtras?.let { it + buildCommonParams() + ("playTime" to playTime.toString()) }
         sendImpressionEvent(widgetName, "video_pause", source, pauseExtras)
      }

      // widget_not_focused is sent whether or not playback was triggered. The widget name becomes
      // "null" when analyticsData is null.
      val widgetName = analyticsData?.widget.toString()
      val source = feedType
      val notFocusedExtras = analyticsData?.getExtras()?.let {
         it + buildCommonParams() + ("widgetDuration" to widgetDuration.toString())
      }
      sendImpressionEvent(widgetName, "widget_not_focused", source, notFocusedExtras)
   }

   fun trackViewEngagement(scope: EngagementEventScope) {
      addEngagementParams(scope)
      scope.setEngagementSource(feedType)
      scope.markVisible()
   }

   fun sendPerfEvent(perfEventHandler: BaseListener?) {
      // Skips sending when tracking is disabled, when no handler is given, or when the handler
      // already reports isReady.
      if (!BuzzPlatformFactory.createPlatform().isTrackingEnabled() || perfEventHandler == null || perfEventHandler.isReady) return

      perfEventHandler.onReset()

      val extras = perfEventHandler.extras
      val isWidget = perfEventHandler is WidgetListener
      // Widget handlers skip onRelease and every other handler calls it. In both cases the extras
      // map read above is then used.
      if (!isWidget) perfEventHandler.onRelease()

      // The common params are written into the handler's own extras map, not into a copy.
      extras.putAll(buildCommonParams())

      // The first matching type wins. A handler of none of these types returns after its extras
      // were already changed, and no event is sent.
      val performanceType = when (perfEventHandler) {
         is VideoPlayerListener -> "videoPerf"
         is PlaybackListener -> "pagePerf"
         is WidgetListener -> "widgetPerf"
         is WebListener -> "gifPerf"
         is ImageLoadListener -> "imagePerf"
         else -> return
      }

      sendLiveBuzzEvent(performanceType, extras)
   }

   fun trackPassiveEngagement(scope: EngagementEventScope) {
      addEngagementParams(scope)
      scope.setEngagementSource(feedType)
      scope.markVisible()
   }

   fun trackScrollEngagement(
      scope: EngagementEventScope,
      scrollDirection: String,
      scrollType: String,
      analyticsData: ProductAnalyticsData?
   ) {
      addEngagementParams(scope)
      analyticsData?.getExtras()?.let { scope.putEngagementParams(it) }

      scope.putEngagementParam("scroll_type", scrollType)
      scope.putEngagementParam("scroll_direction", scrollDirection)
      scope.setEngagementSource(feedType)
      scope.markVisible()
   }

   private fun trackVideoPerf(
      videoPerfEventHandler: VideoPlayerListener?,
      loopCount: Int,
      currentDuration: Long?
   ) {
      // The handler gets the current position, ends, and receives the loop count, in this order,
      // before its data is sent.
      videoPerfEventHandler?.onSeek(currentDuration)
      videoPerfEventHandler?.onEnded()
      videoPerfEventHandler?.onDroppedFrames(loopCount)
      videoPerfEventHandler?.onPositionChanged(currentDuration)
      sendPerfEvent(videoPerfEventHandler)
   }

   private fun resetCounters() {
      refreshIndex = 0
      accumulatedFeedDepth = 0
   }

   private fun addEngagementParams(scope: EngagementEventScope?) {
      scope?.putEngagementParams(buildCommonParams())
   }

   /**
    * Returns null when analyticsData or its extras are null. A missing position or duration is
    * sent as the string "null".
    */
   private fun buildVideoProgressMap(
      analyticsData: MediaAnalytics?,
      uiProgressData: UiProgressData?,
      loopCount: Int
   ): Map<String, String?>? = analyticsData?.getExtras()
      ?.let { extras ->
         extras +
            ("previewTime" to uiProgressData?.position.toString()) +
            ("loopCount" to loopCount.toString()) +
            ("totalDuration" to uiProgressData?.duration.toString())
      }

   private fun buildSessionIdMap(): Map<String, String> = buildMap {
      // Only ids that have been set are included, so a fresh instance yields an empty map.
      liveSession?.userId?.let { put("live_buzz_session_id", it) }
      discoverSessionId?.let { put("discover_session_id", it) }
      topicSessionId?.let { put("topic_session_id", it) }
      lxSessionId?.let { put("lx_session_id", it) }
   }

   /**
    * -1 marks an unknown start time and is returned unchanged rather than subtracted from the
    * clock.
    */
   private fun elapsedSince(time: Long): Long = if (time != -1L) System.currentTimeMillis() - time else -1L

   private fun sendLiveBuzzEvent(eventType: String, eventMap: Map<String, String?>) {
      // Performance events go out as a DebugEvent under the "live_buzz" category, with the
      // handler's extras as ext.
      val event = DebugEvent(
         eventType, null, "live_buzz", null, ext = eventMap
      )
      analyticsManager.insertEvent(event)
   }
}
