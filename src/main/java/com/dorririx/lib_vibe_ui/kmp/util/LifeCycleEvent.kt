/*
 * Names the lifecycle events carried by the StateFlow in LocalLifeCycleComposition.
 */
package com.dorririx.lib_vibe_ui.kmp.util

enum class LifeCycleEvent{
    ON_CREATE, ON_START,ON_RESUME,ON_PAUSE,ON_STOP, ON_DESTROY, ON_ANY
}
