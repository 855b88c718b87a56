/*
 * Loads session tips from a JSON object into two lists, the shared SessionTipStore list and the
 * creation-tip manager's list. init clears both lists at once, then parses "tipsArr" and
 * "creationTipsArr" on a background coroutine. Each element is converted with Gson and appended on
 * the main dispatcher. An element that fails to parse is reported and skipped, so the rest still
 * load.
 */
package com.dorririx.appComponent.util

import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.gson.GsonParser
import reporting.CrashReportingManager
import creationtips.CreationTipManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import sessiontips.SessionTipStore
import tips.Tip
import java.util.ArrayList

object SessionTips {

    /**
     * Both managers are resolved from the app component on first use, so componentProvider must be
     * set by then or the !! throws.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().crashReportingManager()
    }
    private val creationTipManager: CreationTipManager by lazy {
        AppComponentHolder.componentProvider!!.invoke().creationTipManager()
    }

    private fun resetTips() {
        SessionTipStore.tips.clear()
        creationTipManager.clearTips()
    }

    private suspend fun parseAndAdd(tipJSONArray: JSONArray?, list: ArrayList<Tip>) {
        if (tipJSONArray == null) {
            return
        }
        val size = tipJSONArray.length()
        for (i in 0 until size) {
            try {
                // A null parse result is skipped without a report; an exception is reported and
                // the loop moves on to the next index.
                val tip = GsonParser.fromJson(tipJSONArray[i].toString(), Tip::class.java)
                tip?.let { tipToAdd ->
                    withContext(Dispatchers.Main) {
                        list.add(tipToAdd)
                    }
                }
            } catch (e: Exception) {
                crashReportingManager.logException(e)
            }

        }
    }

    fun init(tipJSON: JSONObject?) {
        // Clearing comes before the null check, so init(null) leaves both lists empty.
        resetTips()
        tipJSON ?: return
        CoroutineScope(Dispatchers.Default).launch {
            val tipJSONArray = tipJSON.optJSONArray("tipsArr")
            val tipList = SessionTipStore.tips
            parseAndAdd(tipJSONArray, tipList)
            val creationTipJsonArray = tipJSON.optJSONArray("creationTipsArr")
            val creationTipList = creationTipManager.creationTips
            // When the manager has no creation-tip list, "creationTipsArr" is ignored.
            creationTipList?.let {
                parseAndAdd(creationTipJsonArray, it)
            }
        }
    }
}
