package com.dorririx.launcher

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.GalleryFragment
import com.dorririx.profileImpl.fragment.ProfileShareFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * From the program's start: a "shareprofile" link received while the app is open
 * (the deep-link broadcast) carries the user, and DeeplinkHandler hands it to the profile module's
 * DeepLinkParser.parseUser, which opens ProfileShareFragment: the share card with the user's title,
 * here for a guest (no signed-in profile to compare the user with). On the
 * signed-in user's own card, the picture opens the photo picker (app/bridge ProfilePhotoPicker).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfileShareStartTest {

    // The tab list and the session outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    @Test
    fun aShareProfileLinkOpensTheShareCardOfItsUser() {
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val link = UrlConfig.baseUrl + "shareprofile?" + """{"id":"u-77","username":"meera","h":"Meera Rao"}"""
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(link))
        idleUntil { findScreen<ProfileShareFragment>(root.supportFragmentManager) != null }

        val card = findScreen<ProfileShareFragment>(root.supportFragmentManager)!!.requireView()
        assertEquals("Join me on Dorririx: Meera Rao", card.findViewById<TextView>(R.id.tvProfileShareTitle)!!.text.toString())
    }

    @Test
    fun theSignedInUsersOwnCardPicksANewPictureFromTheLibrary() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        )
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        signIn("u-1", "asha")

        val link = UrlConfig.baseUrl + "shareprofile?" + """{"id":"u-1","username":"asha","h":"Asha Iyer"}"""
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(link))
        idleUntil { findScreen<ProfileShareFragment>(root.supportFragmentManager) != null }
        val card = findScreen<ProfileShareFragment>(root.supportFragmentManager)!!.requireView()

        // One's own picture offers the photo picker (ProfilePhotoPicker): its library opens the gallery
        card.findViewById<View>(R.id.ivUserImage)!!.performClick()
        val sources = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Choose from library", sources.listView.adapter.getItem(1).toString())
        sources.listView.performItemClick(null, 1, 1)
        idleUntil { findScreen<GalleryFragment>(root.supportFragmentManager) != null }
        assertNotNull(findScreen<GalleryFragment>(root.supportFragmentManager))
    }
}
