package com.dorririx.creation.views

import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VerticalSeekBarTest {

    @Test
    fun aDragPastTheTopHandsTheListenerTheMaximum() {
        val bar = VerticalSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 40, 400)
        val heard = mutableListOf<Int>()
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                heard += progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // the camera's brightness bar: the finger slides 100 px above the bar
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20f, -100f, 0))

        assertEquals(listOf(100), heard)
        assertEquals(100, bar.progress)
    }

    @Test
    fun aCancelledDragStopsTracking() {
        val bar = VerticalSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        var stopped = false
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) { stopped = true }
        })

        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, 200f, 0))
        // a scrolling parent takes the gesture over
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 20f, 200f, 0))

        assertEquals(listOf(true, false, false), listOf(stopped, bar.isPressed, bar.isSelected))
    }
}
