/*
 * Gson model of a level: an icon URL under "icon" and level text, both optional.
 */
package attendee

import com.google.gson.annotations.SerializedName

data class LevelInfo(@SerializedName("icon") val iconUrl: String? = null,
                     @SerializedName("level") val level: String? = null
)
