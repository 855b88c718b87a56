package app.gating

import android.app.Application
import android.content.Context
import com.dorririx.lib_gating_api.FeatureEnvironment
import com.dorririx.lib_gating_api.FeatureObserverHub
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.intFlavor
import com.dorririx.lib_gating_impl.FeatureMapHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveFeatureGatesTest {

    private val environment = object : FeatureEnvironment {
        override val isDebugBuild = false
    }

    @Test
    fun billboardCapsAreZeroUntilTheirLiveConfigKeysArrive() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gating", Context.MODE_PRIVATE)
        val holder = FeatureMapHolder()
        val gates = LiveFeatureGates(environment, prefs, holder)
        val registry = FeatureRegistry.create(environment, FeatureObserverHub.Builder().build(), holder)

        assertEquals(0, gates.billboardNudgeMaxFrequencyPerStream().getInt(0))

        // The keys and flavors LiveConfigGatingMapper writes (its apply needs the app's Gson set up).
        registry.updateRemoteFeature("billboardNSF", 3.intFlavor())
        registry.updateRemoteFeature("billboardNTF", 7.intFlavor())

        assertEquals(3, gates.billboardNudgeMaxFrequencyPerStream().getInt(0))
        assertEquals(7, gates.billboardTooltipMaxShowCount().getInt(0))
    }
}
