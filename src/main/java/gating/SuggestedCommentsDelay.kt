package gating

import app.gating.LiveFeatureGates

private const val DEFAULT_SUGGESTED_COMMENTS_DELAY_MS = 5000L

/** How long a live stream shows before its suggested comments come up: the suggestions gate's value, in ms. */
fun getSuggestedCommentsDelay(gates: LiveFeatureGates): Long =
    gates.suggestedComments().getLong(DEFAULT_SUGGESTED_COMMENTS_DELAY_MS)
