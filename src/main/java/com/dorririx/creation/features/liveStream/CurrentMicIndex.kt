/*
 * Predicate over creation actions that accepts only actions whose index equals 1.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.creationactions.CreationAction

object CurrentMicIndex : (CreationAction) -> Boolean {
    override fun invoke(action: CreationAction): Boolean {
        return action.index == 1
    }
}
