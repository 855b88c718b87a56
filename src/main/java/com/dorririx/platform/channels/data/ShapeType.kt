/*
 * Declares three shape constants, whose ordinals follow declaration order from zero.
 */
package com.dorririx.platform.channels.data

enum class ShapeType {
    RECTANGLE,
    SQUARE,
    CIRCLE
}
