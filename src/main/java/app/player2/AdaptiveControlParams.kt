/*
 * Holds optional adaptive streaming timings in milliseconds. Each getter returns the constructor
 * value, or a fixed default when that value is null, and the speed multiplier is always 1.
 * Example: AdaptiveControlParams(minBufferMs = 5000) gives getMinBufferMs() 5000, while
 * getMaxBufferMs() still gives 3000.
 */
package app.player2

data class AdaptiveControlParams(
    private val minBufferMs: Int? = null,
    private val maxBufferMs: Int? = null,
    private val bufferForPlaybackMs: Int? = null,
    private val minDurationForQualityIncreaseMs: Int? = null,
    private val maxDurationForQualityDecreaseMs: Int? = null
) {
    fun getMinBufferMs(): Int = minBufferMs ?: 3000
    fun getMaxBufferMs(): Int = maxBufferMs ?: 3000
    fun getBufferForPlaybackMs(): Int = bufferForPlaybackMs ?: 1000
    fun getBufferForRebufferMs(): Int = bufferForPlaybackMs ?: 1000
    fun getMinDurationForQualityIncreaseMs(): Int = minDurationForQualityIncreaseMs ?: 8000
    fun getQualityIncreaseMinDurationMs(): Int = minDurationForQualityIncreaseMs ?: 8000
    fun getMaxDurationForQualityDecreaseMs(): Int = maxDurationForQualityDecreaseMs ?: 8000
    fun getSpeedMultiplier(): Float = 1f
}
