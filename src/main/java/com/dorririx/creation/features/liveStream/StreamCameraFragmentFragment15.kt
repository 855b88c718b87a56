/*
 * Hands back the fragment given at construction on every call.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment

class StreamCameraFragmentFragment15(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
