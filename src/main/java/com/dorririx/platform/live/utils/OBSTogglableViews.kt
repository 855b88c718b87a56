/*
 * Lists the live-stream views that can be toggled, each with a stable numeric id, and lets callers
 * look them up by id or list every id.
 */
package com.dorririx.platform.live.utils

enum class OBSTogglableViews(val id: Int) {
    COMMENTS(1),
    SUGGESTED_COMMENTS(2),
    PINNED_AMA(3),
    AMA_BUTTON(4),
    SHARE_BUTTON(5),
    GIFT_BUTTON(6),
    LIKE_BUTTON(7),
    REACTION_STREAM(8),
    POLL(9),
    REQUEST_BOARD(10),
    PITARA(11),
    TRUST_STRIP(12);

    companion object {
        /**
         * Scans all values in order; an unknown id returns null.
         */
        fun findById(id: Int): OBSTogglableViews? = OBSTogglableViews.values().find { it.id == id }
        fun getAllIds() = OBSTogglableViews.values().map { it.id }
    }
}
