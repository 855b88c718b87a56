/*
 * Predicate selecting every playable whose smt field equals 3.
 */
package com.dorririx.creation.RAVFoundation

internal object RemoveVoiceOverPredicate : (Playable) -> Boolean {
	override fun invoke(it: Playable) = it.smt == 3
}
