package com.shop.sdk.lifecycle

/**
 * The host lifecycle events the shop SDK tracks.
 */
enum class LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
