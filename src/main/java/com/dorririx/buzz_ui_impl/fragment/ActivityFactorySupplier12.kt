/*
 * Supplies the activity's default ViewModel factory, read fresh on each call; requireActivity
 * throws if the fragment is detached.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactorySupplier12(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
