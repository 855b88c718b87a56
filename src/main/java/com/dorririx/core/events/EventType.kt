package com.dorririx.core.events

/**
 * Event ids posted on the app's event bus (app.events2.EventManager).
 */
object EventType {
    const val QUIZ_POP_SHOW = 901
    const val QUIZ_POP_HIDE = 902
}
