/*
 * Gson model for one header and sub-text pair shown under a moderation state, compared by value
 * over both fields.
 */
package com.dorririx.homeImpl.viewmodel.story

import com.google.gson.annotations.SerializedName

class StoryStatesContent {
    @SerializedName("headerText")
    var headerText: String? = null
        private set

    @SerializedName("subText")
    var subText: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryStatesContent) return false
        if (this.headerText != other.headerText) return false
        if (this.subText != other.subText) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so value-equal objects hash alike. For example, both
     * fields null gives 31*(31*0+0)+0 = 0.
     */
    override fun hashCode(): Int {
        var hash = 0
        hash = 31 * hash + (this.headerText?.hashCode() ?: 0)
        hash = 31 * hash + (this.subText?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "StoryStatesContent(headerText=$headerText, subText=$subText)"
    }
}
