package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.models.MediaItem

object AudioSourceSelector : (MediaItem) -> MediaItem.AudioSource? {
    /**
     * The item's source if it is an AudioSource, otherwise null.
     */
    override fun invoke(it: MediaItem) = it.source as? MediaItem.AudioSource
}
