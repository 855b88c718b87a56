/*
 * Matches the creation action whose index is 1; every other action yields false.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.creationactions.CreationAction

object MicIndicatorPredicate : (CreationAction) -> Boolean {
    override fun invoke(it: CreationAction): Boolean = it.index == 1
}
