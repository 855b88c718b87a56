/*
 * Declares two callbacks taking an Android KeyEvent and returning a Boolean, extending f_2.
 */
package keyevent

import android.view.KeyEvent
import androidx.compose.ui.node.f_2

interface KeyEventHandler : f_2 {
    fun onPreKeyEvent(event: KeyEvent): Boolean
    fun onKeyEvent(event: KeyEvent): Boolean
}
