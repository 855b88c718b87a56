package com.dorririx.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.io.File

/**
 * The host's part of starting the app (README): Robolectric creates the Application named in the
 * manifest, this launches the launcher activity and saves what it shows to target/launcher.png,
 * then opens the screen the launcher routes to, as Android would, and saves it to
 * target/launcher-next.png.
 * Not a test: run it with `mvn test -Dtest=AppLauncher`. It runs under AppLauncherStartTest's
 * runner, which installs the manifest's content providers, so androidx.startup's initializers run
 * before the Application's onCreate, as on a device.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest names no launcher activity")
        val name = launch.component!!.className
        val activityClass = try {
            Class.forName(name).asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("The launcher $name is not yet built.")
            return
        }
        // Frames only when the clock moves: the splash's endless animation would otherwise keep idle() busy.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(activityClass, Intent(launch)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // On API 31+ the splash draws only its window's background and routes at once
        // (LaunchIntentFactory): the screen it hands a new user on to is the first one drawn.
        val route = shadowOf(activity).nextStartedActivity
        val next = route?.let {
            Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup().get()
        }
        println("Started ${context.javaClass.name}; showing ${activity.javaClass.name}" + (next?.let { ", then ${it.javaClass.name}" } ?: ""))
        save(activity, "target/launcher.png")
        next?.let { save(it, "target/launcher-next.png") }
        println("Saved target/launcher.png" + (next?.let { " and target/launcher-next.png" } ?: ""))
    }

    /** Saves what [activity] shows once it stays the same for ten frames (a screen's first answers come from other threads). */
    private fun save(activity: Activity, path: String) {
        val view = activity.window.decorView
        var shown: Bitmap? = null
        var same = 0
        val end = System.currentTimeMillis() + 10000
        while (same < 10 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            same = if (shown?.sameAs(bitmap) == true) same + 1 else 0
            shown = bitmap
        }
        File(path).outputStream().use { shown!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
