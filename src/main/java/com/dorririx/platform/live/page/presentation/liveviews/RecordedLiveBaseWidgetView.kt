/*
 * Abstract Android view for a recorded live widget that keeps the widget config, a story
 * controller, a data binding and an HLS player, and passes lifecycle and binding events on to its
 * child live widget and header views. bind derives a LiveWidgetViewConfig, builds the controller
 * and data binding, then binds each child; update replaces both configs and refreshes the
 * children. The widgetLifecycle callbacks route start, resume and pause into onStart,
 * performResume and performPause. The resumed flag makes sure resume and pause alternate.
 * Subclasses supply pausePlayback and bindHlsPlayer.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet

import androidx.core.view.children

import featureregistry.FeatureRegistry4

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.platform.live.page.data.datasource.LiveConsumeRemoteOperations
import com.dorririx.platform.live.page.data.datasource.LiveConsumeRemoteOperationsImpl
import com.dorririx.platform.live.page.domain.RecordedLiveStoryController
import com.dorririx.platform.live.page.presentation.liveviews.databinding.RecordedLiveWidgetDataBinding
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle

import reporting.ErrorReporter

import kotlinx.coroutines.launch

import liveconfig.LiveWidgetViewConfig
import widgetconfig.RecordedLiveWidgetViewConfig

import com.dorririx.homeImpl.shop.HlsPlayer

import liveheader.BaseLiveHeaderView
import widgetview.BaseLiveWidgetView
import widgetview.RecordedLiveWidget

import widget.LiveWidget
import widget.WidgetLifecycle
import widget.WidgetLifecycleCallbacks

abstract class RecordedLiveBaseWidgetView(
        context: Context,
        attrs: AttributeSet?
) : BaseLiveWidgetView(context, attrs), LiveWidget<RecordedLiveWidgetViewConfig, LiveStoryViewListener>,
        RecordedLiveWidget {

    // Guards against repeated resume/pause calls
    private var resumed = false

    /**
     * Read on every pause and resume to store the playback position in liveWidgetViewConfig, and
     * handed to bindHlsPlayer on each resume; while null, the stored position becomes null.
     */
    var hlsPlayerController: HlsPlayer? = null
    /**
     * Created in bind; its onPreResume and onPostResume bracket the child resumes, and before bind
     * both calls are skipped because this is null.
     */
    var recordedLiveWidgetDataBinding: RecordedLiveWidgetDataBinding? = null
    /**
     * Rebuilt on every bind from the widget coroutine scope, the new config and the remote
     * operations; update leaves the existing controller in place.
     */
    override var recordedLiveStoryController: RecordedLiveStoryController? = null

    override var liveStoryViewListener: LiveStoryViewListener? = null
    override var recordedLiveWidgetViewConfig: RecordedLiveWidgetViewConfig? = null

    /**
     * Resolved on first use, which is when bind constructs the data binding.
     */
    val liveFeatReg: FeatureRegistry4 by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureRegistry()
    }

    /**
     * The lazy value is always the LiveConsumeRemoteOperationsImpl object.
     */
    private val liveConsumeRemoteOperations: LiveConsumeRemoteOperations by lazy { LiveConsumeRemoteOperationsImpl }

    override val widgetLifecycle: WidgetLifecycle = object : WidgetLifecycleCallbacks {
        override fun onStart(lifecycle: WidgetViewLifecycle) {
            this@RecordedLiveBaseWidgetView.onStart()
        }

        override fun onResume(lifecycle: WidgetViewLifecycle) {
            // The channel id is reported before resuming and is null if no config has been bound
            // yet.
            ErrorReporter.reportChannelId(recordedLiveWidgetViewConfig?.liveStoryDet?.channelId)
            performResume()
        }

        override fun onPause(lifecycle: WidgetViewLifecycle) {
            performPause()
        }
    }
    /**
     * The playback position is saved and the pause callback gets the config before playback stops.
     * The flag is cleared synchronously, so a resume arriving before the coroutine runs is not
     * ignored.
     */
    override fun performPause() {
        if(!resumed) return
        liveWidgetViewConfig?.currentPosition = hlsPlayerController?.getPlaybackPosition()?.value
        liveStoryViewListener?.recordedLiveViewListener?.pauseCallback?.invoke(liveWidgetViewConfig)
        pausePlayback()
        resumed = false
        // super.performPause() runs only after every child has been paused, inside the widget
        // coroutine scope; it is skipped if a resume arrived in the meantime.
        widgetCoroutineScope?.launch {
            // If a resume got in first, the children are left running and the parent pause is
            // skipped.
            if(resumed) return@launch
            for(childView in children) {
                if(childView is BaseLiveWidgetView){
                    childView.performPause()
                }else if(childView is BaseLiveHeaderView){
                    childView.performPause()
                }
            }
            super.performPause()
        }
    }

    /**
     * Setting the flag first blocks re-entry. The listener receives the recorded config before the
     * resume callback fires. The player and the parent resume run synchronously, while children
     * resume later in the coroutine between onPreResume and onPostResume.
     */
    override fun performResume() {
        if(resumed) return
        resumed = true
        liveWidgetViewConfig?.currentPosition = hlsPlayerController?.getPlaybackPosition()?.value
        liveStoryViewListener?.recordedLiveViewListener?.setRecordedLiveWidgetViewConfig(recordedLiveWidgetViewConfig)
        liveStoryViewListener?.recordedLiveViewListener?.resumeCallback?.invoke(liveWidgetViewConfig)
        bindHlsPlayer(hlsPlayerController)
        super.performResume()
        widgetCoroutineScope?.launch {
            recordedLiveWidgetDataBinding?.onPreResume()
            for(childView in children) {
                if(childView is BaseLiveWidgetView){
                    childView.performResume()
                }else if(childView is BaseLiveHeaderView){
                    childView.performResume()
                }
            }
            recordedLiveWidgetDataBinding?.onPostResume()
        }
    }

    /**
     * Only forwards the start to children; this view does no start work of its own.
     */
    override fun onStart() {
        for(childView in children) {
            if(childView is BaseLiveWidgetView){
                childView.onStart()
            }else if(childView is BaseLiveHeaderView){
                childView.onStart()
            }
        }
    }

    override fun attachListener(listener: LiveStoryViewListener?) {
        liveStoryViewListener = listener
    }

    override fun bind(widgetConfig: RecordedLiveWidgetViewConfig) {
        recordedLiveWidgetViewConfig = widgetConfig
        // The shared config is rebuilt from the recorded config's fields, so the two stay in step
        // after each bind.
        liveWidgetViewConfig = with(widgetConfig) {
            LiveWidgetViewConfig(
                widgetType, widgetId, liveStoryDet, cbUserDet, channelInfo, hsInfo, commentSuggestions, followData
            )
        }

        recordedLiveStoryController = RecordedLiveStoryController(this@RecordedLiveBaseWidgetView.widgetCoroutineScope, recordedLiveWidgetViewConfig, liveConsumeRemoteOperations)

        recordedLiveWidgetDataBinding = RecordedLiveWidgetDataBinding(
                this@RecordedLiveBaseWidgetView.context, this, this, liveFeatReg
        )
        // Widget children get bindWidgetConfig and header children get attachWidget; children of
        // any other type are not touched.
        for(childView in children) {
            if(childView is BaseLiveWidgetView){
                childView.bindWidgetConfig()
            }else if(childView is BaseLiveHeaderView){
                childView.attachWidget()
            }
        }
    }

    /**
     * Unlike bind, this replaces only the two configs, keeping the current controller and data
     * binding.
     */
    override fun update(widgetConfig: RecordedLiveWidgetViewConfig, payload: Any?) {
        recordedLiveWidgetViewConfig = widgetConfig
        liveWidgetViewConfig = with(widgetConfig) {
            LiveWidgetViewConfig(
                widgetType, widgetId, liveStoryDet, cbUserDet, channelInfo, hsInfo, commentSuggestions, followData
            )
        }
        for(childView in children) {
            if(childView is BaseLiveWidgetView){
                childView.updateWidgetConfig()
            }else if(childView is BaseLiveHeaderView){
                childView.updateWidget()
            }
        }
    }

    /**
     * Called from performPause after the position is saved and the pause callback has run.
     */
    abstract fun pausePlayback()

    abstract fun bindHlsPlayer(hlsPlayer: HlsPlayer?)
}
