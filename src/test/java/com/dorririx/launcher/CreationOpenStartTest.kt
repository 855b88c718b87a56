package com.dorririx.launcher

import android.content.Intent
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.dialog.DynamicModuleDownloadDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: with the creation module installed, the story
 * posting link reaches creation through the home bridge (CreationBridgeImpl, by class name) and
 * StartCreationManagerImp, which starts CreationActivity for a new story.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class CreationOpenStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theStoryPostingLinkOpensCreation() {
        // Play has delivered the creation module: the package lists it among its splits
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        val (controller, _) = startOnFeedTab()
        while (shadowOf(app).nextStartedActivity != null) Unit

        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "storyPosting/new"))
        var opened: Intent? = null
        idleUntil {
            opened = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className?.contains("creation") == true }
            opened != null
        }

        assertEquals("com.dorririx.creation.activities.CreationActivity", opened!!.component!!.className)
        assertNull(opened!!.getStringExtra("sid"))
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("DynamicModuleDialog") as DynamicModuleDownloadDialog?)
        closeScreen(controller)
    }

}
