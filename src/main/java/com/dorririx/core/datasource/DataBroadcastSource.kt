package com.dorririx.core.datasource

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.models.BroadCastData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object DataBroadcastSource {

    private val flows = ConcurrentHashMap<String, MutableSharedFlow<BroadCastData?>>()

    /**
     * Keys listed here get no replay, so collectors only see events emitted after they start; any
     * other key replays its latest value.
     */
    private val replayCounts = ArrayMap<String, Int>() // Mapping for replay counts

    init {
        // Initialize the replayCounts mapping with the appropriate values
        replayCounts["in_app_data"] = 0
        replayCounts["STORY_INTERACTION"] = 0
        replayCounts["guest_login"] = 0
        replayCounts["on_deeplink_received"] = 0
        replayCounts["cart_item_count_data"] = 0
        // Add more key-value pairs for other shared flow variables as needed
    }


    private suspend fun emitData(type : String, broadCastData: BroadCastData?){

        // A null payload is emitted as null, so collectors must accept null.
        val message = if (broadCastData!=null) GsonParser.convert(broadCastData, BroadCastData::class.java) else null

        flowFor(type)?.emit(message)
    }

    /**
     * Retrieves the replay count for the given key.
     *
     * @param key The key for which to retrieve the replay count.
     * @return The replay count for the specified key. If the key is not found, the default value is 1.
     */
    private fun replayCountFor(key: String): Int {
        return replayCounts[key] ?: 1
    }

    fun broadcastData(type : String, broadCastData: BroadCastData?){
        // Emits asynchronously and returns at once; with replay 0 and no active collector, the
        // value is dropped.
        GlobalScope.launch {
            emitData(type, broadCastData)
        }
    }

    fun flowFor(type: String): MutableSharedFlow<BroadCastData?>? {
        if (flows.containsKey(type)){
            return flows[type]
        }
        else {
            // Replay size is fixed when the flow for a type is first created; later changes to
            // replayCounts do not affect it.
            val created = MutableSharedFlow<BroadCastData?>(replay = replayCountFor(type))
            return flows.putIfAbsent(type, created) ?: created
        }
    }

    fun liveDataFor(eventType: String): LiveData<BroadCastData?>? {
        val flow = flowFor(eventType)
        return flow?.asLiveData()
    }

}
