package com.dorririx.creation.views

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.creation.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TimelineSeekBarViewTest {

    @Test
    fun aRecordedSpanGrowsWithThePlaybackOnlyWhileTheEditorLetsItSeek() {
        FragmentUtils.appContext = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = TimelineSeekBarView(activity)
        bar.setMultiColorDrawableEnabled(true)
        activity.setContentView(bar)
        bar.setData(emptyList())
        shadowOf(Looper.getMainLooper()).idle()
        val spans = bar.findViewById<ObservableHorizontalScrollView>(R.id.recycler_view)!!.foreground!!

        // the red pixels the bar's spans draw on one row
        fun redWidth(): Int {
            val bitmap = Bitmap.createBitmap(4000, 4, Bitmap.Config.ARGB_8888)
            spans.setBounds(0, 0, 4000, 4)
            spans.draw(Canvas(bitmap))
            return (0 until 4000).count { bitmap.getPixel(it, 2) == Color.RED }
        }

        var canSeek = true
        bar.onTimelineSeekListener = object : TimelineSeekBarView.OnTimelineSeekListener {
            override fun onSeekStart() {}
            override fun canSeek() = canSeek
            override fun onSeekStop() {}
            override fun onSeekChanged(seekTimeInMillis: Long) {}
        }
        bar.startMultiColorRecording(Color.RED)
        bar.setProgress(5000L)
        val afterFiveSeconds = redWidth()

        canSeek = false
        bar.setProgress(10000L)
        assertEquals(afterFiveSeconds, redWidth())

        // five more seconds played: the span grows by the bar's width for five seconds
        canSeek = true
        bar.setProgress(10000L)
        assertEquals(afterFiveSeconds + TimelineSeekBarView.referenceWidth, redWidth())

        bar.stopMultiColorRecording()
        bar.setProgress(15000L)
        assertEquals(afterFiveSeconds + TimelineSeekBarView.referenceWidth, redWidth())
    }
}
