package size

import androidx.compose.ui.unit.Constraints

/**
 * Sizes the vibe canvas's tile and name animations read from their layout constraints, in pixels.
 */
object SizeUtils {
    fun width(constraints: Constraints): Float = constraints.maxWidth.toFloat()

    fun height(constraints: Constraints): Float = constraints.maxHeight.toFloat()
}
