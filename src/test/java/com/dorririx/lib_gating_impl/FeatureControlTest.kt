package com.dorririx.lib_gating_impl

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.lib_gating_api.FeatureRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureControlTest {

    @Test
    fun launcherOpensTheFeatureControlScreen() {
        val app = RuntimeEnvironment.getApplication()
        FeatureControlLauncher().initialize(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FeatureControlActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun togglingALocalFeatureUpdatesItsRecordAndReportsIt() {
        val app = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat
        )
        val reported = mutableListOf<FeatureRecord>()
        val adapter = FeatureAdapter(app, { reported += it }, {})
        val record = FeatureRecord.BooleanRecord(1, "KEY-1", "key_1", "Dark mode", false)
        adapter.items = listOf(FeatureRecord.TitleRecord(1, "Local features"), record)
        val list = RecyclerView(app)
        list.layoutManager = LinearLayoutManager(app)
        list.adapter = adapter
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)

        list.getChildAt(1).findViewById<SwitchCompat>(R.id.featureSwitch)!!.performClick()

        assertTrue(record.isEnabled)
        assertEquals(1, reported.size)
        assertSame(record, reported[0])
    }
}
