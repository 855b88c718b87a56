package com.dorririx.platform.utility

/**
 * The repeated tasks whose runs TaskCounter counts.
 */
enum class TaskType {
    SHOW_BILLBOARD_TOOLTIP,
    SHOW_SELFIE_TOOLTIP,
    SHOW_UPCOMING_CARD_NUDGE
}
