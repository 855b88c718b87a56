/*
 * Returns true for every in-app click, without reading the click data.
 */
package app.engagement

import com.moengage.inapp.listeners.InAppClickHandler
import com.moengage.inapp.model.InAppClickData

class InAppClickListener : InAppClickHandler {
    override fun onInAppClicked(clickData: InAppClickData): Boolean {
        return true
    }
}
