package app.engagement

import inapplisteners.InAppClickHandler
import inappmodels.InAppClickData

class InAppClickListener : InAppClickHandler {
    /**
     * Returns true for every click without reading clickData.
     */
    override fun onInAppClicked(clickData: InAppClickData): Boolean {
        return true
    }
}
