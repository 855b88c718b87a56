package vibe.canvas

/**
 * A point on the canvas grid where an item (a sticky, a reaction) is placed.
 */
data class CanvasItem(val x: Int, val y: Int)
