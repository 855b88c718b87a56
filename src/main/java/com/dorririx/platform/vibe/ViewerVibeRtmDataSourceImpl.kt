package com.dorririx.platform.vibe

import android.content.Context
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.datasource.ViewerLiveRepository
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import du.ChannelMessageRequest
import et.RtmDataSource
import gu.ChannelDataEvent
import hp.VibeEventListener
import hq.LiveListener
import iq.VibeRtmDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.encodeToString
import l6.LiveMessage
import mp.MessagingDataSource
import np.VibeEvent
import rr.FollowEventHandler
import rr.FollowListener
import rr.FollowStateHandler
import zi.createLiveClientConfig

class ViewerVibeRtmDataSourceImpl(
    private val context: Context,
    private val appSerializer: AppSerializer,
    private val messagingDataSource: MessagingDataSource
) : VibeRtmDataSource {

    /**
     * The !! throws on first access if componentFlow is still null.
     */
    private val liveEventsLogger by lazy { PlatformComponentHolder.componentFlow!!.invoke().liveEventsLogger() }
    private val liveClientDataSource by lazy { PlatformComponentHolder.componentFlow!!.invoke().liveClientDataSource() }
    private val liveFeatReg by lazy {
        FeatureRegistriesComponentHolder.component().liveFeatureGates
    }
    private val rtmDataSource: RtmDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().flairRtmDataSourceEager()
    }

    private val rtmDataSource2: RtmDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().flairRtmDataSourceLazy()
    }

    private val rtcDataSource: FollowListener by lazy { FollowListener(FollowEventHandler(), FollowStateHandler()) }
    /**
     * Built once, on first access, from the listener set at that moment. If liveListener is null
     * then, the null result is cached and a later setLiveListener does not rebuild it.
     */
    private val viewerLiveRepository: ViewerLiveRepository? by lazy {
        VibeEntityMapper
            .toGcEntity(liveListener)
            ?.let {
                ViewerLiveRepository(
                    gcEntity = it,
                    clientDataSource = clientDataSource,
                    flairRtmDataSourceEager = rtmDataSource,
                    flairRtmDataSourceLazy = rtmDataSource2,
                    flairRtcDataSourceEager = rtcDataSource,
                    mutex = Mutex()
                ).also {
                    it.setup(includeRtm = true)
                }
            }
    }
    /**
     * Follows viewerRepository: null and cached as null whenever the repository could not be
     * built, which makes sendMessage and updateAttributes no-ops.
     */
    private val rtmOperations: RtmOperations? by lazy {
        viewerRepository?.let {
            RtmOperations(it.channelEntity().channelId, eventManager = it.eventManager(), it.messageHandler())
        }
    }

    private val clientDataSource
        get() = liveClientDataSource

    private var scope: CoroutineScope? = null

    var liveListener: LiveListener? = null
        private set

    var eventListener: VibeEventListener? = null
        private set

    private val viewerRepository
        get() = viewerLiveRepository

    private suspend fun initRepository() {
        viewerRepository?.initialize()
    }

    private fun observeLiveRtms() {
        // Each flow gets its own coroutine because collectLatest suspends until its flow
        // completes, so collectors in one coroutine would run one after another.
        scope?.launch {
            viewerRepository?.observeRtm()
        }
        scope?.launch {
            viewerRepository?.rtmMessageFlow()?.collectLatest {
                eventListener?.onMessage(it?.payload())
            }
        }
        scope?.launch {
            viewerRepository?.rtmResultFlow()?.collectLatest {
                eventListener?.onResult(it)
            }
        }
        scope?.launch {
            viewerRepository?.liveEventFlow()?.collectLatest {
                // Only ChannelDataEvent values are forwarded. Other event types are dropped.
                if (it is ChannelDataEvent) eventListener?.onEvent(VibeEvent("hinf_", it.data()))
            }
        }
        updateAttributes()
    }

    override suspend fun close() {
        messagingDataSource.close()
        liveClientDataSource.destroy()
        viewerRepository?.release()
        // The scope is cancelled last, so its collectors stay active while the sources above are
        // closed.
        scope?.cancel()
    }

    override suspend fun open() {
        // Without a listener there is no repository to build, so nothing is opened.
        liveListener ?: return
        // A new scope is created after close() cancelled the old one. SupervisorJob keeps one
        // failing collector from cancelling the others.
        if (scope == null || (scope?.isActive == false)) scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        clientDataSource.initialize(context, createLiveClientConfig(liveFeatReg), liveEventsLogger)
        messagingDataSource.open()
        initRepository()
        observeLiveRtms()
    }

    override fun updateAttributes() {
        scope?.launch {
            rtmOperations?.channelOperations()?.messageOperations()?.updateAttributes()
        }
    }

    override fun sendMessage(message: LiveMessage?) {
        message ?: return
        val text = try {
            val serializer = appSerializer.json()
            serializer.encodeToString(message)
        } catch (e: Exception) {
            null
        }
        // A serialization failure (null) or empty text drops the message silently. The check also
        // makes text!! non-null.
        if (text.isNullOrEmpty().not()) {
            val m = ChannelMessageRequest(
                text!!, message.type(), message.senderId(), message.extras()
            )
            rtmOperations?.channelOperations()?.messageOperations()?.sendMessage(m)
        }
    }

    override fun setLiveListener(listener: LiveListener?) {
        liveListener = listener
    }

    override fun setEventListener(listener: VibeEventListener?) {
        eventListener = listener
    }
}
