/*
 * Wraps a fixed fragment as a function that returns the same instance on every call.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment

class VibeCameraFragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
