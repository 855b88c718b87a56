package app.gating

import android.app.Application
import android.content.Context
import app.config.CountryConfig
import app.gating2.CountryCodeGatingMapper
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.FeatureObserverHub
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_impl.FeatureMapHolder
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountryCodeGatingTest {

    private val environment = object : FeatureEnvironment {
        override val isDebugBuild = false
    }

    @Test
    fun countryCodeIsTheDefaultUntilARemoteConfigEnablesAnother() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gating", Context.MODE_PRIVATE)
        val holder = FeatureMapHolder()
        val features = CountryCodeFeatureConfig(environment, prefs, holder)
        val registry = FeatureRegistry.create(environment, FeatureObserverHub.Builder().build(), holder)

        assertEquals("+91", features.countryCodeValue)

        val remote = Gson().fromJson("""{"ty":"ccconfig","enable":true,"data":{"code":"+62"}}""", CountryConfig::class.java)
        CountryCodeGatingMapper().apply(registry, remote)

        assertEquals("+62", features.countryCodeValue)
    }

    @Test
    fun theLoaderTextAndAgeRangeSwitchesAreRegisteredBesideTheirLists() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gating", Context.MODE_PRIVATE)
        val holder = FeatureMapHolder()
        LoaderTextFeatures(environment, prefs, holder)
        AgeRangeFeatureFlags(environment, prefs, holder)

        val registered = holder.features.values.map { it.description }
        assertTrue(registered.toString(), registered.containsAll(listOf(
            "Is Loader Text Enabled", "Loader Text based on Geo", "Is Age Range Enabled", "Age Ranges for Non US"
        )))
    }
}
