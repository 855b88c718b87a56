package com.dorririx.buzz_ui_impl.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasSupplier8(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {

    // Falls back to the activity's default extras when there is no producer or it yields null.
    override fun invoke(): CreationExtras {
        // Read once into a local so the check and the call see one producer.
        val producer = extrasProducer
        if (producer != null) {
            val extras = producer.invoke()
            if (extras != null) {
                return extras
            }
        }
        // Throws if the fragment is detached.
        return fragment.requireActivity().defaultViewModelCreationExtras
    }
}
