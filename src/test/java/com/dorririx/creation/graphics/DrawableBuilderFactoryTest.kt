package com.dorririx.creation.graphics

import com.dorririx.creation.graphics.gles.FilterManager
import com.dorririx.creation.graphics.scenes.ColliderInfo
import com.dorririx.creation.graphics.sources.BitmapSourceBuilderModel
import com.dorririx.creation.graphics.sources.PrimarySourceBuilderModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DrawableBuilderFactoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun downloadedFilterModelIsRegisteredUnderItsOwnIdNotItsKey() {
        val model = folder.newFile("glow.json").apply {
            writeText("""{"id": "glow", "programVariableValues1F": {"strength": 0.5}, "timeFilterModel": {"toValue": 2.0}}""")
        }
        val image = folder.newFile("glow.png")

        DrawableBuilderFactory.prepareFilterModels(mapOf("m1" to model.path, "glow" to image.path), listOf("m1"))

        val mode = FilterManager.findFilterMode("glow")
        assertNotEquals(-1, mode)
        assertEquals(-1, FilterManager.findFilterMode("m1"))
        val parsed = DrawableBuilderFactory.buildFilterBuilderModel(model.path)!!
        assertEquals(0.5f, parsed.programVariableValues1F!!["strength"])
        assertEquals(2.0f, parsed.timeFilterModel!!.toValue)
    }

    @Test
    fun sceneFileSourcesAreReadAsTheKindTheirModelTypeNamesAndCollidersAsWidthHeight() {
        val scene = folder.newFile("scene.json").apply {
            writeText(
                """{"drawables": [{"id": "d1", "modelId": null, "sources": ["frame"], "collider": "64 32"}], "sources": [
                  {"modelType": "Primary", "id": "camera"},
                  {"modelType": "Bitmap", "id": "frame", "resourcesKey": "r1"}]}"""
            )
        }

        val model = DrawableBuilderFactory.buildSceneBuilderModel(scene.path)!!

        val sources = model.sourceModels!!
        assertTrue(sources[0] is PrimarySourceBuilderModel)
        assertTrue(sources[1] is BitmapSourceBuilderModel)
        assertEquals("r1", sources[1].resourcesKey)
        assertEquals(ColliderInfo(64, 32), model.drawableModels[0].colliderInfo)
    }
}
