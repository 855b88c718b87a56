/*
 * Three quality levels, each with an integer id. fromId maps 0, 1 and 2 back to the object and any
 * other id to null.
 */
package com.melravo.playercore.utils

sealed class StreamQuality(val value: Int) {
    data object Low : StreamQuality(0)

    data object Medium : StreamQuality(1)

    data object High : StreamQuality(2)

    companion object {
        fun fromId(id: Int): StreamQuality? {
            return when (id) {
                0 -> Low
                1 -> Medium
                2 -> High
                else -> null
            }
        }
    }
}
