package com.dorririx.creation.graphics

/**
 * A media file a drawable shows (an image, GIF, video or audio track of an effect), by its path on
 * the device.
 */
open class ImageSource(val path: String)
