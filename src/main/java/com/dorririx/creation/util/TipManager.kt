package com.dorririx.creation.util

import android.content.Context
import com.dorririx.common.utils.AppContextHolder

/** The creation tips a user has already seen (by tip id), so each is shown until it is seen. */
class TipManager private constructor() {

    private val prefs
        get() = AppContextHolder.context.getSharedPreferences("creation_tips_seen", Context.MODE_PRIVATE)

    fun isTipSeen(tipId: Int): Boolean = prefs.getBoolean(tipId.toString(), false)

    fun markTipSeen(tipId: Int, seen: Boolean) {
        prefs.edit().putBoolean(tipId.toString(), seen).apply()
    }

    companion object {
        private val instance = TipManager()

        @JvmStatic
        fun getInstance(): TipManager = instance
    }
}
