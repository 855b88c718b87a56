package com.dorririx.launcher

import com.dorririx.creation.fragments.*
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.creation.features.liveStream.TrailerInfo
import com.dorririx.creation.presentation.compose.pages.TrailerGridItem
import com.dorririx.launcher.AppLauncherStartTest
import com.dorririx.launcher.ProfileServer
import com.dorririx.launcher.closeScreen
import com.dorririx.launcher.composeRoot
import com.dorririx.launcher.goOnline
import com.dorririx.launcher.idleUntil
import com.dorririx.launcher.texts
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The host's trailer picker (StreamCameraNavigator.showTrailerList opens it from
 * StreamCameraFragment, which is out): the sheet on a host fragment as the navigator shows it,
 * against a local profile server holding the host's videos.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrailerPickerRulesTest {

    private val server = ProfileServer { path ->
        if (path != "/v4/profile/stories/u-7") null
        else """{"data":{"list":[{"id":"v1","thUrl":"https://img.example/v1.jpg"},{"id":"v2","thUrl":"https://img.example/v2.jpg"}]}}"""
    }

    @After
    fun tearDown() {
        UserManager.getInstance().setProfile(null)
        server.close()
    }

    @Test
    fun theHostsVideosAreAskedOnceAndAddReportsTheTrailerPickedInsteadOfTheOneItOpenedWith() {
        server.start()
        goOnline()
        UserManager.getInstance().setProfile(UserProfile("u-7"))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = Fragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        var reported: TrailerInfo? = null
        val sheet = TrailerListFragment.newInstance("v1", "https://img.example/v1.jpg")
        sheet.addEditTrailerListener = { reported = it }
        sheet.show(host.childFragmentManager, null)
        idleUntil { server.requests.isNotEmpty() }
        // The page is drawn with its title once the videos are in.
        assertEquals(true, frames(sheet).contains("Add Trailer"))

        sheet.onGridItemClicked(TrailerGridItem("v2", "https://img.example/v2.jpg"))
        frames(sheet)
        sheet.onHeaderAddClicked()

        assertEquals(TrailerInfo("v2", "https://img.example/v2.jpg"), reported)
        assertEquals(listOf("/v4/profile/stories/u-7"), server.paths)
        closeScreen(controller)
    }

    /** Draws the sheet's window for a second, as a device's frames do; the texts it shows. */
    private fun frames(sheet: TrailerListFragment): List<String> {
        val end = System.currentTimeMillis() + 1_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val decor = sheet.dialog!!.window!!.decorView
            decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
            texts = composeRoot(sheet.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
        }
        return texts
    }
}
