/*
 * Lists the lifecycle stages, plus ON_ANY, as values for a lifecycle event stream.
 */
package com.dorririx.buzz_ui_impl.analytics

enum class LifeCycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
}
