package sr

import com.dorririx.common.di.quietByName
import analytics.Logger
import analytics.core.EventDao
import android.app.Application
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.listener.StateProvider
import app.player.state.PlaybackStatus
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.utils.BulkJsonStore
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.lib_common.di.resourcesFor
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.profileImpl.di.ProfileDependencies
import com.dorririx.profileImpl.fragment.GuestProfileFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileScreenTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        resourcesFor(app)
        registriesFor(app)
        val logger = quietByName<Logger>()
        val common = quietByName<AppComponentDependencies> { if (it == "getLogger") logger else null }
        CommonComponentHolder.dependenciesProvider = { common }
        val analytics = quietByName<EventDao>()
        val profile = quietByName<ProfileDependencies> {
            when (it) {
                "getAnalyticsTracker" -> analytics
                "getLogger" -> logger
                else -> null
            }
        }
        ProfileComponentHolder.componentProvider = { profile }
        startKoin {
            modules(module {
                single<android.content.Context> { app }
                single<Logger> { logger }
                single<PlaybackStatus> { quietByName() }
                // Sign-in is on and no one is signed in, so the user is a guest.
                single<StateProvider> { quietByName { if (it == "isEnabled") true else null } }
                single<BulkJsonStore> { quietByName() }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aGuestOpeningTheProfileTabGetsTheGuestProfileWhoseSettingsOpenTheDrawer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = ProfileFragmentFactoryImpl().getCurrentUserState() as Fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val child = page.childFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(child is GuestProfileFragment)
        val root = child!!.requireView()
        val drawer = root.findViewById<DrawerLayout>(R.id.guest_profile_drawer)!!
        val states = mutableListOf<Int>()
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                states.add(newState)
            }
        })
        assertFalse(drawer.isDrawerOpen(Gravity.END))
        root.findViewById<View>(R.id.settings)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The settings button starts sliding the end drawer open.
        assertEquals(DrawerLayout.STATE_SETTLING, states.firstOrNull())
    }
}
