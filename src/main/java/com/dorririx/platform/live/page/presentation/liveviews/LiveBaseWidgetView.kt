/*
 * Abstract live-story widget view that builds a LiveStoryController and a data binding in
 * initWidget, then drives playback through the widget lifecycle. The lifecycle callbacks route
 * start, resume and pause into this view, which forwards each one to every direct child that is a
 * BaseLiveHeaderView; resume and pause do that forwarding inside the widget coroutine scope. A
 * private resumed flag lets resume and pause run only on a real change of state. While resumed,
 * volume is copied both ways between the HLS player controller and the context trailer video.
 * Subclasses supply the trailer view, how playback stops and how an HLS player is attached.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.children
import app.gating.LiveFeatureGates
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.core.live.profanity.StopWordsDao
import com.dorririx.platform.live.context_trailer.views.LiveContextTrailerView
import com.dorririx.platform.live.page.data.datasource.LiveConsumeRemoteOperations
import com.dorririx.platform.live.page.data.datasource.LiveConsumeRemoteOperationsImpl
import com.dorririx.platform.live.page.domain.LiveStoryController
import com.dorririx.platform.live.page.presentation.liveviews.databinding.LifeStoryWidgetDataBinding
import com.dorririx.platform.live.page.presentation.viewlistener.LiveStoryViewListener
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import reporting.ErrorReporter
import liveconfig.LiveWidgetViewConfig
import com.dorririx.homeImpl.shop.HlsPlayer
import liveheader.BaseLiveHeaderView
import livewidget.LiveStoryWidget
import widgetcore.LiveWidget
import lifecycle.WidgetLifecycle
import widgetcore.WidgetLifecycleCallbacks

abstract class LiveBaseWidgetView : BaseLiveHeaderView, LiveWidget<LiveWidgetViewConfig, LiveStoryViewListener>, LiveStoryWidget {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    protected val liveFeatReg: LiveFeatureGates by lazy { FeatureRegistriesComponentHolder.get().liveFeatureGates }
    private val liveConsumeRemoteOperations: LiveConsumeRemoteOperations by lazy {
        LiveConsumeRemoteOperationsImpl
    }
    abstract val contextTrailerVideo: LiveContextTrailerView

    override val widgetLifecycle: WidgetLifecycle = object : WidgetLifecycleCallbacks {
        override fun onStart(lifecycle: WidgetViewLifecycle) {
            onStart()
        }

        override fun onResume(lifecycle: WidgetViewLifecycle) {
            // Tags error reports with the current channel before resuming; the id is null when no
            // config or story details are set.
            ErrorReporter.setChannelId(liveWidgetViewConfig?.liveStoryDet?.channelId)
            performResume()
        }

        override fun onPause(lifecycle: WidgetViewLifecycle) {
            performPause()
        }
    }

    override fun onStart() {
        children.forEach {
            if (it is BaseLiveHeaderView) it.onStart()
        }
    }

    /**
     * Each call launches two collectors: the first pushes player volume into the trailer, and the
     * second pushes trailer volume into the player, skipping nulls.
     */
    private fun observeVolume() {
        widgetCoroutineScope?.launch {
            liveStoryController?.getHlsPlayerController()?.volume?.collectLatest {
                contextTrailerVideo.setVolume(it)
            }
        }
        widgetCoroutineScope?.launch {
            // The trailer-to-player direction starts collecting only one second after the
            // player-to-trailer direction has started.
            delay(1000)
            contextTrailerVideo.volume?.collectLatest { volume ->
                volume ?: return@collectLatest
                liveStoryController?.getHlsPlayerController()?.setVolume(volume)
            }
        }
    }

    private var resumed = false

    override fun performPause() {
        // Pause is ignored unless a resume has run first.
        if (!resumed) return
        // Stores the player's current volume in the config before playback stops, so later readers
        // of the config see the last level.
        liveWidgetViewConfig?.volume = hlsPlayerController?.volume?.value

        liveStoryViewListener?.getLiveStreamViewListener()?.onViewPause()?.invoke()
        stopPlayback()
        widgetCoroutineScope?.launch {
            children.forEach {
                if (it is BaseLiveHeaderView) it.performPause()
            }
            // The flag is cleared only after the children have paused inside the coroutine, not
            // when performPause returns.
            resumed = false
            super.performPause()
        }
    }

    override fun performResume() {
        if (resumed) return
        // The flag is set before any other work, so a repeated resume call returns at the guard
        // above.
        resumed = true
        liveWidgetViewConfig?.volume = hlsPlayerController?.volume?.value

        liveStoryViewListener?.getLiveStreamViewListener()?.onStreamConfig(liveWidgetViewConfig)
        liveStoryViewListener?.getViewResumeListener()?.invoke(liveWidgetViewConfig)
        attachHlsPlayer(hlsPlayerController)
        super.performResume()
        observeVolume()
        // The binding's prepareResume runs before the children resume and finishResume runs after
        // all of them.
        widgetCoroutineScope?.launch {
            lifeStoryWidgetDataBinding?.prepareResume()
            children.forEach {
                if (it is BaseLiveHeaderView) it.performResume()
            }
            lifeStoryWidgetDataBinding?.finishResume()
        }
    }

    abstract fun stopPlayback()


    abstract fun attachHlsPlayer(hlsPlayerController: HlsPlayer?)

    override var liveWidgetViewConfig: LiveWidgetViewConfig? = null
    override var liveStoryViewListener: LiveStoryViewListener? = null
    var profanityDao: StopWordsDao? = null
    var inviteStateMachineOperations: InviteStateMachineOperations? = null
    var mutex: Mutex? = null
    lateinit var liveClientDataSource: LiveClientDataSource

    override var liveStoryController: LiveStoryController? = null
    var lifeStoryWidgetDataBinding: LifeStoryWidgetDataBinding? = null
    var hlsPlayerController: HlsPlayer? = null

    /**
     * hlsPlayerController, profanityDao, inviteStateMachineOperations and mutex are read here and
     * must be set beforehand. liveClientDataSource must also be assigned first, or the lateinit
     * access throws. A null channelInfo throws at the !! operator.
     */
    override fun initWidget(widgetConfig: LiveWidgetViewConfig) {
        liveWidgetViewConfig = widgetConfig
        liveStoryController = LiveStoryController(
            widgetCoroutineScope, widgetConfig.channelInfo!!, widgetConfig.cbUserDet,
            profanityDao, inviteStateMachineOperations,
            liveFeatReg,
            hlsPlayerController,
            liveConsumeRemoteOperations, mutex, liveClientDataSource
        )
        // Passes this view twice, once for each of two parameters of the binding.
        lifeStoryWidgetDataBinding = LifeStoryWidgetDataBinding(context, this, this, liveFeatReg)
        children.forEach {
            if (it is BaseLiveHeaderView) it.attachWidget()
        }
    }


    override fun attachStoryViewListener(liveStoryViewListener: LiveStoryViewListener?) {
        this.liveStoryViewListener = liveStoryViewListener
    }

    /**
     * param is not used; the new config replaces the old one and each header child is refreshed
     * through updateWidget.
     */
    override fun onWidgetConfigChanged(widgetConfig: LiveWidgetViewConfig, param: Any?) {
        liveWidgetViewConfig = widgetConfig
        children.forEach {
            if (it is BaseLiveHeaderView) it.updateWidget()
        }
    }
}
