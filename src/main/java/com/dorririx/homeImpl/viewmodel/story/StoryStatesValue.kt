/*
 * Gson model for one moderation state's title and its list of content entries. Equality compares
 * the lists element by element through StoryStatesContent.equals.
 */
package com.dorririx.homeImpl.viewmodel.story

import com.google.gson.annotations.SerializedName

class StoryStatesValue {
    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("content")
    var content: List<StoryStatesContent>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryStatesValue) return false
        if (this.title != other.title) return false
        if (this.content != other.content) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        hash = 31 * hash + (this.title?.hashCode() ?: 0)
        // A list hash folds in each entry in order, so reordering entries changes the hash.
        hash = 31 * hash + (this.content?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        return "StoryStatesValue(title=$title, content=$content)"
    }
}
