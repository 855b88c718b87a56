package com.dorririx.launcher

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.dorririx.homeImpl.fragment.MultiImageFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.ProfileFragment
import java.util.Base64
import java.util.Collections
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * From the program's start (as ProfileStartTest), a profile's pictures, named by their URLs in the
 * profile page and served by an image host: core's ImageUtil (on Glide) fetches
 * the cover into the header; tapping another user's picture opens it in the image
 * viewer (MultiImageFragment, through the profile navigator's shareImages).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ImageLoadingStartTest {

    // A 4x3 red PNG
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP4z8AARww4OQD1MQv1NXv7ggAAAABJRU5ErkJggg==")
    private val images = MockWebServer()
    private val fetched: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var picture = ""
    private val server = ProfileServer { path ->
        if (path.startsWith("/v5/profilewithsections/")) """
            {"gsc":"700","data":{
              "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao","origURL":"${images.url(picture)}"}},
              "blocks":[{"ty":"ubh","id":"u-77"}]}}
        """.trimIndent() else null
    }

    @After
    fun tearDown() {
        server.close()
        images.shutdown()
        HomeTabs.clearTabNames()
    }

    @Test
    fun aProfilesCoverPictureIsFetchedIntoItsHeader() {
        val profile = openProfile("/covers/u-77.png")
        val cover = { profile.requireView().findViewById<ImageView>(R.id.cover_pic) }
        idleUntil { cover()?.drawable != null }

        assertTrue(fetched.toString(), fetched.contains("/covers/u-77.png"))
        assertTrue(cover()?.drawable.toString(), cover()!!.drawable is BitmapDrawable)
    }

    @Test
    fun tappingAnotherUsersPictureOpensItInTheImageViewer() {
        val profile = openProfile("/pictures/u-77.png")
        idleUntil { profile.requireView().findViewById<View>(R.id.user_image_view) != null }
        profile.requireView().findViewById<View>(R.id.user_image_view)!!.performClick()
        idle()
        val viewer = profile.requireActivity().supportFragmentManager.fragments.first { it is MultiImageFragment }
        val image = { viewer.view?.findViewById<ImageView>(com.dorririx.homeImpl.R.id.zoom_image_view) }
        idleUntil { image()?.drawable != null }

        assertTrue(fetched.toString(), fetched.contains("/pictures/u-77.png"))
        assertTrue(image()?.drawable.toString(), image()!!.drawable is BitmapDrawable)
    }

    private fun openProfile(path: String): ProfileFragment {
        picture = path
        images.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                fetched += request.path.orEmpty()
                return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
            }
        }
        images.start()
        server.start()
        return openProfileFromHome("u-77").third
    }
}
