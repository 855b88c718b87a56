/*
 * Passes player callback outcomes to the discover-music sheet, which resets its button and, on
 * failure, shows a duet error.
 */
package com.dorririx.appComponent.discoverMusic

import callback.Callback

class PlayerEventListener(private val fragment: DiscoverMusicBottomSheetFragment) : Callback {
    override fun onFailure(vararg data: Any?) {
        // A failure schedules a reset even when X4() returns false.
        fragment.scheduleButtonReset()
        if (!fragment.X4()) return
        fragment.scheduleButtonReset()
        fragment.showDuetError()
    }

    override fun onSuccess(vararg data: Any?) {
        if (!fragment.X4()) return
        fragment.scheduleButtonReset()
    }
}
