package app.sticker

import android.graphics.Matrix
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceStickerJsonTest {

    @Test
    fun placedStickerIsRestoredFromItsJson() {
        val sticker = ResourceSticker(Sticker(Sticker.defaultMatrix(), true, false), "heart", 12, 34, true)
        val json = JSONObject()
        sticker.writeJson(json)

        val restored = ResourceSticker(json)

        assertEquals("heart", restored.name)
        assertTrue(restored.isStickerPlaced)
        val values = FloatArray(9)
        restored.matrix.getValues(values)
        assertArrayEquals(floatArrayOf(1f, 0f, 309f, 0f, 1f, 876f, 0f, 0f, 1f), values, 0f)
        val again = JSONObject()
        restored.writeJson(again)
        assertEquals(json.toString(), again.toString())
    }
}
