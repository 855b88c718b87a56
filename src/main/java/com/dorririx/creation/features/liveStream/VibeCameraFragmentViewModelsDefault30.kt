/*
 * Returns the fragment it was built with, the same one on every call.
 */
package com.dorririx.creation.features.liveStream

import androidx.fragment.app.Fragment

class VibeCameraFragmentViewModelsDefault30(val fragment: Fragment):Function0<Fragment>{
    override fun invoke(): Fragment {
        return fragment
    }
}
