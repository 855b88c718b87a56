/*
 * Callable with no arguments; it sends back to the fragment's activity when present.
 */
package com.dorririx.creation.features.liveStream

class PreLiveFragmentSchedulePanelBack(private val fragment: PreLiveFragment) :
    Function0<Unit> {

    override fun invoke() {
        fragment.activity?.onBackPressed()
    }
}
