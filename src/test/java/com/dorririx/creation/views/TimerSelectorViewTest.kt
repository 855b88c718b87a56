package com.dorririx.creation.views

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.creation.R
import com.dorririx.lib_common.di.resourcesFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimerSelectorViewTest {

    @Test
    fun setTimerHandsTheCountdownAndTheSecondsLeftAndClearStopsIt() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        resourcesFor(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val timer = TimerSelectorView(activity)
        activity.setContentView(timer)
        val heard = mutableListOf<String>()
        timer.startRecordingCallback = object : StartRecordingCallback {
            override fun onStartRecording(timerTime: Int, recordingDuration: Int) {
                heard += "start $timerTime $recordingDuration"
            }

            override fun onStopRecording() {
                heard += "stop"
            }
        }
        // 30 s allowed, 10 s recorded already: the pin starts at the end, 20 s are left
        timer.setUp(30, 10)
        shadowOf(Looper.getMainLooper()).idle()

        timer.findViewById<TextView>(R.id.second_opt)!!.performClick()
        timer.findViewById<TextView>(R.id.set_timer)!!.performClick()
        assertEquals(listOf("start 10 21"), heard)
        assertEquals("Countdown : 10s", timer.findViewById<TextView>(R.id.timer_duration)!!.text.toString())

        timer.findViewById<TextView>(R.id.clear_timer)!!.performClick()
        assertEquals(listOf("start 10 21", "stop"), heard)
        assertEquals("Countdown : _s", timer.findViewById<TextView>(R.id.timer_duration)!!.text.toString())
    }
}
