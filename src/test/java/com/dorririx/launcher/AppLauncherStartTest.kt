package com.dorririx.launcher

import android.app.Application
import android.content.pm.PackageParser
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.dorririx.android.MyApplication
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.homeImpl.activity.OnBoardingActivity
import com.dorririx.homeImpl.activity.SplashActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.core.util.LoginUtils
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.injector.di.InjectorComponentHolder
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_gating_api.stringFlavor
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import app.story2.UserSession
import java.io.File
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor

/**
 * Run the way Android starts the app: Robolectric creates the manifest's application,
 * androidx.startup runs the initializers, and the launcher routes.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AppLauncherStartTest {

    /**
     * Installs the manifest's content providers before the application's onCreate, as Android
     * does (Robolectric leaves them out unless its environment is told to), so androidx.startup's
     * InitializationProvider runs the initializers.
     */
    class ManifestProvidersRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        private var environment: Any? = null
        private var sandbox: Sandbox? = null

        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            reportBackgroundExceptions()
            environment = (sandbox as AndroidSandbox).testEnvironment
            installContentProviders(true)
            super.beforeTest(sandbox, method, bootstrappedMethod)
            trackTheNewApplication(sandbox)
            this.sandbox = sandbox
            sandbox.bootstrappedClass<Any>(OpenScreens::class.java)
                .getMethod("track", sandbox.bootstrappedClass<Any>(Application::class.java))
                .invoke(null, sandbox.bootstrappedClass<Any>(RuntimeEnvironment::class.java).getMethod("getApplication").invoke(null))
            sandbox.bootstrappedClass<Any>(ComposeMainDispatch::class.java).getMethod("redeliver").invoke(null)
        }

        /**
         * Robolectric clears the main looper's queue after each test, while Compose's main-thread
         * dispatcher (one for the sandbox's main thread, kept from test to test) may just have
         * posted its dispatch there from a background thread. Lost, the dispatcher still waits for
         * it and queues every later task without running it: no effect of a later test's screen
         * starts. It gets its dispatch again, as the queue would have run it.
         */
        object ComposeMainDispatch {
            @JvmStatic
            fun redeliver() {
                val main = AndroidUiDispatcher.Main[ContinuationInterceptor]
                fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(main)
                if (field("scheduledTrampolineDispatch") == true) (field("handler") as Handler).post(field("dispatchCallback") as Runnable)
            }
        }

        /**
         * androidx.startup runs the initializers once a process, so ForeGroundInitializer's
         * activity tracker hears only the first test's Application: each later one gets its own.
         */
        private fun trackTheNewApplication(sandbox: Sandbox) {
            val tracker = sandbox.bootstrappedClass<Any>(ActivityLifecycleTracker::class.java)
            val app = sandbox.bootstrappedClass<Any>(RuntimeEnvironment::class.java).getMethod("getApplication").invoke(null)
            ReflectionHelpers.setStaticField(tracker, "instance", null)
            tracker.getMethod("install", sandbox.bootstrappedClass<Any>(Application::class.java)).invoke(null, app)
        }

        override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> =
            super.getExtraShadows(method) + DeviceProcessNameParser::class.java

        /**
         * A device's package parser names the app's process after its package when the manifest
         * names none. Robolectric's PackageParser leaves processName null (from API 28 it relies on
         * its package manager filling it in, which reaches the app's own ApplicationInfo only while
         * the manager hands out that same object, not the copy it makes once the application has
         * meta-data, such as play-services' version tag). WorkManager compares it with
         * Application.getProcessName() and, unequal, takes the app for a secondary process that
         * runs no work.
         */
        @Implements(value = PackageParser::class, isInAndroidSdk = false)
        class DeviceProcessNameParser {
            @RealObject
            private lateinit var parser: PackageParser

            @Implementation
            fun parsePackage(file: File, flags: Int): PackageParser.Package? =
                reflector(Parser::class.java, parser).parsePackage(file, flags)?.apply {
                    applicationInfo.processName = applicationInfo.processName ?: packageName
                }

            @ForType(PackageParser::class)
            interface Parser {
                @Direct
                fun parsePackage(file: File, flags: Int): PackageParser.Package?
            }
        }

        override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
            try {
                sandbox?.bootstrappedClass<Any>(OpenScreens::class.java)?.getMethod("close")?.invoke(null)
            } finally {
                super.afterTest(method, bootstrappedMethod)
            }
        }

        // The sandbox, and with it the switch, is shared with the other test classes that run in it.
        override fun finallyAfterTest(method: FrameworkMethod) {
            try {
                super.finallyAfterTest(method)
            } finally {
                installContentProviders(false)
            }
        }

        /**
         * Crashlytics, set up by the app's start, hands an exception of a background thread on to
         * the default handler, and ends the VM (with no report) when there is none. Firebase
         * Sessions' client throws on its pool when Robolectric binds its service with no binder,
         * so a default handler reports such exceptions instead, before the app starts.
         */
        private fun reportBackgroundExceptions() {
            if (Thread.getDefaultUncaughtExceptionHandler() != null) return
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught exception in ${thread.name}")
                e.printStackTrace()
            }
        }

        private fun installContentProviders(on: Boolean) {
            val env = environment ?: return
            env.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(env, on)
        }
    }

    @Test
    fun theAppStartsWithEveryHolderHandingOutItsComponent() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        // FirebaseInitializer ran: context set, injection and Koin started
        assertNotNull(FragmentUtils.appContext)
        assertNotNull(GlobalContext.getOrNull())
        assertNotNull(ReportingComponentHolder.component)
        assertNotNull(CommonComponentHolder.component)
        assertNotNull(FeatureRegistriesComponentHolder.component)
        assertNotNull(CoreComponentHolder.component)
        assertNotNull(InjectorComponentHolder.getAppComponent())
        assertNotNull(HomeComponentHolder.component)
    }

    // The app's singletons (the session, the prefs stores) outlive a test in the shared sandbox.
    @After
    fun signOut() {
        PermanentPrefs.usTermsVersion = ""
        termsVersion().updateFlavor("".stringFlavor())
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    @Test
    fun theSplashSendsAFirstRunToOnboarding() {
        assertEquals(OnBoardingActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun theSplashSendsASignedInUserHome() {
        signIn()
        assertEquals(RootActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun theSplashSendsASignedInUserToOnboardingWhenTheTermsVersionChanged() {
        signIn()
        PermanentPrefs.usTermsVersion = "1"
        termsVersion().updateFlavor("2".stringFlavor())
        assertEquals(OnBoardingActivity::class.java.name, nextScreenAfterSplash())
    }

    private fun termsVersion() =
        FeatureRegistriesComponentHolder.component.termsPrivacyFeatures.termsVersion as MutableFeature

    private fun signIn() {
        UserSession.getInstance().loginWithJson(
            JSONObject("""{"id":"u-1001","username":"asha"}"""),
            LoginUtils.LoginMode.phonelogin
        )
    }

    private fun nextScreenAfterSplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(splash).nextStartedActivity.component!!.className
    }
}
