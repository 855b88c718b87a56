package com.dorririx.loginImpl.fragment

import analytics.core.EventDao
import android.app.Application
import android.widget.CheckBox
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesDependencies
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.lib_common.di.ResourceProviderDependencies
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.di.LoginComponentHolder
import com.dorririx.loginImpl.di.LoginFeatureDependencies
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import profile.callbacks.AgeRangeListener

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgeGatingFragmentTest {

    /** Keeps the events the age gate logs. */
    private val events = mutableListOf<BaseEvent>()

    private val eventDao = object : EventDao {
        override suspend fun getStoreSize(): Flow<Double> = emptyFlow()
        override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> = emptyFlow()
        override suspend fun trimEvents(eventLimit: Long) {}
        override fun removeByName(name: String?) {}
        override fun removeByQuery(query: String?) {}
        override fun insertEvent(baseEvent: BaseEvent) { events.add(baseEvent) }
    }

    @Test
    fun anAgeOfSixteenOrUnderIsBlockedAndAnOlderOneIsPassedOn() {
        val app = RuntimeEnvironment.getApplication()
        ResourceProviderComponentHolder.setDependencies {
            object : ResourceProviderDependencies {
                override fun getApplication(): Application = app
            }
        }
        FeatureRegistriesComponentHolder.dependenciesProvider = {
            object : FeatureRegistriesDependencies {
                override fun getApplication(): Application = app
                override fun getFeatureGating(): FeatureEnvironment = object : FeatureEnvironment {
                    override val isDebugBuild = false
                }
            }
        }
        LoginComponentHolder.dependenciesProvider = {
            object : LoginFeatureDependencies {
                override fun getAnalyticsTracker(): EventDao = eventDao
                override fun getLoginView() = error("not used by the age gate")
                override fun getSignupView() = error("not used by the age gate")
                override fun getActivityFragmentLauncher() = error("not used by the age gate")
                override fun getSocialLoginHandler() = error("not used by the age gate")
                override fun getNetworkClient() = error("not used by the age gate")
                override fun getFeatureRegistry() = error("not used by the age gate")
                override fun getDeepLinkHandler() = error("not used by the age gate")
            }
        }
        val picked = mutableListOf<String>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AgeGatingFragment.newInstance(object : AgeRangeListener {
            override fun onAgeRangeSelected(ageRange: String) {
                picked.add(ageRange)
            }
        })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()

        // The toggles carry the ranges of the ageRanges flag's default.
        val youngest = view.findViewById<ToggleButton>(R.id.toggleBtnOne)!!
        val next = view.findViewById<ToggleButton>(R.id.toggleBtnTwo)!!
        assertEquals("13-16", youngest.text.toString())
        assertEquals("17-25", next.text.toString())

        youngest.performClick()
        view.findViewById<CheckBox>(R.id.cbTerms)!!.performClick()
        val confirm = view.findViewById<TextView>(R.id.tvConfirm)!!
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("AgeGatingErrorDialog"))
        assertTrue(picked.isEmpty())

        next.performClick()
        confirm.performClick()
        assertEquals(listOf("17-25"), picked)
        assertTrue(events.isNotEmpty())
    }
}
