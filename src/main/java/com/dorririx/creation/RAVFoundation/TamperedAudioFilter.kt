/*
 * A predicate that is true only for MediaItem.AudioSource values; null gives false.
 */
package com.dorririx.creation.RAVFoundation

import com.dorririx.creation.models.MediaItem

object TamperedAudioFilter : (Any?) -> Boolean {
    override fun invoke(item: Any?) = item is MediaItem.AudioSource
}
