package com.dorririx.launcher

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.story2.UserSession
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.view.StoryUserImageView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.OnBoardingActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.util.LaunchIntentFactory
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: the hand-written bindings bind the layouts the
 * program's screens show. A new user's OnBoardingActivity shows its loader
 * (homeImpl/widget/NavigationLoadingWidgetView through ui/binding/WidgetNavigationLoadingBinding);
 * when the login server fails the guest registration, the loader's retry group shows, and its
 * retry button registers again and moves on to RootActivity. The feed tab's toolbar shows the
 * signed-in user's avatar (FeedHeader's UserProfileView through the Koin-bound UserProfileViewImpl,
 * homeImpl/view/StoryUserImageView through ui/binding/StoryUserImageBinding).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class TopLevelBindingsStartTest {

    @Test
    fun onboardingLoaderShowsRetryOnAFailedRegistrationAndRetries() {
        PermanentPrefs.consentAgeRange = ""
        var onboards = 0
        LoginServer { path, _ ->
            if (!path.startsWith("/v3/auth/onboard")) MockResponse().setResponseCode(404)
            else if (onboards++ == 0) MockResponse().setResponseCode(500)
            else loginAnswer("""{"gsc":"700","data":{"id":"g-52","username":"guest52","anonymous":true}}""", session = true)
        }.use { server ->
            val intent = LaunchIntentFactory.createLaunchIntent(RuntimeEnvironment.getApplication(), null, null)
            val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
            val retryGroup = onboarding.findViewById<View>(R.id.rety_view_group)!!
            idleUntil { retryGroup.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, retryGroup.visibility)
            assertEquals(View.GONE, onboarding.findViewById<View>(R.id.loading_text)!!.visibility)

            onboarding.findViewById<View>(R.id.retry_button)!!.performClick()
            var next: Intent? = null
            idleUntil { shadowOf(onboarding).nextStartedActivity?.also { next = it } != null }
            assertEquals(RootActivity::class.java.name, next?.component?.className)
            assertEquals(2, server.requests.count { it.startsWith("/v3/auth/onboard") })
            assertEquals("g-52", UserSession.getInstance().currentUserId)
        }
    }

    @Test
    fun feedToolbarShowsTheSignedInUsersInitials() {
        signIn("u-18", "asha")
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path.orEmpty().startsWith("/buzz/consumption/v1/feed")) {
                    MockResponse().setHeader("Content-Type", "application/json").setBody(feedPage)
                } else MockResponse().setResponseCode(404)
        }
        server.start()
        // The program's Koin network client, pointed at the local feed server and trusting it.
        appClient = GlobalContext.get().get<NetworkClientNew>()
        val client = localClient(certificate, server.port)
        loadKoinModules(module { single<NetworkClientNew> { client } })

        val (home, feed) = startOnFeedTab()
        controller = home
        val root = home.get()
        // The feed's header (a "feedHeader") draws the toolbar with the user's avatar
        var avatar: StoryUserImageView? = null
        val end = System.currentTimeMillis() + 20_000
        while (avatar == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
            avatar = screenOf(root, feed)?.view?.let { avatarIn(it) }
        }
        assertTrue(server.requestCount > 0 && avatar != null)

        val initials = avatar!!.findViewById<TextView>(com.dorririx.core.R.id.userInitials)!!
        assertEquals("as", initials.text.toString())
        assertEquals(View.GONE, avatar!!.findViewById<View>(com.dorririx.core.R.id.userImage)!!.visibility)
    }

    private val feedPage = """
        {"data":{"entries":[{"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
          "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,"cta":null,
          "labelCta":{"text":"Street food tour","url":null,"subText":null,"ctaText":null,"countText":null,"bgColor":null},
          "ad":null,"analytics":null,"media":null,"commerce":null,"aspRatio":1.0,"commWorthy":false}}],
         "header":{"id":"h1","iid":"i-h1","layout":{"type":"std"},"header":null,"data":{"type":"feedHeader","ty":"feedHeader",
           "title":"For you","hashtags":null,"trendId":null,"bgColor":null,"opinion":null,"carousel":null,"image":null,"icon":null}},
         "extras":null,"next":null},"gsc":"ok"}
    """.trimIndent()

    private val server = MockWebServer()
    private var appClient: NetworkClientNew? = null
    private var controller: ActivityController<RootActivity>? = null

    private fun avatarIn(view: View): StoryUserImageView? = when (view) {
        is StoryUserImageView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { avatarIn(view.getChildAt(it)) }
        else -> null
    }

    // The session, Koin's client, the flag and the tab list outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        closeScreen(controller)
        appClient?.let { client -> loadKoinModules(module { single<NetworkClientNew> { client } }) }
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        server.shutdown()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        PermanentPrefs.consentAgeRange = ""
    }
}
