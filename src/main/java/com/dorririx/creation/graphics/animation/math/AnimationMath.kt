package com.dorririx.creation.graphics.animation.math

/** Conversions of looked-up animation values, and the vector steps that apply them to a drawable. */
object AnimationMath {

    /** Numbers and numeric strings as floats; null for a null array. */
    fun toFloatArray(values: Array<*>?): FloatArray? {
        values ?: return null
        return FloatArray(values.size) { i -> toNumber(values[i]).toFloat() }
    }

    /** Numbers and numeric strings as ints (fractions dropped); null for a null array. */
    fun toIntArray(values: Array<*>?): IntArray? {
        values ?: return null
        return IntArray(values.size) { i -> toNumber(values[i]).toInt() }
    }

    private fun toNumber(value: Any?): Number = when (value) {
        is Number -> value
        else -> value.toString().toDouble()
    }

    val matrixOps = MatrixOps()

    class MatrixOps {
        /** The animated values as they are. */
        fun copyTo(src: FloatArray, dst: DoubleArray) {
            for (i in dst.indices) {
                dst[i] = src[i].toDouble()
            }
        }

        /** The animated values as offsets from the base values. */
        fun applyRelative(src: FloatArray, base: DoubleArray, dst: DoubleArray) {
            for (i in dst.indices) {
                dst[i] = base[i] + src[i]
            }
        }

        /** The animated values as factors of the base values. */
        fun applyRelativeScale(src: FloatArray, base: DoubleArray, dst: DoubleArray) {
            for (i in dst.indices) {
                dst[i] = base[i] * src[i]
            }
        }
    }
}
