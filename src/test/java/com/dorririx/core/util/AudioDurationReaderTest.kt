package com.dorririx.core.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AudioDurationReaderTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun galleryImageSizeIsReadWithoutDecoding() {
        val image = folder.newFile("large.png")
        ImageIO.write(BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB), "png", image)
        val hw = IntArray(2)
        assertEquals(0, AudioDurationReader.readBounds(image.path, hw))
        assertArrayEquals(intArrayOf(2400, 1200), hw)

        val size = IntArray(2)
        assertEquals(0, AudioDurationReader.getDimensions(image.path, size))
        assertArrayEquals(intArrayOf(2400, 1200), size)
    }
}
