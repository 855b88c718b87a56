/*
 * Returns the activity's ViewModelStore, so ViewModels kept there are scoped to the activity;
 * throws if the fragment is detached.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreSupplier7(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
