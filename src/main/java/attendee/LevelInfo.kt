package attendee

import he.c_2

/**
 * level is held as a String, not a number; both fields default to null.
 */
data class LevelInfo(@c_2("icon") val iconUrl: String? = null,
                     @c_2("level") val level: String? = null
)
