// Stand-in for MoEngage's in-app module (com.moengage:moe-android-sdk), which Maven Central does not
// serve. No MoEngage server delivers campaigns, so no in-app is ever shown.
package com.moengage.inapp

import android.content.Context
import com.moengage.inapp.listeners.InAppActionListener
import com.moengage.inapp.listeners.InAppClickHandler
import com.moengage.inapp.listeners.InAppVisibilityListener
import java.util.concurrent.CopyOnWriteArrayList

class MoEInAppHelper private constructor() {
    private val lifeCycleListeners = CopyOnWriteArrayList<InAppVisibilityListener>()
    var clickActionListener: InAppClickHandler? = null
        private set
    var customActionListener: InAppActionListener? = null
        private set

    fun addInAppLifeCycleListener(listener: InAppVisibilityListener) {
        lifeCycleListeners.add(listener)
    }

    fun setClickActionListener(listener: InAppClickHandler) {
        clickActionListener = listener
    }

    fun setCustomActionListener(listener: InAppActionListener) {
        customActionListener = listener
    }

    /** Shows a campaign due on this screen; with no campaigns delivered there is none. */
    fun showInApp(context: Context) {}

    companion object {
        private val sharedInstance by lazy { MoEInAppHelper() }

        fun getInstance(): MoEInAppHelper = sharedInstance
    }
}
