package com.dorririx.coreGlide

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlideImageTest {

    private fun waitForDrawable(view: ImageView) {
        val deadline = System.currentTimeMillis() + 10_000
        while (view.drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun loadsABitmapIntoAViewOfALiveActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        view.loadImage(bitmap, height = 4, width = 4)
        waitForDrawable(view)

        val shown = (view.drawable as BitmapDrawable).bitmap
        assertEquals(Color.RED, shown.getPixel(0, 0))
    }

    @Test
    fun startsNoLoadForAViewWithoutAnActivity() {
        val view = ImageView(org.robolectric.RuntimeEnvironment.getApplication())
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

        view.loadImage(bitmap)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(view.drawable)
    }
}
