package com.dorririx.launcher

import android.os.Looper
import com.google.android.material.tabs.TabLayout
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.NavigatorFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import fullscreen.FullScreenRedirectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Issue 5, from the program's start (the manifest's application and initializers, as in
 * AppLauncherStartTest): the home shell's tabs, each page a NavigatorFragment whose screen
 * HomeAdapterHelper commits into its content.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class RootActivityTabsTest {

    @Test
    fun rootShowsItsTabsAndSwitchingATabOpensItsScreen() {
        val root = startRoot()
        val tabs = root.findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(HomeTabs.tabNames.size, tabs.tabCount)
        assertTrue(tabs.tabCount > 1)

        val other = if (tabs.selectedTabPosition == 0) 1 else 0
        tabs.getTabAt(other)!!.select()
        idle()

        val expected = when (HomeTabs.tabNames[other]) {
            "shopTab" -> FullScreenRedirectFragment::class.java
            else -> error("tab ${HomeTabs.tabNames[other]}")
        }
        assertEquals(expected, screenOf(root, other)!!.javaClass)
    }

    @Test
    fun backFromAPageOpenedInATabReturnsToTheTabsScreen() {
        val root = startRoot()
        val position = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        val tabScreen = screenOf(root, position)
        assertNotNull(tabScreen)

        NavigationHelper.openExternalUrl(root, "https://www.sampleco.example/help", null, false)
        idle()
        val page = screenOf(root, position)
        assertTrue(page is FullScreenRedirectFragment && page !== tabScreen)

        root.onBackPressedDispatcher.onBackPressed()
        idle()
        assertSame(tabScreen, screenOf(root, position))
    }

    private fun startRoot(): RootActivity {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        return root
    }

    /** The screen a tab's NavigatorFragment shows on top of its stack. */
    private fun screenOf(root: RootActivity, position: Int) =
        (root.supportFragmentManager.findFragmentByTag("f$position") as NavigatorFragment)
            .childFragmentManager.findFragmentById(com.dorririx.core.R.id.content)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
