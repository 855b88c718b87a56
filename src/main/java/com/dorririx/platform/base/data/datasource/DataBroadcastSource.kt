/*
 * An in-process event bus keyed by string type, with one MutableSharedFlow per type created on
 * first use. broadcastData emits on GlobalScope after passing the payload through GsonParser.
 * getLiveData exposes the same flow to observers, so senders and observers meet only through the
 * type key.
 */
package com.dorririx.platform.base.data.datasource

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.base.data.models.BroadCastData

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object DataBroadcastSource {
    /**
     * A concurrent map, because flows can be created both from callers and from GlobalScope
     * coroutines on other threads.
     */
    private val broadcastFlows = ConcurrentHashMap<String, MutableSharedFlow<BroadCastData?>>()

    private suspend fun emitToFlow(type: String, broadCastData: BroadCastData?) {
        // Null is emitted as is; a non-null payload is converted by GsonParser with BroadCastData
        // as the target type.
        val data = if (broadCastData != null) GsonParser.convert(broadCastData, BroadCastData::class.java) else null
        getOrCreateFlow(type)?.emit(data)
    }

    /**
     * Types listed here get replay 0. An in_app_data event sent before anyone observes it is not
     * delivered later.
     */
    private val bufferSizes = ArrayMap<String, Int>().apply {
        put("in_app_data", 0)
        put("STORY_INTERACTION", 0)
        put("guest_login", 0)
        put("on_deeplink_received", 0)
        put("cart_item_count_data", 0)
    }

    private fun getBufferSize(type: String): Int {
        // Types not listed replay their latest value to each new collector.
        return bufferSizes[type] ?: 1 // Default buffer size of 1
    }

    fun broadcastData(type: String, broadCastData: BroadCastData?) {
        GlobalScope.launch {
            emitToFlow(type, broadCastData)
        }

    }

    fun getOrCreateFlow(type: String): MutableSharedFlow<BroadCastData?>? {
        return if (broadcastFlows.containsKey(type)) {
            broadcastFlows[type]
        } else {
            // The single constructor argument is the replay count. There is no extra buffer, so
            // with replay 0 an emit waits for active collectors or is dropped when there are none.
            val created = MutableSharedFlow<BroadCastData?>(getBufferSize(type))
            // The containsKey check is not atomic. putIfAbsent keeps the first flow stored, and a
            // racing thread gets that flow instead of its own.
            broadcastFlows.putIfAbsent(type, created) ?: created
        }
    }

    fun getLiveData(eventType: String): LiveData<BroadCastData?>? {
        // asLiveData collects the flow only while the LiveData has active observers.
        return getOrCreateFlow(eventType)?.asLiveData()
    }
}
