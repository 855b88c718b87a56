package com.dorririx.creation.graphics.gles

import com.dorririx.creation.graphics.filters.ShaderFilterModel
import com.dorririx.creation.graphics.filters.TimeFilterModel
import com.dorririx.creation.graphics.filters.ValueAnimatorProperty
import com.squareup.moshi.JsonClass

/**
 * The filter modes a drawable can be drawn with: the built-in default and scene modes, and one mode
 * per filter model an effect downloads, found again by the model's id.
 */
object FilterManager {
    const val DEFAULT_FILTER = 0
    const val SCENE_FILTER = 1

    @JvmStatic
    val defaultFilterMode: Int = DEFAULT_FILTER

    private val filterModes = LinkedHashMap<String, Int>()
    private val filterBuilderModels = HashMap<Int, FilterBuilderModel>()

    /**
     * A model with an id already registered replaces the earlier model under the same mode.
     */
    @JvmStatic
    @Synchronized
    fun addFilterBuilderModel(model: FilterBuilderModel): Int {
        val mode = filterModes.getOrPut(model.id) { SCENE_FILTER + 1 + filterModes.size }
        filterBuilderModels[mode] = model
        return mode
    }

    /**
     * The mode registered for this filter id, or -1 when no model has it.
     */
    @JvmStatic
    @Synchronized
    fun findFilterMode(id: String): Int {
        return filterModes[id] ?: -1
    }

    /**
     * A downloaded filter: its shaders (its own, or those of the model named by
     * shaderFilterModelId), uniform values, animated uniforms and time animation. imagePath is not
     * read from the file: the image downloaded under imageKey (the model's id) is applied to it.
     */
    @JsonClass(generateAdapter = true)
    data class FilterBuilderModel(
        val id: String,
        val shaderFilterModelId: String? = null,
        val shaderFilterModel: ShaderFilterModel? = null,
        val programVariableValues1F: Map<String, Float>? = null,
        val programVariableValuesNfv: Map<String, FloatArray>? = null,
        val valueAnimatorProperties: List<ValueAnimatorProperty>? = null,
        val timeFilterModel: TimeFilterModel? = null
    ) {
        val imageKey: String
            get() = id

        var imagePath: String? = null
            private set

        fun applyImagePath(path: String) {
            imagePath = path
        }
    }
}
