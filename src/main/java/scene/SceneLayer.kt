package scene

/** One drawn layer of the scene: the fx it comes from, the file it draws and how strongly. */
data class SceneLayer(val id: String, val path: String, val intensity: Float = 1f)
