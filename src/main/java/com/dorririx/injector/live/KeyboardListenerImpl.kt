/*
 * Implements InputConnectionHandler with fixed answers: isEnabled reports keyboardVisible and
 * getCursorPosition reports keyboardHeight, and nothing here changes them, so they stay false and
 * 0, while reset and attachInputConnection do nothing.
 */
package com.dorririx.injector.live

import android.view.inputmethod.InputConnection
import com.dorririx.common.utils.InputConnectionHandler

class KeyboardListenerImpl : InputConnectionHandler {
    private var inputConnectionListener : (InputConnection) -> Unit = {}
    private var keyboardVisible: Boolean = false;
    private var keyboardHeight: Int = 0;

    override  fun isEnabled(): Boolean{
        return keyboardVisible
    }

    override fun getCursorPosition(): Int{
        return keyboardHeight
    }

    override fun reset() {

    }

    override fun attachInputConnection(ic: InputConnection) {
    }
}
