package scene

import com.dorririx.creation.fx.model.FilterModel

/** A shader filter's layer: its downloaded LUT at the model's intensity (null when it has none). */
object FilterLayerMapper {
    fun toLayer(model: FilterModel): SceneLayer? {
        val path = model.meta.downloadedSTLutPath ?: return null
        return SceneLayer(model.id, path, model.meta.intensity)
    }
}
