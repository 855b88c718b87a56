/*
 * Writes each edit into the shared comment state after truncation. A 350-character paste keeps its
 * first 300 characters, while shorter text passes through unchanged.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.MutableState
import kotlin.math.min

private class CommentTextChangeLambda(private val comment: MutableState<String>) : Function1<String, Unit> {

    override fun invoke(text: String) {
        // Comments are capped at 300 characters.
        val rawText = text.substring(0, min(text.length, 300))
        comment.value = rawText
    }

}
