/*
 * Gson fills this text and url pair, and its setters are private, so outside code can only read
 * the values. Equality, hashing and toString are written by hand over both fields.
 */
package com.dorririx.homeImpl.model

import com.google.gson.annotations.SerializedName

class TextActionDataModel {
    @SerializedName("txt") var text : String? = null
    private set
    @SerializedName("url") var url : String? = null
    private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextActionDataModel) return false

        if (text != other.text) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so when both fields are null the result is 31*0+0 = 0.
        var result = text?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TextActionDataModel(text=$text, url=$url)"
    }
}
