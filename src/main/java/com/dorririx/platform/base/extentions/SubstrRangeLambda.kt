package com.dorririx.platform.base.extentions

import kotlin.text.i_2
import matching.TextMatch
import rx.l_2

// Pairs the searched substring with the range of a match.
internal class SubstrRangeLambda(private val substr: String) :
    l_2<i_2, Pair<String, TextMatch>> {

    /**
     * This instance pairs the same substr with every match it receives.
     */
    override fun invoke(match: i_2): Pair<String, TextMatch> {
        return substr to match.a()
    }
}
