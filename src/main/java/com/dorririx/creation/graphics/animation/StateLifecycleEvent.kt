/*
 * Enumerates four state lifecycle events: OnEnter, OnUpdate, OnExit and OnEvent.
 */
package com.dorririx.creation.graphics.animation

enum class StateLifecycleEvent {
    OnEnter,
    OnUpdate,
    OnExit,
    OnEvent
}
