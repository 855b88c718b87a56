/*
 * Requests a render after delayMs; cancelling during the delay skips it.
 */
package com.dorririx.creation.graphics

import kotlinx.coroutines.delay

internal suspend fun RenderManager.postRequestRender(delayMs : Long){
    delay(delayMs)
    requestRender()
}
