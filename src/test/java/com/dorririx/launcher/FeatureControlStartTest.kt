package com.dorririx.launcher

import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.google.android.material.tabs.TabLayout
import com.dorririx.lib_gating_impl.FeatureControlActivity
import com.dorririx.lib_gating_impl.R
import com.dorririx.lib_gating_impl.di.GatingComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import com.dorririx.lib_gating_api.ContextInitializer

/**
 * From the program's start: the launcher the feed toolbar's long press calls
 * (the ContextInitializer of BuzzFragment's Koin scope, FeatureControlLauncher) opens
 * FeatureControlActivity, which lists the registry's flags (a MutableFeaturesRegistry while the
 * registry runs as in a debug build, BooleanConstants.INVOKE_FEATURE_REGISTRY); turning a local
 * flag's switch changes that flag. Home's own opener, a long press on its first tab (gated on the
 * same debug registry), opens the screen too. A remote value's edit opens its value dialog.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FeatureControlStartTest {

    private fun registry() = GatingComponentHolder.component.invoke().getFeaturesRegistry()

    private var changed: Pair<String, Boolean>? = null
    private var controllers = listOf<ActivityController<*>>()

    // The registry outlives a test in the shared sandbox.
    @After
    fun tearDown() {
        controllers.forEach { closeScreen(it) }
        changed?.let { (key, enabled) -> registry().updateBoolFeature(key, enabled) }
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
    }

    @Test
    fun theLauncherOpensTheFlagListAndASwitchChangesItsFlag() {
        val (home, feed) = startOnFeedTab()
        controllers = listOf(home)
        val root = home.get()
        val fragment = screenOf(root, feed) as BuzzFragment
        // What the toolbar's long press runs
        fragment.scope.get<ContextInitializer>().initialize(fragment.requireActivity())

        val opened = shadowOf(root).nextStartedActivity
        assertEquals(FeatureControlActivity::class.java.name, opened.component!!.className)
        val panel = Robolectric.buildActivity(FeatureControlActivity::class.java, opened).setup()
        controllers = listOf(panel, home)
        val screen = panel.get()
        val list = screen.findViewById<RecyclerView>(R.id.features_list)!!
        var row: View? = null
        idleUntil {
            // The first local flag's row (a switch), scrolled into view
            val adapter = list.adapter!!
            (0 until adapter.itemCount).firstOrNull { adapter.getItemViewType(it) == 1 }?.let { list.scrollToPosition(it) }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.featureSwitch) != null }
            row != null
        }
        assertNotNull("rows: ${list.adapter?.itemCount}", row)

        val key = row!!.findViewById<TextView>(R.id.jiraKey)!!.text.toString()
        val title = row!!.findViewById<TextView>(R.id.title)!!.text.toString()
        val flag = registry().getAllFeatures().single { it.key == key && it.description == title }
        changed = flag.uniqueKey to flag.isEnabled
        row!!.findViewById<CompoundButton>(R.id.featureSwitch)!!.performClick()

        assertEquals(!flag.isEnabled, registry().getAllFeatures().single { it.uniqueKey == flag.uniqueKey }.isEnabled)

        // Reset puts the changed flag back; the remote flags left on their
        // built-in values keep them.
        screen.findViewById<View>(R.id.reset_values)!!.performClick()
        assertEquals(flag.isEnabled, registry().getAllFeatures().single { it.uniqueKey == flag.uniqueKey }.isEnabled)
    }

    @Test
    fun aRemoteValuesEditOpensItsDialog() {
        val (home, _) = startOnFeedTab()
        controllers = listOf(home)
        val root = home.get()
        root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.getTabAt(0)!!.view.performLongClick()
        val panel = Robolectric.buildActivity(FeatureControlActivity::class.java, shadowOf(root).nextStartedActivity).setup()
        controllers = listOf(panel, home)
        val list = panel.get().findViewById<RecyclerView>(R.id.features_list)!!
        var edit: View? = null
        idleUntil {
            // The first remote value's row, scrolled into view
            val adapter = list.adapter!!
            (0 until adapter.itemCount).firstOrNull { adapter.getItemViewType(it) == 2 }?.let { list.scrollToPosition(it) }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            edit = (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<View>(R.id.feature_edit) }
            edit != null
        }
        edit!!.performClick()
        idle()

        // The dialog shows, its change button in the screen's red (lib_gating_impl's red_brick)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(panel.get().getColor(R.color.red_brick), dialog.getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor)
    }

    @Test
    fun aLongPressOnHomesFirstTabOpensTheFlagList() {
        val (home, _) = startOnFeedTab()
        controllers = listOf(home)
        val root = home.get()
        root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.getTabAt(0)!!.view.performLongClick()

        assertEquals(FeatureControlActivity::class.java.name, shadowOf(root).nextStartedActivity?.component?.className)
    }
}
