/*
 * A suspend action that ignores its coroutine scope and stores VibeUtils' current time in
 * milliseconds in the standalone's screenSize.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.VibeUtils
import kotlinx.coroutines.CoroutineScope

@Suppress("FunctionName")
internal class ActivityBoardScreenSizeUpdate(
    private val standalone: ActivityZoneStandalone,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        standalone.screenSize = VibeUtils().currentTimeMillis()
    }
}
