/*
 * Returns a new MutableStateFlow that starts at false on every invoke.
 */
package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.flow.MutableStateFlow

public class ReactionToolTipWithoutDelayFlow {
    public final operator fun invoke(): MutableStateFlow<Boolean> {
        return MutableStateFlow(false)
    }

}
