/*
 * Parses each text message from an RTM data source and passes it on to a messaging data source.
 * Messages of type "cw" wait in a buffer and are published as the HLS frame timestamp flow reaches
 * them; all other parsed messages are published at once on this instance's coroutine scope. open()
 * must run first, because it creates that scope and installs the mediating listener, and close()
 * cancels the scope. Channel attributes and results go on to whatever listener setListener last
 * stored.
 */
package com.dorririx.libVibeViewerImp.remote

import channel.ChannelAttribute
import com.dorririx.lib_serialization.AppSerializer
import interaction.VibeTimedInteraction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import message.MessageParser
import message.VibeInteractionMessage
import messaging.MessagingDataSource
import rtm.HlsFrameTsFlow
import rtm.VibeListener
import rtm.VibeRtmDataSource
import session.VibeSession

class VibeTimedInteractionRTMDSImpl(
    private val vibeRtmDataSource: VibeRtmDataSource,
    private val appSerializer: AppSerializer,
    private val messagingDataSource: MessagingDataSource,
    private val hlsFrameTsFlow: HlsFrameTsFlow,
    private val defaultDispatcher: CoroutineDispatcher
) :
    VibeTimedInteraction {

    private var latestSession: VibeSession? = null
    /**
     * Stays null until open(), and while it is null the launches below start nothing.
     */
    private var scope: CoroutineScope? = null
    var vibeListener: VibeListener? = null
        private set

    override suspend fun close() {
        vibeRtmDataSource.close()
        // Cancelling the scope also stops the timed collector and any pending publishes; clearing
        // timedEventJob lets the next "cw" message start a fresh collector after a later open().
        scope?.cancel()
        timedEventJob = null
    }

    override suspend fun open() {
        // An active scope is reused, so repeated open() calls keep running jobs; a scope cancelled
        // by close() is replaced.
        if(scope == null || scope?.isActive == false) {
            scope = CoroutineScope(defaultDispatcher + SupervisorJob())
        }
        vibeRtmDataSource.open()
        vibeRtmDataSource.setListener(mediatorListener)
    }

    override fun disconnect() {
        vibeRtmDataSource.disconnect()
    }

    override fun sendMessage(message: VibeInteractionMessage?) {
        vibeRtmDataSource.sendMessage(message)
    }

    override fun setSession(value: VibeSession?) {
        latestSession = value
        (vibeRtmDataSource as? VibeTimedInteraction)?.setSession(value)
    }

    private var timedEventJob: Job? = null
    private val messageBuffer = MessageBuffer(10)
    private val mutex = Mutex()

    private fun initiateTimedEventListener() {
        // tryLock does not wait: if another caller holds the lock, this call returns without
        // launching, so two callers cannot each start a collector.
        if (mutex.tryLock()) {
            timedEventJob?.cancel()
            timedEventJob = scope?.launch {
                hlsFrameTsFlow.timestampFlow().collectLatest { hlsTimestamp ->
                    if (hlsTimestamp != -1L) {
                        messageBuffer.messageAt(hlsTimestamp)?.let { message ->
                            messagingDataSource.publish(message)
                        }
                        // if no more messages remaining to process then cancel job
                        if (messageBuffer.size() == 0) {
                            timedEventJob?.cancel()
                            timedEventJob = null
                        }
                    }
                    delay(200L)
                }
            }
            mutex.unlock()
        }
    }

    /**
     * Lazy, so the listener object is built on first use, in open().
     */
    private val mediatorListener by lazy {
        object : VibeListener {
            override fun onNewMessage(message: String?): Boolean {
                if (message != null) {
                    val parsed = try {
                        // A parse failure is logged and becomes null, so onNewMessage returns
                        // false, just as it does for a null message.
                        appSerializer.format().b(MessageParser(), message)
                    } catch (e: Exception) {
                        println("Exception in parsing message ${e.message} for $message")
                        null
                    }
                    parsed?.let { msg ->
                        // "cw" messages are buffered and released against the HLS frame timestamp
                        if (msg.type == "cw") {
                            messageBuffer.add(msg)
                            // A collector starts only when none is running; later "cw" messages
                            // simply join the buffer.
                            if (timedEventJob == null) {
                                initiateTimedEventListener()
                            }
                        } else {
                            // Publishing runs asynchronously, so true is returned before the
                            // message is published.
                            scope?.launch {
                                messagingDataSource.publish(msg)
                            }
                        }
                        return true
                    }
                }
                return false
            }

            override fun onChannelAttribute(channelAttribute: ChannelAttribute) {
                // Forwarded to the outer listener; it is dropped if none is set.
                this@VibeTimedInteractionRTMDSImpl.vibeListener?.onChannelAttribute(channelAttribute)
            }

            override fun onResult(result: Result<Any>) {
                this@VibeTimedInteractionRTMDSImpl.vibeListener?.onResult(result)
            }
        }
    }

    override fun setListener(listener: VibeListener?) {
        this.vibeListener = listener
    }

}
