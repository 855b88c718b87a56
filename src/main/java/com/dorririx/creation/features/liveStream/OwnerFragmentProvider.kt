/*
 * Returns the fragment it was built with, as the owner, on every call.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment

class OwnerFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
