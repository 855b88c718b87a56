/*
 * Writes player position times 1000 into the ref; no player gives 0.
 */
package com.dorririx.creation.graphics

import kotlin.jvm.internal.Ref

internal fun RenderManager.updateTimeStamp(timestampUs: Ref.LongRef){
    timestampUs.element = (mediaPlayer?.getCurrentPosition() ?: 0L) * 1000L
}
