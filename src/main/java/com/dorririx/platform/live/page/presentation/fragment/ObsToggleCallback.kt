/*
 * Bridges OBS stream toggle events to the fragment by handing the affected view and its muted
 * state to toggleOBSViewFor.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.live.utils.OBSTogglableViews
import obs.ObsStreamBridgeCallback

class ObsToggleCallback(private val fragment: LivePageFragment) : ObsStreamBridgeCallback {
     override fun onToggleView(view: OBSTogglableViews, isMuted: Boolean) {
        fragment.toggleOBSViewFor(view , isMuted)
    }
}
