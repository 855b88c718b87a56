package scene

import com.dorririx.creation.fx.model.BgFxModel

/** A background's layer: the file it downloaded or was picked ("bg_res"); null when there is none. */
object BackgroundLayerMapper {
    fun toLayer(model: BgFxModel): SceneLayer? {
        val resources = model.meta.downloadedResources ?: return null
        val path = resources["bg_res"] ?: resources.values.firstOrNull() ?: return null
        return SceneLayer(model.id, path)
    }
}
