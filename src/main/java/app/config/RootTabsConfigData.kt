package app.config

import he.c_2

class RootTabsConfigData {

    /**
     * The c_2 value is exploreTabEnable, while the property is exploreTabEnabled. Renaming one
     * does not change the other.
     */
    @c_2("exploreTabEnable")
    var exploreTabEnabled: Boolean? = null
        private set

    @c_2("defaultSelectedTab")
    var defaultSelectedTab: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootTabsConfigData) return false

        if (exploreTabEnabled != other.exploreTabEnabled) return false
        if (defaultSelectedTab != other.defaultSelectedTab) return false

        return true
    }

    override fun hashCode(): Int {
        // With both fields null the hash is 0. Only the two fields shown take part.
        var result = exploreTabEnabled?.hashCode() ?: 0
        result = 31 * result + (defaultSelectedTab?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RootTabsConfigData(exploreTabEnabled=$exploreTabEnabled, defaultSelectedTab=$defaultSelectedTab)"
    }

}
