/*
 * Turns a send request into a no-argument function: when invoked, it reads the enable flag at that
 * moment and, only if it is true, launches sendStickyCoroutine in the supplied scope. It hands
 * that call the same state holders and callbacks it was constructed with. When the flag is false,
 * the call does nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.stickynote.StickyNoteCardModel

class SendModifierAction(
    private val isSendEnable: State<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val gifUrl: MutableState<String?>,
    private val comment: MutableState<String>,
    private val context: Context,
    private val stickyColor: MutableState<Pair<String, String>>,
    private val onSendClick: (StickyNoteCardModel?) -> Unit,
    private val isStopWordVisible: MutableState<Boolean>,
    private val onStopWordError: (String, String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isSendEnable.value) {
            // Each enabled invocation launches its own coroutine. The state values are read when
            // that coroutine runs sendStickyCoroutine, not at the moment of the click.
            coroutineScope.launch {
                sendStickyCoroutine(
                    gifUrl = gifUrl,
                    comment = comment,
                    context = context,
                    stickyColor = stickyColor,
                    onSendClick = onSendClick,
                    isStopWordVisible = isStopWordVisible,
                    onStopWordError = onStopWordError
                )
            }
        }
    }
}
