package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.util.StickyTapModel

/** Forwards a sticky's tap data to the gesture util. */
internal class ActivityBoardUpdateStickyAction(private val standalone: ActivityZoneStandalone) :
    (String, StickyTapModel?) -> Unit {

    /**
     * A null tap model is passed through unchanged.
     */
    override fun invoke(id: String, tapModel: StickyTapModel?) {
        standalone.gestureUtil.putSticky(id, tapModel)
    }
}
