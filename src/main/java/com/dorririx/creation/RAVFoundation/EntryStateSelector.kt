package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.models.MediaItem

object EntryStateSelector : (MediaItem) -> MediaItem.EntryState {
    /**
     * Maps a media item to its entry state.
     */
    override fun invoke(item: MediaItem) = item.state
}
