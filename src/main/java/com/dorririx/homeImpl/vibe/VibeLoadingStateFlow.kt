/*
 * Creates a new state flow for the sticky note result, which holds Result2.Loading until another
 * value is set.
 */
package com.dorririx.homeImpl.vibe

import kotlinx.coroutines.flow.MutableStateFlow
import app.state2.Result2
import app.stickynote.StickyNoteContract

public class VibeLoadingStateFlow() {
    public final operator fun invoke(): MutableStateFlow<Result2<StickyNoteContract?>> {
        return MutableStateFlow<Result2<StickyNoteContract?>>(Result2.Loading())
    }

}
