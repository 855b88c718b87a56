package com.dorririx.creation.graphics

/**
 * A media file a drawable shows (an image, GIF, video or audio track of an effect), by its path on
 * the device.
 */
open class ImageSource(val path: String) {
    /** Set for a source its scene model names a filter texture for; the scene filters it. */
    var isFilterTarget = false
}
