/*
 * Moves the sheet's progress bar to the player's current value from a() and e().
 */
package com.dorririx.appComponent.discoverMusic

import android.os.Build
import android.widget.ProgressBar
import com.google.android.exoplayer2.c0_2

internal fun updateMusicProgress(
    player: c0_2,
    fragment: DiscoverMusicBottomSheetFragment
) {
    // Scales the ratio a()/e() to 0..1000, so 250 over 1000 gives 250.
    val progressPercentage = 1000f * player.a() / player.e()
    // The animated setProgress overload exists only from API 24, so older devices set the progress
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        fragment.musicProgressBar.setProgress(progressPercentage.toInt(), true)
    } else {
        fragment.musicProgressBar.progress = progressPercentage.toInt()
    }

}
