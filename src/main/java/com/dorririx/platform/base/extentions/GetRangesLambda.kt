package com.dorririx.platform.base.extentions

// Pairs the searched substring with the range of one of its matches.
internal class GetRangesLambda(private val text: String, private val ignoreCase: Boolean, private val substr: String) : Function1<MatchResult, Pair<String, IntRange>> {
    /**
     * Only the match's range comes from the result; the first element is always substr as given.
     */
    override fun invoke(match: MatchResult): Pair<String, IntRange> {
        return Pair(substr, match.range)
    }
}
