/*
 * Listener with two Boolean callbacks for rotary scroll events, one of them marked pre.
 */
package app.rotary

import androidx.compose.ui.node.f_2

interface RotaryScrollListener : f_2 {
    fun onRotaryScrollEvent(event: RotaryScrollEvent): Boolean
    fun onPreRotaryScrollEvent(event: RotaryScrollEvent): Boolean
}
