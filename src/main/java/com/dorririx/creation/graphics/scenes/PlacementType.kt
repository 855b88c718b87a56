/*
 * Names the four sides LEFT, RIGHT, TOP and BOTTOM as placement choices.
 */
package com.dorririx.creation.graphics.scenes

enum class PlacementType {
    LEFT, RIGHT, TOP, BOTTOM
}
