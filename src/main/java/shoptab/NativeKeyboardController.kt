/*
 * Extends PageController with keyboard queries and commands; several queries may return null,
 * while getNativeKeyboardHeight always returns an Int.
 */
package shoptab

import android.view.inputmethod.InputConnection

interface NativeKeyboardController : PageController {
    fun keyboardMode(): Int?

    fun keyboardLayout(): String?

    fun isNativeKeyboardOpen(): Boolean?

    fun closeNativeKeyboard()
    fun setNewInputConnection(ic: InputConnection?)

    fun getNativeKeyboardHeight(): Int
    fun enableNumericKeyboard(isEnabled: Boolean)
}
