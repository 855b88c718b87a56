/*
 * Passes a chosen solo layout option to the sheet's activity-scoped view model.
 */
package com.dorririx.creation.fragments

import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum

internal class SoloLayoutTemplateUpdatedCallback(
    private val fragment: AVAddMediaBottomSheetFragment
) : (AVSoloCastLayoutOptionsEnum) -> Unit {

    override fun invoke(item: AVSoloCastLayoutOptionsEnum) {
        fragment.viewModel.setSoloCastLayout(item)
    }
}
