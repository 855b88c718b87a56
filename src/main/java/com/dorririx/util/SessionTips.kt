package com.dorririx.util

import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.model.TipItem
import com.dorririx.creation.tips.CreationTipsStore
import com.dorririx.platform.base.data.json.util.JsonMapper
import com.dorririx.platform.tips.TipsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object SessionTips {
    fun init(tipJSON: JSONObject?) {
        // Caches are cleared before the null check, so a null tipJSON still leaves both stores
        // empty.
        clearTipCaches()
        tipJSON?.let {
            CoroutineScope(Dispatchers.a()).launch {
                val tipsArray = tipJSON.optJSONArray("tipsArr")
                // A missing key gives null, which parseAndAdd ignores.
                parseAndAdd(tipsArray, TipsStore.getTips())

                val creationTipsArray = tipJSON.optJSONArray("creationTipsArr")
                parseAndAdd(creationTipsArray, CreationTipsStore.getTips())
            }
        }
    }

    private suspend fun parseAndAdd(array: JSONArray?, list: ArrayList<TipItem>) {
        if (array == null) return
        (0 until array.length()).forEach { index ->
            try {
                val tip = JsonMapper.fromJson(array.get(index).toString(), TipItem::class.java)
                // Parsing runs off Main, but each add switches to Main so the stores are changed
                // there.
                if (tip != null) withContext(Dispatchers.Main) { list.add(tip) }
            } catch (e: Exception) {
                // A bad entry is logged and skipped; the rest of the array still loads.
                ErrorLogger.logException(e)
            }
        }
    }

    private fun clearTipCaches() {
        TipsStore.getTips().clear()
        CreationTipsStore.getTips().clear()
    }
}
