/*
 * Lists the languages to offer along with a timeLimitInDays count, both read by Gson.
 */
package app.config

import com.dorririx.common.appinit.LanguageModel
import com.google.gson.annotations.SerializedName

class LanguageSelectionData {

    @SerializedName("languages")
    lateinit var languages: List<LanguageModel>
        private set

    /**
     * Defaults to 0 when the key is absent. No range check is made.
     */
    @SerializedName("timeLimitInDays")
    var timeLimitInDays: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanguageSelectionData) return false

        // List equality checks the size and then each element in order, using LanguageModel's own
        // equals. The same languages in a different order do not match.
        if (languages != other.languages) return false
        if (timeLimitInDays != other.timeLimitInDays) return false

        return true
    }

    override fun hashCode(): Int {
        var result = languages.hashCode()
        result = 31 * result + timeLimitInDays.hashCode()
        return result
    }

    override fun toString(): String {
        return "LanguageSelectionData(languages=$languages, timeLimitInDays=$timeLimitInDays)"
    }
}
