/*
 * Attaches the glance keyboard to an edit text by creating an input connection for it and handing
 * that connection to the view's keyboardListener.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.view.inputmethod.EditorInfo
import com.dorririx.platform.view.NoImageCustomEditText
import kotlinx.coroutines.delay

internal suspend fun LiveStreamContentView.requestGlanceKeyboard(editText: NoImageCustomEditText) {
    // Waits 100 ms before creating the input connection.
    delay(100)
    val inputConnection = editText.onCreateInputConnection(EditorInfo())
    // A null input connection is skipped, so no keyboard gets attached.
    inputConnection?.let {
        keyboardListener.attachInputConnection(it)
    }
}
