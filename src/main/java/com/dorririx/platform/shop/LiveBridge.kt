/*
 * Lets JavaScript in a web page check and set live-stream reminders. Each call parses its JSON
 * argument with GsonParser, runs the reminder work on the shared IO coroutine scope and blocks the
 * calling thread until that work finishes. isReminded answers with a JSON object mapping each
 * stream id to a flag, and remindMe returns whether its input parsed.
 */
package com.dorririx.platform.shop

import android.webkit.JavascriptInterface
import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.live.page.data.widgetconfig.Streamer
import com.dorririx.platform.live.page.domain.MoEngageLiveLogger
import com.dorririx.platform.live.page.domain.usecase.RemindMeUseCase
import com.dorririx.platform.utility.LiveReminderDaoHelper
import dao.RemindMeDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LiveBridge(
    remindMeDao: RemindMeDao
) : ReminderBridge {

    private val reminderHelper = LiveReminderDaoHelper(remindMeDao)
    /**
     * Shared by both bridge methods and handed to RemindMeUseCase, so their coroutines all run on
     * the IO dispatcher rather than the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val remindMeUseCase: RemindMeUseCase by lazy {
        RemindMeUseCase(scope)
    }

    companion object

    @JavascriptInterface
    override fun isReminded(json: String): String? {
        var result: String? = null
        // runBlocking together with join() holds the caller until the launched coroutine has
        // assigned result, so the value returned below is filled in.
        runBlocking {
            scope.launch {
                val resultMap = HashMap<String, Any?>()
                val itemList = GsonParser.fromJsonList(
                    json,
                    ReminderItem::class.java
                ) ?: return@launch run {
                    result = GsonParser.toJson(resultMap)
                }

                itemList.forEach {
                    val streamId = it.streamId
                    val isReminderAdded = reminderHelper.isReminderAdded(streamId, it.startTime)
                    // Duplicate stream ids share one key, so the last matching item's flag wins;
                    // items "a", "a" give a single entry.
                    resultMap[streamId] = isReminderAdded
                }
                result = GsonParser.toJson(resultMap)
            }.join()
        }
        return result
    }

    @JavascriptInterface
    override fun remindMe(json: String): Boolean {
        val streamer = GsonParser.fromJson(
            json,
            Streamer::class.java
        )
        // Unparseable input returns false without touching the reminder store.
        if (streamer == null) {
            return false
        } else {
            runBlocking {
                scope.launch {
                    reminderHelper.insertAndDeleteStaleStreams(streamer.streamId, streamer.startTime)
                    remindMeUseCase.onRemindMeClick(streamer)
                }.join()
                // Logged only after the joined coroutine has stored the reminder and notified the
                // use case.
                MoEngageLiveLogger().logRemindMe(streamer)
            }
        }
        return true
    }
}
