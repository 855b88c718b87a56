/*
 * Names which side of a speed label's background is rounded, or neither.
 */
package com.dorririx.creation.util.cameraFragmentHelpers

enum class RoundedDrawable {
    LEFT_ROUNDED,
    RIGHT_ROUNDED,
    NONE
}
