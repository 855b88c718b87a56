/*
 * Holds a render pipeline's output width and height, with value equality and a derived aspect
 * ratio.
 */
package app.render2

class RenderPipelineConfig(
    val outputWidth: Int,
    val outputHeight: Int,
) {
    /**
     * Height over width, so 1080 wide by 1920 high gives about 1.78; a zero width gives infinity
     * or NaN rather than an exception.
     */
    val aspectRatio: Float
        get() = outputHeight.toFloat() / outputWidth.toFloat()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderPipelineConfig) return false

        if (outputWidth != other.outputWidth) return false
        if (outputHeight != other.outputHeight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = outputWidth.hashCode()
        result = 31 * result + outputHeight.hashCode()
        return result
    }
    override fun toString(): String {
        return "CreationRenderPipelineConfig(outputWidth=$outputWidth, outputHeight=$outputHeight)"
    }
}
