package vibe.shapes

import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel

interface ShapesParser {
    /**
     * Returns null when no model is produced, so callers must handle that.
     */
    fun parseShapes(shapesData:String):VibesShapesApiModel?
}
