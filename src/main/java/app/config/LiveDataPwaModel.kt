/*
 * Holds the url of the live page, which Gson reads from the url key.
 */
package app.config

import com.google.gson.annotations.SerializedName

class LiveDataPwaModel {

    @SerializedName("url")
    lateinit var url: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveDataPwaModel) return false

        if (url != other.url) return false

        return true
    }

    /**
     * url is lateinit, so hashCode, toString and equals past its identity check throw
     * UninitializedPropertyAccessException when the JSON had no url.
     */
    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "LiveDataPwaModel(url=$url)"
    }
}
