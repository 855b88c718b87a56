package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.ImageSource
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.gles.Drawable2d
import com.dorririx.creation.graphics.gles.FilterManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DrawableSceneTest {

    private val sceneJson = """
        {"sources": [
            {"modelType": "Primary", "id": "camera", "filter": "inputTexture"},
            {"modelType": "Video", "id": "bg", "resourcesKey": "bgMp4", "mediaPeriods": []},
            {"modelType": "Bitmap", "id": "logo", "resourcesKey": "logoPng"}],
         "drawables": [
            {"id": "back", "sources": ["bg"]},
            {"id": "face", "sources": ["camera"], "rotation": {"x": 10, "y": 20, "z": 45}},
            {"id": "badge", "sources": ["logo"], "isPrimary": true, "translate": {"x": 0.5, "y": -0.5}}]}
    """

    private fun sceneOf(json: String): DrawableScene {
        val model = SceneMoshiProvider.moshi.adapter(SceneBuilderModel::class.java).fromJson(json)!!
        val camera = ImageSource("camera://front")
        val scene = DrawableScene(RuntimeEnvironment.getApplication(), arrayListOf(camera), SceneDescription(null),
                FilterManager.SCENE_FILTER, 0L, false, model.drawableModels, null, model.sourceModels)
        val controller = Scene.Controller().apply {
            resourceManager.resourcePaths = mapOf("bgMp4" to "/fx/bg.mp4", "logoPng" to "/fx/logo.png")
        }
        scene.setup(Scene.Host(controller))
        return scene
    }

    @Test
    fun buildsDrawablesFromTheModelsAndAPrimaryModelTakesTheFilterFromTheCameraDrawable() {
        val scene = sceneOf(sceneJson)

        val face = scene.drawableCache["face"] as Drawable2d
        assertEquals("camera://front", face.imageSources.single().path)
        // Only the rotation's z is taken from the model.
        assertArrayEquals(doubleArrayOf(0.0, 0.0, 45.0), face.rotate, 0.0)
        assertArrayEquals(doubleArrayOf(0.5, -0.5, 0.0), scene.drawableCache["badge"]!!.translate, 0.0)
        assertSame(scene.drawableCache["badge"], scene.filterDrawable)
        assertEquals("/fx/logo.png", scene.getSource("logo")!!.path)
        assertNull(scene.getSource("sticker"))
    }

    @Test
    fun withoutAPrimaryModelTheFirstDrawableShowingAFilterTargetTakesTheFilter() {
        val scene = sceneOf(sceneJson.replace(""""isPrimary": true, """, ""))

        assertSame(scene.drawableCache["face"], scene.filterDrawable)
    }

    @Test
    fun applyingTheDescriptionAgainGivesTheFilterToTheRebuiltDrawable() {
        val scene = sceneOf(sceneJson.replace(""""isPrimary": true, """, ""))
        scene.applySceneDescription(SceneDescription(null))

        assertSame(scene.drawableCache["face"], scene.filterDrawable)
    }
}
