/*
 * Waits 100 ms, then creates an input connection on the edit text and passes any non-null one to
 * the view's keyboard listener.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.view.inputmethod.EditorInfo

import com.dorririx.platform.view.NoImageCustomEditText

import kotlinx.coroutines.delay

suspend fun enableGlanceKeyboardDelayed(text: NoImageCustomEditText, view: OBSStreamContentView) {
    delay(100)
    text.onCreateInputConnection(EditorInfo())
        ?.let(view.keyboardListener::attachInputConnection)
}
