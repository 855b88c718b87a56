/*
 * Fixed set of seven alignment modes for a play/pause icon.
 */
package com.dorririx.creation.views

enum class PlayPauseIconAlignmentMode {
    VERTICAL_SPLIT,
    MINI_LEFT,
    MINI_RIGHT,
    MINI_RIGHT_BOTTOM,
    ONLY_MEDIA,
    CO_HOST_MINI_RIGHT,
    CO_HOST_MINI_LEFT
}
