package com.dorririx.launcher

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.lib_gating_impl.FeatureControlActivity
import com.dorririx.lib_gating_impl.R
import com.dorririx.lib_gating_impl.di.GatingComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.dorririx.lib_gating_api.ContextInitializer

/**
 * Issue 15, job 7, from the program's start: the launcher the feed toolbar's long press calls
 * (BuzzFragment's Koin ContextInitializer, FeatureControlLauncher) opens FeatureControlActivity,
 * which lists the registry's flags; turning a local flag's switch changes that flag.
 *
 * Pending, where the trace stands: Koin has no ContextInitializer definition (injector/koin's
 * ContextInitializerDefinition is in no module of KoinInjector), so BuzzFragment's injected launcher
 * and this lookup throw NoBeanDefFoundException.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FeatureControlStartTest {

    private fun registry() = GatingComponentHolder.component.invoke().getFeaturesRegistry()

    private var changed: Pair<String, Boolean>? = null

    // The registry outlives a test in the shared sandbox.
    @After
    fun tearDown() {
        changed?.let { (key, enabled) -> registry().updateBoolFeature(key, enabled) }
    }

    @Test
    fun theLauncherOpensTheFlagListAndASwitchChangesItsFlag() {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        GlobalContext.get().get<ContextInitializer>().initialize(root)

        val opened = shadowOf(root).nextStartedActivity
        assertEquals(FeatureControlActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(FeatureControlActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.features_list)!!
        var row: View? = null
        idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.featureSwitch) != null }
            row != null
        }
        assertNotNull("rows: ${list.adapter?.itemCount}", row)

        val key = row!!.findViewById<TextView>(R.id.jiraKey)!!.text.toString()
        val before = registry().getAllFeatures().single { it.key == key }.isEnabled
        changed = key to before
        row!!.findViewById<CompoundButton>(R.id.featureSwitch)!!.performClick()

        assertEquals(!before, registry().getAllFeatures().single { it.key == key }.isEnabled)
    }
}
