/*
 * Preallocates fixed-size arrays of GL points for each face contour, and every point starts at (0,
 * 0, 0). Callers fill the public arrays in place.
 */
package com.dorririx.creation.frameprocessors

class NormalizedGLFaceContourPoints {
    /**
     * The index argument is ignored, so each slot gets its own zero point.
     */
    private val facePoint: (Int) -> GlPoint = { GlPoint(0f, 0f, 0f) }

    val faceOutline = Array(36) { facePoint.invoke(it) }
    val leftEyebrow = Array(5) { facePoint.invoke(it) }
    val rightEyebrow = Array(5) { facePoint.invoke(it) }
    val noseBridge = Array(5) { facePoint.invoke(it) }
    val noseBase = Array(5) { facePoint.invoke(it) }
    val leftEye = Array(16) { facePoint.invoke(it) }
    val rightEye = Array(16) { facePoint.invoke(it) }
    val outerLips = Array(11) { facePoint.invoke(it) }
    val upperLip = Array(9) { facePoint.invoke(it) }
    val lowerLip = Array(9) { facePoint.invoke(it) }
    val innerMouth = Array(9) { facePoint.invoke(it) }
    val noseTip = Array(2) { facePoint.invoke(it) }
    val chin = Array(3) { facePoint.invoke(it) }
    /**
     * The iris arrays hold one point each and are private.
     */
    private val leftIris = Array(1) { facePoint.invoke(0) }
    private val rightIris = Array(1) { facePoint.invoke(0) }
}
