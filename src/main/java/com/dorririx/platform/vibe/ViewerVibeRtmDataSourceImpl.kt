package com.dorririx.platform.vibe

import android.content.Context
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.datasource.ViewerLiveRepository
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import app.messaging.ChannelMessageRequest
import datasource.AbstractRtmDataSource
import datasource.IRtcDataSource
import interaction.messages.InteractionMessage
import live.attributes.ChannelAttribute
import live.events.HostUserMetaEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.builtins.nullable
import mapper.liveConfigOf
import org.koin.java.KoinJavaComponent
import vibe.VibeInteractionRepository
import vibe.canvas.CanvasMessageHandler
import vibe.canvas.CanvasPlayer

/**
 * The viewer's side of a vibe's live channel (VibeRtmDataSourceType.VIEWER_LIVE): joins the
 * channel of the spec set with setLiveListener, hands the messages and host attributes read there
 * to the canvas's message handler and sends the viewer's interactions out on it.
 */
class ViewerVibeRtmDataSourceImpl(
    private val context: Context,
    private val appSerializer: AppSerializer,
    private val messagingDataSource: VibeInteractionRepository
) : CanvasPlayer {

    /**
     * The !! throws on first access if componentFlow is still null.
     */
    private val liveEventsLogger by lazy { PlatformComponentHolder.componentFlow!!.invoke().liveEventsLogger() }
    private val liveClientDataSource by lazy { PlatformComponentHolder.componentFlow!!.invoke().liveClientDataSource() }
    private val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.component().liveFeatureGates
    }
    private val rtmDataSource: AbstractRtmDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().dynamicLiveRtmDataSource()
    }

    private val rtmDataSource2: AbstractRtmDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().dynamicLiveRtmDataSource()
    }

    private val rtcDataSource: IRtcDataSource by lazy { KoinJavaComponent.get<IRtcDataSource>(IRtcDataSource::class.java) }
    /**
     * Built once, on first access, from the spec set at that moment. If liveListener is null
     * then, the null result is cached and a later setLiveListener does not rebuild it.
     */
    private val viewerLiveRepository: ViewerLiveRepository? by lazy {
        liveListener
            ?.let {
                ViewerLiveRepository(
                    it,
                    clientDataSource,
                    rtmDataSource,
                    rtmDataSource2,
                    rtcDataSource,
                    Mutex()
                ).also {
                    it.setRouteEventsToFlow(true)
                }
            }
    }
    /**
     * Follows viewerRepository: null and cached as null whenever the repository could not be
     * built, which makes sending and updateAttributes no-ops.
     */
    private val rtmOperations: RtmOperations? by lazy {
        viewerRepository?.let {
            RtmOperations(liveListener?.channelId, it.rtmChannelDataSource)
        }
    }

    private val clientDataSource
        get() = liveClientDataSource

    private var scope: CoroutineScope? = null

    var liveListener: LiveSpec? = null
        private set

    var eventListener: CanvasMessageHandler? = null
        private set

    private val viewerRepository
        get() = viewerLiveRepository

    private suspend fun initRepository() {
        viewerRepository?.openRtm()
    }

    private fun observeLiveRtms() {
        // Each flow gets its own coroutine because collect suspends until its flow completes, so
        // collectors in one coroutine would run one after another.
        scope?.launch {
            viewerRepository?.initiateReadDataSource()
        }
        scope?.launch {
            viewerRepository?.getVibeRtmEntityFlow()?.collect { rtm ->
                // A message the handler does not take is handed back to the repository's flows.
                if (eventListener?.canHandleMessage(rtm.text) == false) viewerRepository?.dispatchRtmMessage(rtm)
            }
        }
        scope?.launch {
            viewerRepository?.fetchEvents()?.collect {
                // Only host attribute events are forwarded. Other event types are dropped.
                if (it is HostUserMetaEvent) eventListener?.handleChannelAttribute(ChannelAttribute("hinf_", it.data))
            }
        }
        updateAttributes()
    }

    override suspend fun pause() {
        messagingDataSource.stop()
        liveClientDataSource.isReady()
        viewerRepository?.close()
        // The scope is cancelled last, so its collectors stay active while the sources above are
        // closed.
        scope?.cancel()
    }

    override suspend fun play() {
        // Without a spec there is no repository to build, so nothing is opened.
        liveListener ?: return
        // A new scope is created after pause() cancelled the old one. SupervisorJob keeps one
        // failing collector from cancelling the others.
        if (scope == null || (scope?.isActive == false)) scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        clientDataSource.initialize(context, null, liveConfigOf(liveFeatReg), liveEventsLogger)
        messagingDataSource.start()
        initRepository()
        observeLiveRtms()
    }

    fun updateAttributes() {
        scope?.launch {
            rtmOperations?.channelOperation?.syncChannelAttributes()
        }
    }

    override fun onInteraction(vibeInteractionMessage: InteractionMessage?) {
        val message = vibeInteractionMessage ?: return
        val text = try {
            appSerializer.json.encodeToString(InteractionMessage.serializer().nullable, message)
        } catch (e: Exception) {
            null
        }
        // A serialization failure (null) or empty text drops the message silently. The check also
        // makes text!! non-null.
        if (text.isNullOrEmpty().not()) {
            val request = ChannelMessageRequest(
                text!!, message.type, message.createdByUserId, message.id
            )
            request.replyId = message.label
            rtmOperations?.channelOperation?.sendMessage(request)
        }
    }

    override fun destroy() {
        scope?.cancel()
    }

    fun setLiveListener(listener: LiveSpec?) {
        liveListener = listener
    }

    override fun setMessageHandler(messageHandler: CanvasMessageHandler?) {
        eventListener = messageHandler
    }
}
