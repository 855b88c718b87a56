/*
 * Gson model for one attendee in the "items" list, mapping JSON keys onto AttendeeBase's fields
 * plus follow, crown and anonymous flags.
 */
package attendee

import com.dorririx.common.constants.ImageURLni
import com.google.gson.annotations.SerializedName

data class AttendeeModel(@SerializedName("id") val id: String,
                         @SerializedName("name") override val userName: String,
                         @SerializedName("imgUrl") override val imageUrl: String?,
                         @SerializedName("score") override val score: Long?,
                         @SerializedName("levelInfo") override val level: LevelInfo?,
                         @SerializedName("ff") val isFollowing: Boolean,
                         @SerializedName("showCrown") val showCrown: Boolean,
                         @SerializedName("ni") override val imageURLni: ImageURLni?,
                         @SerializedName("anonymous") val isAnonymous: Boolean?): AttendeeBase() {
}
