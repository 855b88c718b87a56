package com.dorririx.platform.logger

/**
 * What switched the live player into or out of full screen; [type] is the value logged.
 */
enum class FullScreenToggleSource(val type: String) {
    TAP("tap"),
    AUTO("auto"),
    DEFAULT("default")
}
