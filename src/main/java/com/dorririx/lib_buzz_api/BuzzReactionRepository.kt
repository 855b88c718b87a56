/*
 * Declares suspend calls to update one reaction count and sync reactions, plus a synchronous
 * mapping of a widget's server ReactionMeta into a nullable pair.
 */
package com.dorririx.lib_buzz_api

import com.selrofen.dorririx.bff_models.buzz.ReactionMeta

interface BuzzReactionRepository {
    suspend fun updateReactionCount(id: String, count: Long)

    suspend fun syncReactions()

    fun mapReactionMeta(
        widgetId: String?,
        reactionMetaFromServer: ReactionMeta?
    ): Pair<Long?, Boolean?>
}
