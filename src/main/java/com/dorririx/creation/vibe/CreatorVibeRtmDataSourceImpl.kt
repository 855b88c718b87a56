/*
 * Bridges a live repository's real-time comment and event flows to a CommentListener, and
 * publishes outgoing comments as serialized channel messages. open() creates a main-thread
 * coroutine scope, marks the repository's RTM as active, opens the paging source and starts the
 * collectors. close() closes the paging source and cancels the scope, which ends every collector.
 * The listener set through setListener decides which incoming comments are stored and receives
 * hint events.
 */
package com.dorririx.creation.vibe

import com.dorririx.common.live.data.BaseLiveRepository
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import app.messaging.ChannelMessageRequest
import gu.HintEvent
import com.dorririx.platform.live.page.presentation.viewlistener.CommentListener
import hp.CreatorVibeRtmDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import com.dorririx.core.rtmmodel.RtmMessage
import mp.PagingStrategy
import np.EventPayload

class CreatorVibeRtmDataSourceImpl(private val repository: BaseLiveRepository?,
    private val rtmOperations: RtmOperations?,
    private val appSerializer: AppSerializer,
    private val messagingDataSource: PagingStrategy
) : CreatorVibeRtmDataSource {

    var listener: CommentListener? = null
        private set
    private var scope : CoroutineScope? = null

    override suspend fun open() {
        if(scope?.isActive != true)
            // SupervisorJob keeps a failure in one collector from cancelling the other, and a
            // scope cancelled by close() is replaced here on the next open().
            scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        repository?.setRtmActive(true)
        messagingDataSource.open()
        observeCommentRtm()
    }

    override suspend fun close() {
        messagingDataSource.close()
        scope?.cancel()
    }

    override fun setListener(listener: CommentListener?) {
        this.listener = listener
    }

    private fun observeCommentRtm() {
        scope?.launch {
            repository?.commentFlow()?.collect {
                // Only comments the listener explicitly lets through are added
                val filter = listener?.isFiltered(it?.userId())
                // With no listener set, filter is null, so nothing is added until setListener is
                // called.
                if (it != null && filter == false)
                    repository.addComment(it)
            }
        }
        scope?.launch {
            repository ?: return@launch
            repository.agoraEventFlow()?.collect {
                // Only a HintEvent is forwarded, wrapped with the "hinf_" key, and other event
                // types are ignored.
                when (it) {
                    is HintEvent -> listener?.onEvent(EventPayload("hinf_", it.hint()))
                }
            }

        }
        updateAttributes()
    }

    override fun updateAttributes() {
        // Does nothing before open() has created a scope.
        scope?.launch {
            rtmOperations?.channelOperations()?.channelEntity()?.updateAttributes()
        }
    }

    override fun publishComment(rtmMessage: RtmMessage?) {
        // If encoding throws, the payload stays null and the message is still sent with the sender
        // fields.
        var newPayload: String? = null
        try {
            newPayload = appSerializer.json().encodeToString(rtmMessage)
        } catch (e: Exception) {
            println("Exception in parsing ${rtmMessage.toString()}")
        }
        rtmOperations?.channelOperations()?.channelEntity()?.sendMessage(
            ChannelMessageRequest(newPayload, rtmMessage?.messageType(), rtmMessage?.senderId(), rtmMessage?.senderName()).also {
                it.setMessageId(rtmMessage?.messageId())
            })
    }
}
