/*
 * Serves as a default predicate that takes no input and returns true on every call.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

object TextInputForTagDefault : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }

}
