package com.dorririx.core.activities

import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.listener.StateProvider
import cache.keys.CacheKeyProvider
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import com.dorririx.core.util.DeeplinkRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/** The two link entries of core: DeepLinkActivity (notification and web links) and WeblinkRedirectionActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LinkActivitiesTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val clearedSources = mutableListOf<String?>()
    private val parsedLinks = mutableListOf<String>()

    /** An implementation of T that answers every call with nothing, unless [answer] gives a value. */
    private inline fun <reified T : Any> quiet(noinline answer: (Method, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method, args) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                String::class.java -> ""
                else -> null
            }
        } as T

    @Before
    fun setUp() {
        FragmentUtils.appContext = app
        startKoin {
            modules(module {
                single<Context> { app }
                single<StateProvider> { quiet() }
                single<BulkJsonStore> { quiet() }
                single<CacheKeyProvider> { quiet() }
                single<DeviceIdProvider> { quiet() }
                single<RemoteConfig> { quiet() }
            })
        }
        registriesFor(app)
        // The event store drops the pending events of a link's source
        val events = quiet<EventDao> { method, args ->
            if (method.name == "removeByName") clearedSources += args!![0] as String?
            null
        }
        val router by lazy {
            DeeplinkRouter { _, _, _, _, _, payload, _ -> parsedLinks += payload.orEmpty(); true }
        }
        CoreComponentHolder.dependenciesProvider = {
            quiet<CoreDependencies> { method, _ ->
                when (method.name) {
                    "getAnalytics" -> events
                    "getDeeplinkRouter" -> router
                    else -> null
                }
            }
        }
        UserManager.getInstance().setProfile(UserProfile("u1"))
    }

    @After
    fun tearDown() {
        UserManager.getInstance().setProfile(null)
        stopKoin()
    }

    @Test
    fun aSignedInUsersNotificationLinkGoesToTheHomeHandlerWithTheTargetItCarries() {
        val link = "https://partner.example/open?target_url=https%3A%2F%2Fwww.dorririx.com%2Fvideo%2F42&app_src=push"
        val intent = Intent(app, DeepLinkActivity::class.java)
            .setData(Uri.parse(link))
            .putExtra("type", "video")
            .putExtra("androidNotificationId", 7)

        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, intent).create().get()

        val forwarded = shadowOf(activity).nextStartedActivity
        assertEquals("com.dorririx.android.HANDLE_DEEPLINK", forwarded.action)
        assertEquals(app.packageName, forwarded.`package`)
        // a link from outside dorririx.com is replaced by the target it carries
        assertEquals("https://www.dorririx.com/video/42", forwarded.getStringExtra("deep_link"))
        assertEquals("video", forwarded.getStringExtra("type"))
        assertEquals(listOf<String?>("push"), clearedSources)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aWeblinkAskingForAnExternalBrowserOpensItsPageThere() {
        val page = "https://www.dorririx.com/hashtag/summer?open_ext=true"
        val intent = Intent(app, WeblinkRedirectionActivity::class.java)
            .setData(Uri.parse("weblink://dorririx"))
            .putExtra("deep_link", page)

        val activity = Robolectric.buildActivity(WeblinkRedirectionActivity::class.java, intent).create().get()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(page, opened.dataString)
        // Chrome is not installed, so any browser may take it
        assertNull(opened.`package`)
        assertTrue(parsedLinks.isEmpty())
    }
}
