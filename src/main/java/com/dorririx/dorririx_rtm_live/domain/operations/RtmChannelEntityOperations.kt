/*
 * Implements the channel operations for one channelId by passing each call to the SDK client or
 * channel that the two data sources hold. Reads and removals suspend the caller in
 * suspendCancellableCoroutine until a result callback resumes it, and a null result becomes an
 * empty collection. Sends do not wait, and SendMessageCallback only logs their outcome. The one
 * implementation object is exposed through value.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmChannelDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.listener.toChannelAttribute
import kotlinx.coroutines.suspendCancellableCoroutine
import app.messaging.ChannelMessageRequest
import live.rtc.AbstractValueHolder
import agora.support.ResultCallback

class RtmChannelEntityOperations(
    val channelId: String?,
    val rtmChannelDataSource: RtmChannelDataSource,
    val rtmClientDataSource: RtmClientDataSource,
) : AbstractValueHolder<EntityOperations>() {

    private val entityOperation = object : EntityOperations {
        // A failed read resumes with null, so the caller gets an empty map instead of an
        // exception.
        override suspend fun getChannelAttributesMap() = suspendCancellableCoroutine {
            rtmClientDataSource.getRtmSdkClient().getChannelAttributes(
                channelId,
                GetChannelAttributesMapCallback(it)
            )
        } ?: emptyMap()


        override fun sendMessage(channelMessageRequest: ChannelMessageRequest) {
            sendChannelMessage(channelMessageRequest, SendMessageCallback())
        }

        override suspend fun removeAttributes(keys: List<String>) =
            suspendCancellableCoroutine {
                rtmClientDataSource.getRtmSdkClient().removeChannelAttributes(
                    channelId,
                    keys,
                    RemoveAttributesCallback(it)
                )
            }

        override suspend fun syncChannelAttributes() {
            // Sync returns without doing anything while the client is not ready. Otherwise the
            // listener receives the current attributes, or an empty list if the read failed.
            if (!rtmClientDataSource.getRtmSdkClient().isClientReady()) {
                return
            }
            val channelAttributes = getChannelAttributes()
            rtmChannelDataSource.rtmChannelListener.mOnSyncAttributes(
                channelAttributes
            )
        }

        override fun setAttributes(attributes: List<Pair<String, String>>) {
            // Each pair becomes a ChannelAttribute; for example, ("mode", "live") maps to the key
            // mode with the value live.
            val channelAttributes = attributes.map {
                it.toChannelAttribute()
            }
            rtmClientDataSource.getRtmSdkClient().onChannelAttributesUpdated(
                channelId,
                channelAttributes
            )
        }

        suspend fun getChannelAttributes() = suspendCancellableCoroutine {
            rtmClientDataSource.getRtmSdkClient().getChannelAttributes(
                channelId,
                GetChannelAttributesCallback(it)
            )
        } ?: emptyList()

        private fun sendChannelMessage(
            channelMessageRequest: ChannelMessageRequest,
            agoraCallback: ResultCallback<Boolean?>
        ) {
            rtmChannelDataSource.rtmSdkChannel.sendChannelMessage(
                channelMessageRequest,
                rtmClientDataSource.getRtmSdkClient(),
                agoraCallback
            )
        }

    }

    /**
     * Every read returns the same object, so all callers share one channelId and one pair of data
     * sources.
     */
    override val value: EntityOperations
        get() = entityOperation

}
