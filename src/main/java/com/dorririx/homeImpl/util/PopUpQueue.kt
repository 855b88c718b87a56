/*
 * Holds process-wide pop-up state in a singleton: a list of pending pop-ups plus timing, showing
 * and count fields.
 */
package com.dorririx.homeImpl.util

import com.dorririx.homeImpl.model.PopUpModel
import java.util.LinkedList

object PopUpQueue {
    private val pendingPopUps= LinkedList<PopUpModel>()
    private var shownAtMillis = 0L
    private var nextEligibleMillis: Long = Long.MAX_VALUE
    private var popUpShowing = false
    private var displayLimit = Int.MAX_VALUE
    private var shownCount = 0

    /**
     * Clears the list and returns every field to its declared initial value.
     */
    fun reset() {
        pendingPopUps.clear()
        shownAtMillis = 0L
        nextEligibleMillis = Long.MAX_VALUE
        popUpShowing = false
        displayLimit = Int.MAX_VALUE
        shownCount = 0
    }
}
