/*
 * Holds two root tab settings, both nullable and read by Gson: whether the explore tab is on, and
 * which tab starts selected.
 */
package app.config

import com.google.gson.annotations.SerializedName

class RootTabsConfigData {

    /**
     * The SerializedName value is exploreTabEnable, while the property is exploreTabEnabled. Renaming one
     * does not change the other.
     */
    @SerializedName("exploreTabEnable")
    var exploreTabEnabled: Boolean? = null
        private set

    /**
     * The tab name is kept as any string, with no check against known tab names. It is null when
     * the key is absent.
     */
    @SerializedName("defaultSelectedTab")
    var defaultSelectedTab: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootTabsConfigData) return false

        if (exploreTabEnabled != other.exploreTabEnabled) return false
        if (defaultSelectedTab != other.defaultSelectedTab) return false

        return true
    }

    /**
     * With exploreTabEnabled true and defaultSelectedTab null, the result is 1231 times 31, which
     * is 38161.
     */
    override fun hashCode(): Int {
        var result = exploreTabEnabled?.hashCode() ?: 0
        result = 31 * result + (defaultSelectedTab?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RootTabsConfigData(exploreTabEnabled=$exploreTabEnabled, defaultSelectedTab=$defaultSelectedTab)"
    }

}
