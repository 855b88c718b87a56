package keyboard

import android.view.inputmethod.InputConnection

/**
 * The in-app keyboard a live page's text fields may type with, when one is on the device: it
 * takes over a field's input connection in place of the system keyboard.
 */
interface GifAnalyticsListener {
    fun isAvailable(): Boolean

    fun setInputConnection(inputConnection: InputConnection)

    fun clearInputConnection()
}
