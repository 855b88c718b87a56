/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment

class DelegateFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
