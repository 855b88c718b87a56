/*
 * Passes a chosen multicast layout option to the view model that the sheet shares with its
 * activity.
 */
package com.dorririx.creation.fragments

import com.dorririx.creation.domain.models.AVMultiCastLayoutOptionsEnum

internal class MultiCastLayoutTemplateUpdatedCallback(
    private val fragment: AVAddMediaBottomSheetFragment
) : (AVMultiCastLayoutOptionsEnum) -> Unit {

    override fun invoke(item: AVMultiCastLayoutOptionsEnum) {
        fragment.viewModel.setMultiCastLayout(item)
    }
}
