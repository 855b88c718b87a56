package com.dorririx.core.util

import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import android.app.Application
import android.content.Context
import cache.keys.CacheKeyProvider
import org.junit.After
import android.os.Handler
import android.os.Looper
import com.dorririx.common.network.NetworkClient
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.common.utils.FragmentUtils
import app.listener.StateProvider
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import tracking.MoEngageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Method
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteStateTest {

    private inline fun <reified T : Any> quiet(noinline answer: (Method, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method, args) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                else -> null
            }
        } as T

    @Test
    fun aFavoriteShowsAtOnceAndIsTakenBackWhenTheServerRefusesIt() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        FragmentUtils.mainHandler = Handler(Looper.getMainLooper())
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
        UserManager.getInstance().setProfile(UserProfile("u1"))
        // the favorites server answers with the next status code in line
        val answers = ArrayDeque(listOf("""{"gsc":"604"}""", """{"gsc":"500"}"""))
        val posted = mutableListOf<String>()
        val server = quiet<NetworkClient> { method, args ->
            if (method.name == "postJsonWithCode") {
                posted += args!![1] as String
                (args[6] as NetworkUtils.NetworkCallback).onSuccess(0, answers.removeFirst())
            }
            null
        }
        val tracker = quiet<MoEngageManager>()
        CoreComponentHolder.dependenciesProvider = {
            quiet<CoreDependencies> { method, _ ->
                when (method.name) {
                    "getNetworkClient" -> server
                    "getMoEngageManager" -> tracker
                    else -> null
                }
            }
        }

        // already a favorite on the server (604): it stays
        FavoriteState.addFavorite(app, "s1", "story", "feed", false)
        assertTrue(FavoriteState.isFavorite("s1", false))

        // refused: the optimistic favorite is taken back
        FavoriteState.addFavorite(app, "s2", "story", "feed", false)
        assertFalse(FavoriteState.isFavorite("s2", false))

        assertEquals(listOf("/favorite/v1/entity/s1/u1?ty=story", "/favorite/v1/entity/s2/u1?ty=story"), posted)
    }

    @After
    fun tearDown() {
        UserManager.getInstance().setProfile(null)
        stopKoin()
    }
}
