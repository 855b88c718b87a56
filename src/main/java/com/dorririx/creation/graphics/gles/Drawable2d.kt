package com.dorririx.creation.graphics.gles

import com.dorririx.creation.graphics.ImageSource

/**
 * A flat drawable: the image sources it draws, the filter mode it is drawn with and the shader
 * variables set on it.
 */
open class Drawable2d : Drawable2() {
    val imageSources = ArrayList<ImageSource>()
    private val shaderVars = HashMap<String, Float>()
    private var filterMode = FilterManager.defaultFilterMode
    private var scaleType = 2
    private var textureType = 0

    /**
     * Empty slots are left out.
     */
    fun setImageSources(sources: Array<ImageSource?>) {
        imageSources.clear()
        sources.filterNotNullTo(imageSources)
    }

    fun addImageSource(source: ImageSource) {
        imageSources.add(source)
    }

    fun setScaleType(scaleType: Int) {
        this.scaleType = scaleType
    }

    /** How its image sources are sampled (1: decoded image files). */
    fun setTextureType(textureType: Int) {
        this.textureType = textureType
    }

    fun setShaderVar(key: String, value: Float) {
        shaderVars[key] = value
    }

    fun setFilterMode(mode: Int) {
        filterMode = mode
    }

    override fun release() {
        super.release()
        imageSources.clear()
    }

    companion object {
        @JvmStatic
        fun createEmpty(): Drawable2d = Drawable2d()

        @JvmStatic
        fun createWithSource(source: ImageSource): Drawable2d = Drawable2d().apply { addImageSource(source) }
    }
}
