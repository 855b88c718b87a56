package attendee

import com.dorririx.common.constants.ImageURLni
import he.c_2

/**
 * Serialized keys differ from property names, e.g. "ff" feeds isFollowing; keep the annotation
 * when renaming. isAnonymous alone may be null.
 */
data class AttendeeModel(@c_2("id") val id: String,
                         @c_2("name") override val userName: String,
                         @c_2("imgUrl") override val imageUrl: String?,
                         @c_2("score") override val score: Long?,
                         @c_2("levelInfo") override val level: LevelInfo?,
                         @c_2("ff") val isFollowing: Boolean,
                         @c_2("showCrown") val showCrown: Boolean,
                         @c_2("ni") override val imageURLni: ImageURLni?,
                         @c_2("anonymous") val isAnonymous: Boolean?): AttendeeBase() {
}
