// Stand-in for MoEngage's in-app module (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.inapp.listeners

import com.moengage.inapp.model.InAppActionEvent
import com.moengage.inapp.model.InAppClickData
import com.moengage.inapp.model.InAppInfo

/** Called on a click in an in-app; true when the app handled it. */
interface InAppClickHandler {
    fun onInAppClicked(clickData: InAppClickData): Boolean
}

interface InAppVisibilityListener {
    fun onInAppShown(inAppData: InAppInfo)
    fun onInAppDismissed(inAppData: InAppInfo)
}

/** Called for an in-app's custom action. */
interface InAppActionListener {
    fun onCustomAction(data: InAppActionEvent?)
}
