package com.dorririx.creation.frameprocessors

/**
 * A face contour point in GL coordinates.
 */
class GlPoint(val x: Float, val y: Float, val z: Float)
