package zt

import kotlin.math.roundToInt

/** Angle helpers of the sticker and poll views. */
object AngleUtils {

    /**
     * For a rotation given in half turns (degrees / 180), 1 when the axis ends up flipped (facing
     * away: nearer an odd number of half turns) and 0 when it faces the viewer.
     */
    @JvmStatic
    fun quadrant(halfTurns: Float): Int = Math.floorMod(halfTurns.roundToInt(), 2)
}
