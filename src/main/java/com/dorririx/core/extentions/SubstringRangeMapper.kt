/*
 * Pairs a fixed substring with the index range of each regex match, usable as a mapping function.
 */
package com.dorririx.core.extentions

internal class SubstringRangeMapper(private val substr: String) :
        (MatchResult) -> Pair<String, IntRange> {
    override fun invoke(it: MatchResult) = Pair(substr, it.range)
}
