/*
 * Gson model for the status payload's data object: a map from moderation state to its display
 * text, plus a guidelines link. Both fields have private setters, so Gson fills them by
 * reflection. Instances compare by value.
 */
package com.dorririx.homeImpl.viewmodel.story

import com.google.gson.annotations.SerializedName
import com.dorririx.core.models.StoryModerationState

class StoryStates {
    @SerializedName("moderationStates")
    var moderationStates: Map<StoryModerationState, StoryStatesValue>? = null
        private set

    @SerializedName("guideLinesUrl")
    var guideLinesUrl: String? = null
        private set

    /**
     * Equal when both fields are equal, so two separately parsed but identical payloads compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryStates) return false

        if (this.moderationStates != other.moderationStates) return false
        if (this.guideLinesUrl != other.guideLinesUrl) return false

        return true
    }

    /**
     * Folds the field hashes as 31*h+x starting from 0, with a null field counting as 0; two
     * all-null objects both hash to 0.
     */
    override fun hashCode(): Int {
        var hash = 0
        hash = 31 * hash + (this.moderationStates?.hashCode() ?: 0)
        hash = 31 * hash + (this.guideLinesUrl?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "StoryStates(map=$moderationStates, guideLinesUrl=$guideLinesUrl)"
    }
}
