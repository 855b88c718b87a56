package com.dorririx.creation.util.cameraFragmentHelpers

/**
 * The camera screen's record icon: a click on it, and the touch listener that turns its touches
 * into captures.
 */
interface RecordIconListener {
    fun onRecordButtonClicked()

    fun getRecordIconListener(): RecordIconTouchListener?
}
