/*
 * Reads the current gif, comment and color values and passes them to sendSticky. Along with them
 * it passes a SendClickHandler as the success callback and a StopWordErrorHandler as the stop-word
 * callback.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import android.content.Context
import androidx.compose.runtime.MutableState
import app.stickynote.StickyNoteCardModel

suspend fun sendStickyCoroutine(
    gifUrl: MutableState<String?>,
    comment: MutableState<String>,
    context: Context,
    stickyColor: MutableState<Pair<String, String>>,
    onSendClick: (StickyNoteCardModel?) -> Unit,
    isStopWordVisible: MutableState<Boolean>,
    onStopWordError: (String, String) -> Unit
) {
    sendSticky(
        gifUrl = gifUrl.value,
        comment = comment.value,
        colorPair = stickyColor.value,
        context = context,
        onSuccess = SendClickHandler(
            onSendClick = onSendClick
        ),
        onStopWordError = StopWordErrorHandler(
            isStopWordVisible = isStopWordVisible,
            onStopWordError = onStopWordError,
            comment = comment,
            stickyColor = stickyColor
        )
    )
}
