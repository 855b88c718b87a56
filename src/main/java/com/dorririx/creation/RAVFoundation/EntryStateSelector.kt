package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.models.MediaItem

object EntryStateSelector : (MediaItem) -> MediaItem.Source {
    /**
     * Maps a media item to its source.
     */
    override fun invoke(item: MediaItem) = item.source
}
