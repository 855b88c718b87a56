package com.dorririx.creation.creationactions

/**
 * One entry of the live host's action sheet and side bar: its id (1 mute, 5 beautify, 6 kick,
 * 8 audio mode, 9 noise cancellation, 14 stabilisation, ...), title and on/off state, with the
 * audio mode for id 8 and the co-host it acts on for mute and kick.
 */
data class CreationAction(
    val id: Int?,
    val title: String,
    val isChecked: Boolean? = false,
    private var audioMode: Int? = null,
    val fullUserId: String? = null,
    val coHostUserId: Int? = null,
    val badgeCount: Int = 0
) {
    private var actionStatus = isChecked == true
    private var absolutePosition = -1
    var needsReset = false

    val index get() = id
    val actionType get() = id
    val actionName get() = title
    val isActionStatus get() = actionStatus
    /** The adapter position the action was last bound at (its row is redrawn after a click). */
    val position get() = absolutePosition
    /**
     * Rows that show their state (mute, flash, audio mode, noise cancellation, stabilisation) stay
     * open and are redrawn; the plain ones (2, flip, beautify, remove) close the sheet.
     */
    val shouldDismiss get() = id == 2 || id == 4 || id == 5 || id == 6

    fun setActionStatus(status: Boolean) {
        actionStatus = status
    }

    fun getAudioMode() = audioMode

    fun setAudioMode(mode: Int?) {
        audioMode = mode
    }

    fun setAbsolutePosition(position: Int) {
        absolutePosition = position
    }
}
