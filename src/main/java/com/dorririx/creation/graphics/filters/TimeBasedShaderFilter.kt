/*
 * A shader filter that sets a timeFactor uniform on top of what BaseShaderFilter applies. The
 * factor can be driven by audio samples mapped into a range taken from its TimeFilterModel.
 * updateTimeFactor has to run before applyToProgram for a new sample to reach the program.
 */
package com.dorririx.creation.graphics.filters

import android.util.Log
import androidx.collection.ArrayMap
import com.dorririx.creation.graphics.gles.ShaderProgram
import com.squareup.moshi.JsonClass

class TimeBasedShaderFilter(filterId: Int, shaderFilterModel: ShaderFilterModel, private val timeFilterModel: TimeFilterModel, programVariableValues1F: ArrayMap<String, Float>? = null, programVariableValuesNfv: ArrayMap<String, FloatArray>? = null, valueAnimatorProperties: List<ValueAnimatorProperty>? = null) : BaseShaderFilter(filterId, shaderFilterModel, programVariableValues1F, programVariableValuesNfv, valueAnimatorProperties) {
    private var enableLogging = false
    /**
     * Stays 1.0 until updateTimeFactor runs with audio enabled.
     */
    private var timeFactor = 1.0f

    init {
        this.timeAnimate = timeFilterModel.timeAnimate
    }

    public fun updateTimeFactor(audioValue: Float) {
        // With audio disabled the call changes nothing. Example with fromValue 0 and toValue 2:
        // audio 0 gives 2/256*128 = 1.0, and audio -128 gives 0.
        if (timeFilterModel.useAudioIfAvailable) {
            timeFactor = audioValue
            // Maps an audio sample in [-128, 128) onto the model's [fromValue, toValue] range
            timeFactor = (timeFilterModel.toValue - timeFilterModel.fromValue) / 256 * (audioValue - -128) + timeFilterModel.fromValue
        }
    }

    public override fun applyToProgram(program: ShaderProgram?) {
        // Base uniforms are set first; a null program only skips the timeFactor uniform here.
        super.applyToProgram(program)
        program?.setUniformFloat("timeFactor", timeFactor)
        if (enableLogging) {
            Log.d(tag, "Value of time-factor " + timeFactor)
        }
    }

    @JsonClass(generateAdapter = false)
    enum class TimeAnimate {
        RESTART,
        REVERSE
    }
}
