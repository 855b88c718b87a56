/*
 * Maps each tracked app event to the fixed key string sent with it.
 */
package com.dorririx.util.notification

enum class AdjustEventType(val key: String) {
    APP_LAUNCH("krjjzg"),
    LOGIN("an6p9h"),
    SIGN_UP("8f0tl1")
}
