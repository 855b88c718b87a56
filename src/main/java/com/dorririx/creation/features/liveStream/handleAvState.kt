/*
 * A null AvState clears the shown media through showAvMediaItem(null); any non-null state only
 * resets the co-host controller.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.presentation.viewmodels.AvState

internal suspend fun VibeCameraFragment.handleAvState(avState: AvState?) {
    if (avState == null) {
        showAvMediaItem(null)
    } else {
        coHostController.reset()
    }

}
