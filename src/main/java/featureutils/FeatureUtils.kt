package featureutils

import app.gating.LiveFeatureGates

/** Values the live views read from the live gates. */
object FeatureUtils {
    /** How often one stream's context trailer may be shown: the context trailer gate's count. */
    fun contextTrailerConfig(liveFeatReg: LiveFeatureGates): Int =
        liveFeatReg.contextTrailerConfig().getInt(1)
}
