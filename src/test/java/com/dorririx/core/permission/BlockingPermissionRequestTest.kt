package com.dorririx.core.permission

import analytics.Logger
import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import app.fragment.FragmentUtils as TopFragments
import app.listener.StateProvider
import app.player.state.PlaybackStatus
import cache.keys.CacheKeyProvider
import callbacks.EventCallbacks
import com.dorririx.common.baseui.FragmentManagerProvider
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.R
import com.dorririx.core.activities.BaseActivity
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import com.dorririx.lib_common.di.resourcesFor
import org.junit.After
import org.junit.Assert.assertEquals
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

class PermissionHostActivity : BaseActivity() {
    override fun onSetup() {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockingPermissionRequestTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private inline fun <reified T : Any> quiet(noinline answer: (Method) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method) ?: when (method.returnType) {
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
        FragmentUtils.mainHandler = Handler(Looper.getMainLooper())
        startKoin {
            modules(module {
                single<Context> { app }
                single<StateProvider> { quiet() }
                single<BulkJsonStore> { quiet() }
                single<CacheKeyProvider> { quiet() }
                single<DeviceIdProvider> { quiet() }
                single<RemoteConfig> { quiet() }
                single<Logger> { quiet() }
                single<PlaybackStatus> { quiet() }
            })
        }
        registriesFor(app)
        CoreComponentHolder.dependenciesProvider = { quiet<CoreDependencies>() }
        val fragments = quiet<FragmentManagerProvider>()
        CommonComponentHolder.dependenciesProvider = {
            quiet<AppComponentDependencies> { if (it.name == "getBaseUiProvider") fragments else null }
        }
        resourcesFor(app)
        UserManager.getInstance().setProfile(UserProfile("u1"))
    }

    @After
    fun tearDown() {
        UserManager.getInstance().setProfile(null)
        stopKoin()
    }

    @Test
    fun aRefusedCameraBlocksTheScreenUntilItIsGranted() {
        val activity = Robolectric.buildActivity(PermissionHostActivity::class.java).setup().get()
        // the user refused once, so a rationale is due
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val answers = mutableListOf<String>()
        val listener = object : EventCallbacks {
            override fun notifyFirst(vararg data: Any) { answers += "refused" }
            override fun notifySecond(vararg data: Any) { answers += "granted" }
        }

        PermissionHelper.requestPermission(
            activity,
            PermissionRequest(4, arrayOf(Manifest.permission.CAMERA), BlockingPermissionRequest(activity, "gallery_fragment"), listener),
            null
        )
        shadowOf(Looper.getMainLooper()).idle()

        val prompt = TopFragments.getTopFragmentFromContext(activity) as PermissionHandlerFragment
        val view = prompt.requireView()
        val rows = view.findViewById<LinearLayout>(R.id.permission_text_container)!!
        assertEquals(1, rows.childCount)
        assertEquals("Camera", (rows.getChildAt(0) as TextView).text.toString())
        assertEquals("Allow access", view.findViewById<TextView>(R.id.enable_settings)!!.text.toString())
        assertEquals(emptyList<String>(), answers)

        // granted in the settings; the prompt's action now lets the screen go on
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        view.findViewById<TextView>(R.id.enable_settings)!!.performClick()
        assertEquals(listOf("granted"), answers)
    }

    @Test
    fun aTapOnThePromptWhileTheCameraMayStillBeAskedForAsksTheSystemAgain() {
        val activity = Robolectric.buildActivity(PermissionHostActivity::class.java).setup().get()
        // the user refused once, so the system may still ask
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        PermissionHelper.requestPermission(
            activity,
            PermissionRequest(4, arrayOf(Manifest.permission.CAMERA), BlockingPermissionRequest(activity, "gallery_fragment"), null),
            null
        )
        shadowOf(Looper.getMainLooper()).idle()

        val prompt = TopFragments.getTopFragmentFromContext(activity) as PermissionHandlerFragment
        prompt.requireView().findViewById<TextView>(R.id.enable_settings)!!.performClick()

        assertEquals(4, shadowOf(activity).lastRequestedPermission?.requestCode)
    }
}
