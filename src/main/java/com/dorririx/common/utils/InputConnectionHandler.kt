/*
 * Contract for attaching an InputConnection, reporting enabled state and cursor position, and
 * resetting.
 */
package com.dorririx.common.utils

import android.view.inputmethod.InputConnection

interface InputConnectionHandler {
    fun attachInputConnection(inputConnection: InputConnection)
    fun isEnabled(): Boolean
    fun getCursorPosition(): Int
    fun reset()
}
