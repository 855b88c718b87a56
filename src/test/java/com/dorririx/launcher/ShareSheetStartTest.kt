package com.dorririx.launcher

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorririx.common.constants.ShareOptions
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.view.ShareIconView
import com.dorririx.profileImpl.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start (as ProfileStartTest): another
 * user's profile offers its share button, which opens the share sheet (CustomShareDialog, its
 * options from ShareManager shown as ShareIconViews); choosing "Others" has ShareHelper hand the
 * profile's share text to the system's chooser and report the share to the server.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ShareSheetStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/v5/profilewithsections/") -> """
                {"gsc":"700","data":{
                  "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao","followers":41}},
                  "blocks":[{"ty":"ubh","id":"u-77"}]}}
            """.trimIndent()
            path.startsWith("/activity/share") -> """{"gsc":"700"}"""
            else -> null
        }
    }

    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
    }

    @Test
    fun aProfileSharedThroughTheShareSheetReachesTheChooserAndIsReported() {
        server.start()
        val (root, _, profile) = openProfileFromHome("u-77")
        val share = { profile.requireView().findViewById<View>(R.id.share_user_profile) }
        idleUntil { share()?.visibility == View.VISIBLE }
        share()!!.performClick()
        idle()

        val options = icons(root.window.decorView)
        assertTrue(options.map { it.shareEntity?.option }.toString(), options.any { it.shareEntity?.option == ShareOptions.OTHERS })
        while (shadowOf(app).nextStartedActivity != null) Unit
        options.first { it.shareEntity?.option == ShareOptions.OTHERS }.performClick()
        idle()

        val chooser = shadowOf(app).nextStartedActivity!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Found this interesting profile on the Dorririx App"))
        idleUntil { server.paths.any { it.startsWith("/activity/share") } }
        val report = server.requests.first { it.path!!.startsWith("/activity/share") }
        assertEquals("POST", report.method)
        assertTrue(report.body.readUtf8().let { it.contains("\"id\":\"u-77\"") && it.contains("\"dst\":\"OTHERS\"") })
        root.finish()
    }

    private fun icons(view: View): List<ShareIconView> = when (view) {
        is ShareIconView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { icons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
