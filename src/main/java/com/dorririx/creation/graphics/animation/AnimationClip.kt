package com.dorririx.creation.graphics.animation

/**
 * Writes an animation's values for a progress between 0 and 1: numbers go from startVal to endVal
 * in a straight line, or along the cubic Bézier curve through bezierPoint1 and bezierPoint2 when
 * both are given (one control value per component); booleans and strings take startVal at 0 and
 * endVal at 1. bind picks the rule for the kind of params the clip was made for.
 */
class AnimationClip(private val size: Int) {

    private var step: (Float, AnimationParams) -> Unit = { _, _ -> }

    fun bind(params: AnimationParams) {
        step = when (params) {
            is FloatAnimationParams -> { frac, p ->
                p as FloatAnimationParams
                val out = p.values as FloatArray
                for (i in 0 until size) {
                    out[i] = curve(frac, p.startVal[i], p.endVal[i], p.bezierPoint1?.get(i), p.bezierPoint2?.get(i))
                }
            }
            is DoubleAnimationParams -> { frac, p ->
                p as DoubleAnimationParams
                val out = p.values as DoubleArray
                for (i in 0 until size) {
                    out[i] = curve(frac, p.startVal[i], p.endVal[i], p.bezierPoint1?.get(i), p.bezierPoint2?.get(i)).toDouble()
                }
            }
            is IntAnimationParams -> { frac, p ->
                p as IntAnimationParams
                val out = p.values as IntArray
                for (i in 0 until size) {
                    out[i] = Math.round(curve(frac, p.startVal[i].toFloat(), p.endVal[i].toFloat(),
                        p.bezierPoint1?.get(i)?.toFloat(), p.bezierPoint2?.get(i)?.toFloat()))
                }
            }
            is BooleanAnimationParams -> { frac, p ->
                p as BooleanAnimationParams
                val out = p.values as BooleanArray
                val from = if (frac >= 1f) p.endVal else p.startVal
                for (i in 0 until size) {
                    out[i] = from[i]
                }
            }
            is StringAnimationParams -> { frac, p ->
                p as StringAnimationParams
                @Suppress("UNCHECKED_CAST")
                val out = p.values as Array<String>
                val from = if (frac >= 1f) p.endVal else p.startVal
                for (i in 0 until size) {
                    out[i] = from[i]
                }
            }
            else -> { _, _ -> }
        }
    }

    fun applyProgress(frac: Float, params: AnimationParams) {
        step(frac, params)
    }

    private fun curve(t: Float, start: Float, end: Float, b1: Float?, b2: Float?): Float {
        if (b1 == null || b2 == null) {
            return start + (end - start) * t
        }
        val u = 1f - t
        return u * u * u * start + 3f * u * u * t * b1 + 3f * u * t * t * b2 + t * t * t * end
    }
}
