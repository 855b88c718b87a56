/*
 * Implements ReminderBridge for WebView JavaScript through @JavascriptInterface methods. Each
 * method blocks the calling thread with runBlocking, launches a coroutine on the given scope and
 * joins it, so that coroutine's work is finished when the method returns. isReminded turns a JSON
 * list of streams into a JSON map from stream id to reminder status. remindMe parses one Streamer,
 * stores it through the helper, starts the remote reminder and logs an analytics event.
 */
package com.dorririx.homeImpl.shop

import android.webkit.JavascriptInterface
import com.dorririx.common.gson.GsonParser
import com.dorririx.homeImpl.shop.model.Streamer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LiveBridge(private val scope: CoroutineScope) :
    ReminderBridge {

    /**
     * Built on the first remindMe call and shares this bridge's scope.
     */
    private val remindMeUseCase by lazy { RemindMeUseCase(scope) }

    private inline val reminderHelper: ActionFactory?
        get() = null

    @JavascriptInterface
    override fun isReminded(json: String?): String? {
        // Set inside the launched coroutine; the join below makes it ready before the return.
        var result: String? = null
        runBlocking {
            scope.launch {
                val responseMap = HashMap<String, Boolean?>()
                val streamIds = GsonParser.fromJsonList(json, StreamInfo2::class.java)
                // Unparseable input gives the JSON of an empty map, not null.
                if (streamIds == null) {
                    result = GsonParser.toJson2(responseMap)
                    return@launch
                }

                streamIds.forEach {
                    responseMap[it.streamId] = reminderHelper!!.isReminderAdded(it.streamId, it.scheduledTime)
                }

                result = GsonParser.toJson2(responseMap)
            }.join()
        }

        return result
    }

    @JavascriptInterface
    override fun remindMe(json: String?): Boolean {
        // Null or unparseable JSON returns false before any coroutine starts.
        val streamer = GsonParser.fromJson(json, Streamer::class.java) ?: return false
        runBlocking {
            scope.launch {
                reminderHelper!!.insertAndDeleteStaleStreams(streamer.streamId, streamer.timeStamp)

                // This launches its own IO coroutine, so the join does not wait for the network
                // call.
                remindMeUseCase.onRemindMeClick(streamer)
            }.join()

            MoEngageLiveLogger().logRemindMeEvent(streamer)
        }
        return true
    }

    companion object {
        const val DEFAULT_LIMIT = 8
    }
}
