/*
 * When run is called, it starts the fragment's feed depth handling.
 */
package com.dorririx.buzz_ui.fragment

class CreateViewLaunchHandler(private val fragment: BuzzFragment) {
    fun run() {
        fragment.handleFeedDepth()
    }
}
