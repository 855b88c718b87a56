/*
 * Top-level Gson model of the status endpoint's reply, wrapping the StoryStates data and a gsc
 * string.
 */
package com.dorririx.homeImpl.viewmodel.story

import com.google.gson.annotations.SerializedName

class StoryStatusResponse {
    @SerializedName("data")
    var data: StoryStates? = null
        private set

    /**
     * Callers cannot read gsc, but it still counts in equals, hashCode and toString, so two
     * replies with the same data but a different gsc differ.
     */
    @SerializedName("gsc")
    private var gsc: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryStatusResponse) return false
        if (this.data != other.data) return false
        if (this.gsc != other.gsc) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        hash = 31 * hash + (this.data?.hashCode() ?: 0)
        hash = 31 * hash + (this.gsc?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "StoryStatusResponse(data=$data, gsc=$gsc)"
    }
}
