/*
 * Supplies CreationExtras for a view model: an explicit producer wins when one was given,
 * otherwise the host activity's default extras are used.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
