package com.dorririx.creation.creationactions

/**
 * The live host's options bar: its three buttons (the actions menu, the mic, the minimized request
 * board) and what the actions sheet asks of it (enable or disable the actions, reset the view,
 * refresh the actions). Every callback is a no-op, so a listener overrides only what it handles.
 */
interface CreationOptionListener {
    fun onDotsClicked() {}
    fun onLiveMicClicked(micOn: Boolean) {}
    fun onRequestBoardClicked() {}

    fun setActionsEnabled(status: Boolean) {}
    fun resetView() {}
    fun refreshActions() {}
}
