/*
 * Lets callers query and set visibility, but only query whether it is enabled.
 */
package app.playback

interface VisibilityControl {

    fun isVisible(): Boolean
    fun setVisible(visible: Boolean)
    fun isEnabled(): Boolean
}
