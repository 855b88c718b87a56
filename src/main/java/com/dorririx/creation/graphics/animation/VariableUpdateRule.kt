package com.dorririx.creation.graphics.animation

/** On the state's lifecycle event, the control variable named [variable] is set by [operation]. */
data class VariableUpdateRule(
    val event: StateLifecycleEvent,
    val variable: String,
    val operation: Operation
)
