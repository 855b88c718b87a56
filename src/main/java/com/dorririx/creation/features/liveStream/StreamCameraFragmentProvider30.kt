/*
 * Wraps a fixed fragment as a no-argument function that returns it.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment

class StreamCameraFragmentProvider30(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
