package app.playback

/**
 * isVisible can be set by callers; isEnabled is read-only through this interface.
 */
interface VisibilityControl {

    var isVisible: Boolean
    val isEnabled: Boolean
}
