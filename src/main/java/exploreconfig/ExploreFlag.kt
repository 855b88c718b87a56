package exploreconfig

import com.google.gson.annotations.SerializedName

/** The live tab registry's "exploreTab" JSON read for whether the explore tab is the default one. */
data class ExploreFlag(@SerializedName("enabled") val enabled: Boolean? = null)
