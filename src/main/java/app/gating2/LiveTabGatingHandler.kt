/*
 * Publishes a LiveTabFeature into a FeatureRegistry. NamedFlagRegistrar runs on every call; the
 * four remote features are written only when enable is true and data is non-null, each as a string
 * flavor.
 */
package app.gating2

import app.config.LiveTabFeature
import com.dorririx.common.gson.GsonParser
import com.dorririx.lib_gating_api.ConfigApplier
import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.stringFlavor

class LiveTabGatingHandler : ConfigApplier<LiveTabFeature> {
    override fun apply(featureRegistry: FeatureRegistry, config: LiveTabFeature) {
        NamedFlagRegistrar().apply(featureRegistry, config)
        if (!config.enable) return

        val data = config.data ?: return

        with(featureRegistry) {
            updateRemoteFeature("liveTabUrl", data.url.stringFlavor())
            // The structured fields are serialized to JSON with GsonParser so each fits a string
            // flavor; the URL goes in as it is.
            updateRemoteFeature("peakTimeSlots", GsonParser.toJson2(data.peakTimeSlots).stringFlavor())
            updateRemoteFeature("exploreTab", GsonParser.toJson2(data.explore).stringFlavor())
            updateRemoteFeature("vAspRatioConfig", GsonParser.toJson2(data.viewerAspectRatioConfig).stringFlavor())
        }
    }
}
