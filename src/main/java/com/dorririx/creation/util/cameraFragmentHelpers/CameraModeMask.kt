package com.dorririx.creation.util.cameraFragmentHelpers

/**
 * Bit flags of the camera modes in which an effect may be used, tested with `and` against the
 * current mode's mask. An item that names no modes is allowed in every mode.
 */
object CameraModeMask {
    // every bit but the sign bit, so that (a and b) > 0 holds for any mode bit
    private const val ALL_MODES = Int.MAX_VALUE

    fun defaultMask(): Int = ALL_MODES

    /** The bit of [mode] (by its ordinal). */
    fun fromCameraMode(mode: CameraMode): ModeBit = ModeBit(1 shl mode.ordinal)

    class ModeBit(val mask: Int)
}
