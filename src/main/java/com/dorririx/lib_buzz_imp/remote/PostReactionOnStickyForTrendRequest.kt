/*
 * Posts a reaction on a sticky for a trend by delegating to callPostRemoteReactionOnStickyForTrend
 * with a null first argument and returning its Result2 unchanged.
 */
package com.dorririx.lib_buzz_imp.remote

import app.state2.Result2
import bff.schedule.BuzzActionResult
import interaction.messages.ReactionInteractionMessage

internal suspend fun BuzzFeedRemoteDataSourceImpl.postReactionOnStickyForTrend(
    reactionInteractionMessage: ReactionInteractionMessage,
): Result2<BuzzActionResult> {
    return callPostRemoteReactionOnStickyForTrend<BuzzActionResult>(null, reactionInteractionMessage)
}
