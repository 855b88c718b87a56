package com.dorririx.creation.graphics.filters

import android.animation.ValueAnimator
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.dorririx.creation.graphics.gles.ShaderProgram

/**
 * A filter drawn by a shader: it sets its fixed uniform values, then each animated uniform at the
 * value its animator has reached since the filter was first applied.
 */
open class BaseShaderFilter(
    val filterId: Int,
    val shaderFilterModel: ShaderFilterModel,
    private val programVariableValues1F: ArrayMap<String, Float>? = null,
    private val programVariableValuesNfv: ArrayMap<String, FloatArray>? = null,
    private val valueAnimatorProperties: List<ValueAnimatorProperty>? = null
) {
    protected val tag: String = javaClass.simpleName
    protected var timeAnimate: TimeBasedShaderFilter.TimeAnimate? = null
    private var startTimeMs = -1L

    open fun applyToProgram(program: ShaderProgram?) {
        if (program == null) return
        programVariableValues1F?.forEach { (key, value) -> program.setUniformFloat(key, value) }
        programVariableValuesNfv?.forEach { (key, value) -> program.setUniformFloatArray(key, value) }
        val properties = valueAnimatorProperties ?: return
        val now = SystemClock.uptimeMillis()
        if (startTimeMs < 0) startTimeMs = now
        properties.forEach { program.setUniformFloat(it.uniformValueKey, animatedValue(it, now - startTimeMs)) }
    }

    /**
     * The value after elapsedMs, moving through floatValues over each duration, as ValueAnimator
     * does with a linear interpolator: held at the first value during startDelay, at the last once
     * the repeats are done; a REVERSE repeat runs the values backwards.
     */
    private fun animatedValue(property: ValueAnimatorProperty, elapsedMs: Long): Float {
        val values = property.floatValues
        if (values.isEmpty()) return 0f
        if (values.size == 1 || property.duration <= 0) return values.last()
        val running = elapsedMs - property.startDelay
        if (running <= 0) return values.first()
        var cycle = running / property.duration
        var fraction = (running % property.duration).toFloat() / property.duration
        if (property.repeatCount != ValueAnimator.INFINITE && cycle > property.repeatCount) {
            cycle = property.repeatCount.toLong()
            fraction = 1f
        }
        if (property.repeatMode == ValueAnimator.REVERSE && cycle % 2 == 1L) {
            fraction = 1f - fraction
        }
        val position = fraction * (values.size - 1)
        val index = position.toInt().coerceAtMost(values.size - 2)
        return values[index] + (values[index + 1] - values[index]) * (position - index)
    }
}
