package com.dorririx.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.fragment.NavigatorFragment
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_gating_api.MutableFeature
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

// What the start tests share: the device's network, the feed flag, the home tabs' screens, the
// main looper.

internal fun buzzFeedFlag() =
    FeatureRegistriesComponentHolder.component.mainFeatureConfig.isBuzzFeedNative as MutableFeature

/** A wifi network with internet, as the system reports it to the app's connection monitor. */
internal fun goOnline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val wifi = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
    )
    // Robolectric's NetworkInfo has no type name of its own; a device's names its type
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    shadowOf(manager).setActiveNetworkInfo(wifi)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    shadowOf(manager).networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
}

/**
 * What a device has and Robolectric's JVM lacks: the system's HTTP agent (the app's User-Agent
 * header) and an ANDROID_ID (its deviceId header).
 */
internal fun deviceFacts() {
    if (System.getProperty("http.agent") == null) System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f1c2a9d7e3b4c60")
    }
}

/** Home started with the native feed on and its feed tab selected: home's controller and the tab's position. */
internal fun startOnFeedTab(): Pair<ActivityController<RootActivity>, Int> {
    goOnline()
    buzzFeedFlag().booleanValue = true
    HomeTabs.clearTabNames()
    val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
    idle()
    val feed = HomeTabs.getTabPosition("feed")
    controller.get().findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.getTabAt(feed)!!.select()
    idle()
    return controller to feed
}

/** The screen a tab's NavigatorFragment shows on top of its stack. */
internal fun screenOf(root: RootActivity, position: Int) =
    (root.supportFragmentManager.findFragmentByTag("f$position") as NavigatorFragment)
        .childFragmentManager.findFragmentById(com.dorririx.core.R.id.content)

/** Every fragment under [manager], with the fragments each one shows in turn. */
internal fun shown(manager: FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + shown(it.childFragmentManager) }

/** The first Compose root under [view]. */
internal fun composeRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
    else -> null
}

/** The texts of this node and of the nodes under it. */
internal fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Work emitted on a background dispatcher and collected on the main looper. */
internal fun idleUntil(done: () -> Boolean) {
    // Wall-clock time: a machine busy with other builds answers the local servers slowly.
    val end = System.currentTimeMillis() + 30000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        idle()
    }
}

/**
 * One frame as a device shows it: the main looper's clock moves 16 ms (the Choreographer's
 * callbacks) and the activity's window is drawn. Robolectric lays windows out but never draws
 * them, and Compose measures and places what changed (lazy lists' items, a scene's content) when
 * its view is drawn. Tests that use it run in GraphicsMode NATIVE, where windows are visible.
 */
internal fun frame(activity: Activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    val decor = activity.window.decorView
    decor.draw(Canvas(Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
}

/**
 * Closes a screen before the sandbox's next test: Compose's main dispatcher is one per thread, and
 * a frame it still waits for when the looper is reset never comes, so the next test's screens
 * would never recompose.
 */
internal fun closeScreen(controller: ActivityController<*>?) {
    controller?.pause()?.stop()?.destroy()
    repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
}

/**
 * The screens a test leaves open, closed when it ends (ManifestProvidersRunner tracks each test's
 * application and closes them in the test's sandbox): a home left open keeps collecting the
 * process-wide deeplink flow, and would open a page of its own for a later test's link. The work
 * they leave queued is cancelled with them.
 */
internal object OpenScreens {
    private val screens = LinkedHashMap<Activity, Lifecycle.State>()

    @JvmStatic
    fun track(application: Application) {
        screens.clear()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { screens[activity] = Lifecycle.State.CREATED }
            override fun onActivityStarted(activity: Activity) { screens[activity] = Lifecycle.State.STARTED }
            override fun onActivityResumed(activity: Activity) { screens[activity] = Lifecycle.State.RESUMED }
            override fun onActivityPaused(activity: Activity) { screens[activity] = Lifecycle.State.STARTED }
            override fun onActivityStopped(activity: Activity) { screens[activity] = Lifecycle.State.CREATED }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { screens.remove(activity) }
        })
    }

    @JvmStatic
    fun close() {
        // As ActivityController moves an activity, which a controller made for it anew would attach again
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        screens.entries.reversed().forEach { (activity, state) ->
            if (state == Lifecycle.State.RESUMED) instrumentation.callActivityOnPause(activity)
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                ReflectionHelpers.callInstanceMethod<Any>(activity, "performStop",
                    ClassParameter.from(Boolean::class.javaPrimitiveType, true), ClassParameter.from(String::class.java, "stop()"))
            }
            instrumentation.callActivityOnDestroy(activity)
        }
        screens.clear()
        closeScreen(null)
        // WorkManager is one a process: what the closed screens queued (a live page's replay-like
        // flush, retried with backoff) would be kept in place of a later test's own run.
        if (WorkManager.isInitialized()) WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().result.get()
    }
}
