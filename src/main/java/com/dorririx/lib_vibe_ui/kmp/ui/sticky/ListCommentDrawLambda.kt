/*
 * Draws the wrapped content only while readyToDraw holds true; when it is false the content is
 * skipped, so nothing appears.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class ListCommentDrawLambda(private val readyToDraw: MutableState<Boolean>) : Function1<ContentDrawScope, Unit> {
    override fun invoke(drawScope: ContentDrawScope): Unit = if (readyToDraw.value) {
        drawScope.drawContent()
    } else {
        Unit
    }
}
