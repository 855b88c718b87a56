/*
 * Places a sticky by x and y coordinates and a rotation angle. All three are nullable and have no
 * defaults.
 */
package app.stickynote

data class StickyPosition(
    val x: Float?,
    val y: Float?,
    val angle: Float?
)
