/*
 * Wraps a fixed fragment as a producer that always returns it.
 */
package com.dorririx.appComponent.discoverMusic

import androidx.fragment.app.Fragment

class ViewModelsFragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
