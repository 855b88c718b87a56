/*
 * Sends a stop click to the sheet's confirmation dialog, so media stops only after the user
 * confirms.
 */
package com.dorririx.creation.fragments

import com.dorririx.creation.domain.models.AVMediaListItem

internal class StopClickedCallback(private val fragment: AVAddMediaBottomSheetFragment) :
    (AVMediaListItem) -> Unit {

    override fun invoke(item: AVMediaListItem) {
            fragment.showStopConfirmation(item)
    }
}
