/*
 * Wraps the pre-live screen's composable as a function object bound to one PreLiveFragment.
 */
package com.dorririx.creation.features.liveStream

import androidx.compose.runtime.Composable
import com.dorririx.creation.presentation.compose.pages.schedule.preLiveFragmentComposable

internal class PreLiveComposeContent(
    private val fragment: PreLiveFragment
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Each time invoke runs, it reads the fragment's stateFlow and calls scheduleItems() on
        // the schedule ViewModel.
        preLiveFragmentComposable(
            uiStates = fragment.stateFlow,
            scheduleModels = fragment.scheduleVM.scheduleItems()
        )
    }
}
