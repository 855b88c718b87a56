/*
 * Predicate selecting every playable whose smt field equals 2.
 */
package com.dorririx.creation.RAVFoundation

internal object RemovePostCreationMusicPredicate : (Playable) -> Boolean {
	override fun invoke(it: Playable) = it.smt == 2
}
