/*
 * Builds a ReactionCount from id, count and timestamp, matching the (String, Long, Long) mapper
 * shape.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import app.database.ReactionCount

internal object GetCountFactory : (String, Long, Long) -> ReactionCount {
    override fun invoke(id_: String, count: Long, timestamp: Long): ReactionCount {
        return ReactionCount(
            id_,
            count,
            timestamp
        )
    }
}
