/*
 * Turns one row's id, count and timestamp into a ReactionCount, fitting the selectAll mapper
 * signature.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import app.database.ReactionCount

internal object GetAllFactory : (String, Long, Long) -> ReactionCount {
    override fun invoke(id: String, count: Long, timestamp: Long): ReactionCount {
        return ReactionCount(
            id,
            count,
            timestamp
        )
    }
}
