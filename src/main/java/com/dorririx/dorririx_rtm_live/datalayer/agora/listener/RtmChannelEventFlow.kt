/*
 * Converts messaging-channel callbacks into events pushed to the stream from getEventFlow. Text
 * messages become a message event. Channel attribute lists are mapped key by key through
 * toEventList, each non-null result is emitted, and every attribute update also ends with one
 * CommerceTilesEvent. onAttributesSynced emits with onEvent and passes its isSynced flag on, while
 * the suspending mOnSyncAttributes uses handleEvent and always reports synced.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.listener

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import live.events.AmaToggleEvent
import live.events.AvUserMetaEvent
import live.events.CommerceTilesEvent
import live.events.HostUserMetaEvent
import live.events.InteractionLoadedEvent
import live.events.LayoutChangedEvent
import live.events.MessageReceivedEvent
import live.events.MulticastSlotsEvent
import live.events.ProductPinnedEvent
import live.events.RequestBoardEvent
import live.events.StreamIdEvent
import app.events4.EventStream
import agora.support.AgoraLogger

interface RtmChannelEventFlow {
    fun getEventFlow(): EventStream

    fun onTextMessage(text: String?, userId: String?) {
        AgoraLogger.logMessageReceived(getEventFlow(), text)
        val event = MessageReceivedEvent(text, userId)
        getEventFlow().onEvent(event)
    }

    /**
     * Wraps the sync result, which may be null or a failure, in an InteractionLoadedEvent without
     * logging.
     */
    fun onSyncResult(result: Result<Any?>?) {
        getEventFlow().onEvent(InteractionLoadedEvent(result))
    }


    /**
     * A null list yields no attribute events, but the commerce tile event is still sent, with a
     * null value.
     */
    fun onAttributesSynced(attrList: List<ChannelAttribute>?, isSynced: Boolean) {
        AgoraLogger.logAttributesUpdated(attrList.toString())
        val events = toEventList(attrList)
        events?.forEach {
            if (it != null) {
                getEventFlow().onEvent(it)
            }
        }
        notifyCommerceTile(attrList, isSynced)
    }

    suspend fun mOnSyncAttributes(
            attrList: List<ChannelAttribute>?
    ) {
        var event: AgoraEvent?
        val events: List<AgoraEvent?> = toEventList(attrList) ?: run {
            notifyCommerceTile(attrList, true)
            return
        }
        for (index in events.indices) {
            event = events[index]
            if (event != null) {
                getEventFlow().handleEvent(event)
            }
        }
        notifyCommerceTile(attrList, true)

    }

    /* Maps each attribute to the event its key denotes; unknown keys give null. */
    fun toEventList(attrList: List<ChannelAttribute>?): List<AgoraEvent?>? {
        // The result is null exactly when attrList is null; otherwise it holds one entry per
        // attribute in the same order, with null for unmatched keys.
        val eventList: MutableList<AgoraEvent?>? = if (attrList != null) {
            ArrayList(attrList.size)
        } else {
            null
        }
        if (attrList != null) {
            attrList.forEach { attribute: ChannelAttribute ->
                eventList?.add(
                        if (attribute.key.startsWith(("RTM"))) {
                            MessageReceivedEvent(attribute.value, attribute.lastUpdateUserId)
                        } else {
                            // ama and mslot must match exactly, while the remaining keys match by
                            // prefix: hinf_7 gives HostUserMetaEvent and streamId2 gives
                            // StreamIdEvent.
                            when (attribute.key) {
                                "ama" -> {
                                    AmaToggleEvent(attribute.value)
                                }
                                "mslot" -> {
                                    MulticastSlotsEvent(attribute.value)
                                }
                                else -> {
                                    when {
                                        attribute.key.startsWith("hinf_") -> {
                                            HostUserMetaEvent(attribute.value)
                                        }
                                        attribute.key.startsWith("streamId") -> {
                                            StreamIdEvent(attribute.value)
                                        }
                                        attribute.key.startsWith("pinnedProduct") -> {
                                            ProductPinnedEvent(attribute.value)
                                        }
                                        attribute.key.startsWith("layoutMeta") -> {
                                            LayoutChangedEvent(attribute.value)
                                        }
                                        attribute.key.startsWith("requestBoard") -> {
                                            RequestBoardEvent(attribute.value)
                                        }
                                        attribute.key.startsWith("avMeta") -> {
                                            AvUserMetaEvent(attribute.value)
                                        }

                                        else -> {
                                            // Unknown keys, including commerceTile, map to null
                                            // here; the commerce tile is read separately by
                                            // notifyCommerceTile.
                                            null
                                        }
                                    }
                                }
                            }
                        }
                )
            }
        }

        return eventList
    }
    fun notifyCommerceTile(attrList: List<ChannelAttribute>?, isSynced: Boolean) {
        // lastOrNull keeps the last attribute whose key is exactly commerceTile, so with two such
        // entries the later value wins; with none or a null list the event carries null.
        val productTileValue = attrList?.lastOrNull { it.key == "commerceTile" }?.value
        getEventFlow().onEvent(CommerceTilesEvent(productTileValue, isSynced))
    }
}
